/*
 * Turns the two Folio.xml manifests into model objects with a pull parser: readTopLevelFolioXml
 * builds a Folio with its list of articles, and readArticleFolioXml builds an ArticleDescriptor
 * with a page asset and a tree of overlays. Both walk the XML with nextChild, which steps to each
 * child element of the element being read; each child is then either read by a helper that runs on
 * to its end tag or handed to skipTag. The attribute helpers (required, optionalUri, optionalInt,
 * bounds, orientations) read the START_TAG the parser is on, so they must run before the parser
 * moves past it. Parser, I/O and runtime errors are wrapped in a FolioReaderException naming the
 * root folder, while the reader's own FolioReaderExceptions pass through unchanged.
 */
package pl.evdedex.szpilki.smartfon.foliomodel.parser;

import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evdedex.szpilki.smartfon.foliomodel.Asset;
import pl.evdedex.szpilki.smartfon.foliomodel.ButtonOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.Dimension;
import pl.evdedex.szpilki.smartfon.foliomodel.HyperlinkOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.ImageOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.ImagePanOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.ImageSequenceOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.MultiStateOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.OnEventOverlayBinding;
import pl.evdedex.szpilki.smartfon.foliomodel.OpenLinkAction;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.foliomodel.PdfAsset;
import pl.evdedex.szpilki.smartfon.foliomodel.RasterAsset;
import pl.evdedex.szpilki.smartfon.foliomodel.ScrollableFrameOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.SupportedOrientations;
import pl.evdedex.szpilki.smartfon.foliomodel.VideoOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.WebviewOverlay;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.vo.ArticleDescriptor;
import pl.evdedex.szpilki.smartfon.utils.BaseXmlParser;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;

/**
 * Reads the Folio.xml manifests: the folio's (its articles in order) and an article's (its page
 * asset and overlays). Both close the stream they are given.
 */
@Singleton
public class FolioXmlReader extends BaseXmlParser {

    /**
     * No state is kept between calls, so one instance serves every read.
     */
    @Inject
    public FolioXmlReader() {
    }

    /**
     * {@code <folio id orientation bindingDirection><contentStacks><contentStack id title/>...}; each
     * article lives in the folder named by its id in folioRoot.
     */
    public Folio readTopLevelFolioXml(InputStream inputStream, Uri folioRoot) throws FolioReaderException {
        try {
            // open leaves the parser on the root's start tag, so the root's attributes can be read
            // before the first nextChild.
            XmlPullParser parser = open(inputStream, "folio");
            String id = required(parser, "id");
            SupportedOrientations orientations = orientations(parser);
            // Only the exact value "right" gives right binding; a missing attribute or any other
            // value, such as "Right", gives left binding.
            boolean rightBinding = "right".equals(parser.getAttributeValue(null, "bindingDirection"));
            List<Article> articles = new ArrayList<Article>();
            // Only contentStacks is read at this level; any other child, and any child of
            // contentStacks that is not a contentStack, is skipped whole.
            while (nextChild(parser)) {
                if ("contentStacks".equals(parser.getName())) {
                    while (nextChild(parser)) {
                        if ("contentStack".equals(parser.getName())) {
                            // Articles keep the order of the contentStack elements; a missing
                            // title is passed on as null.
                            articles.add(new Article(required(parser, "id"), parser.getAttributeValue(null, "title")));
                        }
                        // The contentStack is consumed to its end tag so that the next nextChild
                        // call does not take that end tag for the end of contentStacks.
                        skipTag(parser);
                    }
                } else {
                    skipTag(parser);
                }
            }
            // The Folio is created only after the whole manifest has been read, so a failure part
            // way through leaves no half-filled folio.
            Folio folio = new Folio(id, new File(folioRoot.getPath()));
            folio.setContents(ModificationKey.modelKey(), orientations, rightBinding, articles);
            return folio;
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            throw new FolioReaderException("Could not read the folio manifest in " + folioRoot, e);
        } finally {
            close(inputStream);
        }
    }

    /**
     * {@code <article orientation><asset source width height/><overlays><overlay id type bounds>...};
     * nothing in this format depends on the binding.
     */
    public ArticleDescriptor readArticleFolioXml(InputStream inputStream, File articleRoot, boolean rightBinding) throws FolioReaderException {
        try {
            // The orientation attribute is read while the parser is still on the root start tag.
            XmlPullParser parser = open(inputStream, "article");
            ArticleDescriptor descriptor = new ArticleDescriptor();
            descriptor.orientations = orientations(parser);
            while (nextChild(parser)) {
                if ("asset".equals(parser.getName())) {
                    // Only the asset's attributes are used and its children are skipped; a second
                    // asset element replaces the first.
                    descriptor.pageAsset = readAsset(parser);
                    skipTag(parser);
                } else if ("overlays".equals(parser.getName())) {
                    while (nextChild(parser)) {
                        if ("overlay".equals(parser.getName())) {
                            // readOverlay reads on to the overlay's own end tag, so, unlike the
                            // other branches, no skipTag follows.
                            descriptor.overlays.add(readOverlay(parser));
                        } else {
                            skipTag(parser);
                        }
                    }
                } else {
                    skipTag(parser);
                }
            }
            // Reached only after a complete parse; this exception is not in the catch list below,
            // so its message carries no path.
            if (descriptor.pageAsset == null) {
                throw new FolioReaderException("Article manifest has no page asset");
            }
            return descriptor;
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            // articleRoot is used only for this message.
            throw new FolioReaderException("Could not read the article manifest in " + articleRoot, e);
        } finally {
            close(inputStream);
        }
    }

    private XmlPullParser open(InputStream inputStream, String rootName) throws XmlPullParserException, IOException, FolioReaderException {
        XmlPullParser parser = createParser(inputStream);
        // nextTag moves past the XML declaration, whitespace and comments to the first tag; per
        // XmlPullParser it throws if it meets other text first.
        parser.nextTag();
        if (!rootName.equals(parser.getName())) {
            throw new FolioReaderException("Expected <" + rootName + "> but found <" + parser.getName() + ">");
        }
        return parser;
    }

    /**
     * Moves to the next child of the element the parser is in; false once at that element's end.
     */
    private static boolean nextChild(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Text, comments and other events are passed over; only tags decide the result.
        while (true) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    return true;
                case XmlPullParser.END_TAG:
                    // This END_TAG belongs to the element being read, because each child before it
                    // was consumed to its own end; the parser is left on it, which lets the
                    // caller's loop finish that element.
                    return false;
                case XmlPullParser.END_DOCUMENT:
                    // A file cut off inside an element fails here instead of looping or returning
                    // a partial tree.
                    throw new XmlPullParserException("Unexpected end of document");
                default:
                    break;
            }
        }
    }

    private Overlay readOverlay(XmlPullParser parser) throws XmlPullParserException, IOException, FolioReaderException {
        // All attributes are taken here, before the loop at the end moves the parser into the
        // children.
        String id = required(parser, "id");
        String type = required(parser, "type");
        Overlay overlay;
        // Type names are matched exactly and case-sensitively; an unknown type fails the whole
        // article.
        if ("image".equals(type)) {
            overlay = new ImageOverlay(id);
        } else if ("hyperlink".equals(type)) {
            HyperlinkOverlay link = new HyperlinkOverlay(id);
            link.uri = Uri.parse(required(parser, "url"));
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
            // other value gives false.
            link.requestNavigationConfirmation = Boolean.parseBoolean(parser.getAttributeValue(null, "confirm"));
            link.upStateAssetUri = optionalUri(parser, "upState");
            link.downStateAssetUri = optionalUri(parser, "downState");
            overlay = link;
        } else if ("button".equals(type)) {
            overlay = new ButtonOverlay(id);
        } else if ("multistate".equals(type)) {
            MultiStateOverlay multiState = new MultiStateOverlay(id);
            multiState.autoStart = Boolean.parseBoolean(parser.getAttributeValue(null, "autoStart"));
            // A missing delay gives 0; a value that is not a number throws and fails the article.
            multiState.delay = optionalInt(parser, "delay");
            overlay = multiState;
        } else if ("webview".equals(type)) {
            WebviewOverlay web = new WebviewOverlay(id);
            web.url = Uri.parse(required(parser, "url"));
            overlay = web;
        } else if ("video".equals(type)) {
            VideoOverlay video = new VideoOverlay(id);
            video.url = Uri.parse(required(parser, "url"));
            video.autoStart = Boolean.parseBoolean(parser.getAttributeValue(null, "autoStart"));
            video.autoStartDelay = optionalInt(parser, "autoStartDelay");
            overlay = video;
        } else if ("scrollableframe".equals(type)) {
            ScrollableFrameOverlay frame = new ScrollableFrameOverlay(id);
            frame.contentSize = new Dimension(Integer.parseInt(required(parser, "contentWidth")),
                    Integer.parseInt(required(parser, "contentHeight")));
            overlay = frame;
        } else if ("imagesequence".equals(type)) {
            ImageSequenceOverlay sequence = new ImageSequenceOverlay(id);
            sequence.fps = Integer.parseInt(required(parser, "fps"));
            overlay = sequence;
        } else if ("imagepan".equals(type)) {
            overlay = new ImagePanOverlay(id);
        } else {
            throw new FolioReaderException("Unknown overlay type " + type);
        }
        // Bounds are required for every type, nested overlays included.
        overlay.portraitBounds = bounds(required(parser, "bounds"));
        // Both orientations start from the same bounds; the copy keeps them as separate objects,
        // so a later change to one does not move the other.
        overlay.landscapeBounds = new Rect(overlay.portraitBounds);
        overlay.contentDescriptionForAutomation = parser.getAttributeValue(null, "description");
        // Each child is passed to readOverlayChild, which consumes it; the loop ends on the
        // overlay's own end tag.
        while (nextChild(parser)) {
            readOverlayChild(parser, overlay);
        }
        return overlay;
    }

    /**
     * Reads one child element of an overlay, up to its end tag.
     */
    private void readOverlayChild(XmlPullParser parser, Overlay overlay) throws XmlPullParserException, IOException, FolioReaderException {
        String name = parser.getName();
        // Overlays nested in a scrollable frame are read by recursion, so frames and states can
        // nest to any depth.
        if (overlay instanceof ScrollableFrameOverlay && "overlay".equals(name)) {
            ((ScrollableFrameOverlay) overlay).overlays.add(readOverlay(parser));
        } else if (overlay instanceof MultiStateOverlay && "state".equals(name)) {
            // A state collects its overlay children in document order; its other children are
            // skipped.
            MultiStateOverlay.State state = new MultiStateOverlay.State(required(parser, "id"));
            while (nextChild(parser)) {
                if ("overlay".equals(parser.getName())) {
                    state.overlays.add(readOverlay(parser));
                } else {
                    skipTag(parser);
                }
            }
            ((MultiStateOverlay) overlay).states.add(state);
        } else if (overlay instanceof ImageSequenceOverlay && "image".equals(name)) {
            ((ImageSequenceOverlay) overlay).imageUris.add(Uri.parse(required(parser, "source")));
            // The source attribute has already been read when skipTag takes over the element.
            skipTag(parser);
        } else if (overlay instanceof ButtonOverlay && "click".equals(name)) {
            // Each click child adds one more binding, so several click children give several
            // bindings.
            OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
            binding.action = new OpenLinkAction(Uri.parse(required(parser, "url")),
                    Boolean.parseBoolean(parser.getAttributeValue(null, "confirm")));
            ((ButtonOverlay) overlay).bindings.add(binding);
            skipTag(parser);
        } else if ("asset".equals(name) || "thumbnail".equals(name)) {
            // The state attribute, like the asset attributes read by readAsset, is taken before
            // skipTag takes over the element.
            String state = parser.getAttributeValue(null, "state");
            Asset asset = readAsset(parser);
            skipTag(parser);
            // For an overlay type not matched below, the asset is still parsed, so a missing
            // source or size still fails, but the asset is then dropped.
            if (overlay instanceof ImageOverlay) {
                ImageOverlay image = (ImageOverlay) overlay;
                if ("thumbnail".equals(name)) {
                    // One asset serves both orientations, as the manifest gives no separate
                    // landscape asset.
                    image.portraitPdfThumbnail = image.landscapePdfThumbnail = asset;
                } else {
                    image.portraitAsset = image.landscapeAsset = asset;
                }
            } else if (overlay instanceof ButtonOverlay) {
                ButtonOverlay button = (ButtonOverlay) overlay;
                // Only state="down" sets the pressed asset; a missing or any other state sets the
                // normal asset.
                if ("down".equals(state)) {
                    button.portraitDownAsset = button.landscapeDownAsset = asset;
                } else {
                    button.portraitNormalAsset = button.landscapeNormalAsset = asset;
                }
            } else if (overlay instanceof ImagePanOverlay) {
                ((ImagePanOverlay) overlay).image = asset;
            }
        } else {
            // Unknown child elements, and known names under an overlay type that does not take
            // them, are skipped.
            skipTag(parser);
        }
    }

    /**
     * {@code source width height}; a .pdf source is a PDF asset.
     */
    private static Asset readAsset(XmlPullParser parser) throws FolioReaderException {
        // Example: source "pages/P1.PDF" with width 1024 and height 768 gives a 1024x768 PdfAsset,
        // because the source is lower-cased before the ".pdf" check.
        String source = required(parser, "source");
        Dimension size = new Dimension(Integer.parseInt(required(parser, "width")), Integer.parseInt(required(parser, "height")));
        // Locale.US keeps the lower-casing independent of the device language.
        return source.toLowerCase(Locale.US).endsWith(".pdf") ? new PdfAsset(Uri.parse(source), size) : new RasterAsset(Uri.parse(source), size);
    }

    private static SupportedOrientations orientations(XmlPullParser parser) throws FolioReaderException {
        // Only "portrait", "landscape" and "both" are accepted, matched exactly; NONE is never
        // produced here.
        String orientation = required(parser, "orientation");
        if ("portrait".equals(orientation)) {
            return SupportedOrientations.PORTRAIT_ONLY;
        } else if ("landscape".equals(orientation)) {
            return SupportedOrientations.LANDSCAPE_ONLY;
        } else if ("both".equals(orientation)) {
            return SupportedOrientations.BOTH;
        }
        throw new FolioReaderException("Unknown orientation " + orientation);
    }

    /**
     * "x,y,width,height".
     */
    private static Rect bounds(String value) throws FolioReaderException {
        // Example: "10, 20, 300, 400" gives Rect(10, 20, 310, 420); the last two parts are a width
        // and a height, added to x and y.
        String[] parts = value.split(",");
        if (parts.length != 4) {
            throw new FolioReaderException("Bad bounds " + value);
        }
        int x = Integer.parseInt(parts[0].trim());
        int y = Integer.parseInt(parts[1].trim());
        // Parts that are not numbers throw NumberFormatException, which the two readers report as
        // a failed manifest.
        return new Rect(x, y, x + Integer.parseInt(parts[2].trim()), y + Integer.parseInt(parts[3].trim()));
    }

    private static String required(XmlPullParser parser, String name) throws FolioReaderException {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            // The message names the element the parser is on, e.g. "<overlay> has no bounds".
            throw new FolioReaderException("<" + parser.getName() + "> has no " + name);
        }
        return value;
    }

    private static Uri optionalUri(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? null : Uri.parse(value);
    }

    private static int optionalInt(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // A missing attribute gives 0; one that is present but not a number throws
        // NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static void close(InputStream inputStream) {
        try {
            // Errors on close are ignored so that they cannot replace the result or the exception
            // of the read.
            inputStream.close();
        } catch (IOException | RuntimeException e) {
            // nothing to do
        }
    }
}
