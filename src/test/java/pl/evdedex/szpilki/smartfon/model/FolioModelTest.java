/*
 * Tests the folio model without the screen. writeFolio writes a folio of Folio.xml manifests under
 * the app's files directory, reads it with FolioXmlReader, and marks the folio and every article
 * installed. A FolioParse operation then loads the article manifests, and recordParses listens on
 * each article's changed signal to record the order in which "isArticleManifestLoaded" fires.
 * Other tests check that updateWith reports only real changes and rejects a null key, and that
 * persist and unpersist round-trip a folio and a subscription through a new LibraryModel on the
 * same PersistenceManager. Every folio written here has the id "f" and the same root folder.
 */
package pl.evdedex.szpilki.smartfon.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dagger.ObjectGraph;
import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.foliomodel.ButtonOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.HyperlinkOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.ImageOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.ImagePanOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.ImageSequenceOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.MultiStateOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.foliomodel.PdfAsset;
import pl.evdedex.szpilki.smartfon.foliomodel.RasterAsset;
import pl.evdedex.szpilki.smartfon.foliomodel.ScrollableFrameOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.SupportedOrientations;
import pl.evdedex.szpilki.smartfon.foliomodel.VideoOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.WebviewOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioReaderException;
import pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioXmlReader;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.library.operation.LibraryOperationFactory;
import pl.evdedex.szpilki.smartfon.library.operation.PartDownload;
import pl.evdedex.szpilki.smartfon.model.operation.FolioParse;
import pl.evdedex.szpilki.smartfon.model.vo.FolioDescriptor;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.purchasing.Receipt;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;
import pl.evdedex.szpilki.smartfon.utils.factories.OperationFactory;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;
import pl.evdedex.szpilki.smartfon.utils.operation.OperationState;

/**
 * Folio manifests, the lazy article parse and the library's persistence.
 */
@RunWith(RobolectricTestRunner.class)
public class FolioModelTest {

    /**
     * One key for every change made by the tests; calls with a null key are rejected with
     * IllegalArgumentException, as tested below.
     */
    private static final ModificationKey KEY = ModificationKey.modelKey();
    /**
     * A minimal portrait article whose page is a 10×10 PNG. It matches the portrait folio
     * manifest; switching it to landscape makes the parse fail.
     */
    private static final String PAGE = "<article orientation=\"portrait\"><asset source=\"page.png\" width=\"10\" height=\"10\"/></article>";

    private ObjectGraph _graph;
    private File _root;

    @Before
    public void setUp() {
        _graph = MainApplication.getApplication().getApplicationGraph();
        // Every folio is written under files/folio, and the persisted root is compared with this
        // path.
        _root = new File(MainApplication.getAppContext().getFilesDir(), "folio");
    }

    @Test
    public void parsesEveryArticleAroundTheFocusWithEveryOverlayType() throws Exception {
        Folio folio = writeFolio("left", 10);
        // Article 0 gets the manifest with one overlay of each type, replacing the plain page.
        write(new File(_root, "a0/Folio.xml"), ALL_OVERLAYS);

        // For left binding from index 3, the expected order is 3 first, then 4 to 6, then 2 down
        // to 0, then 7 to 9.
        assertEquals(Arrays.asList(3, 4, 5, 6, 2, 1, 0, 7, 8, 9), parse(folio, 3, -1));

        Article article = folio.getArticles().get(0);
        assertEquals(SupportedOrientations.PORTRAIT_ONLY, article.getOrientations());
        // page.pdf becomes a PdfAsset; PNG sources become RasterAssets.
        assertTrue(article.getPageAsset() instanceof PdfAsset);
        List<Overlay> overlays = article.getOverlays();
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (Overlay overlay : overlays) {
            types.add(overlay.getClass());
        }
        // The overlays keep document order, one class per type.
        assertEquals(Arrays.<Class<?>>asList(ImageOverlay.class, HyperlinkOverlay.class, ButtonOverlay.class,
                MultiStateOverlay.class, WebviewOverlay.class, VideoOverlay.class, ScrollableFrameOverlay.class,
                ImageSequenceOverlay.class, ImagePanOverlay.class), types);
        ImageOverlay image = (ImageOverlay) overlays.get(0);
        // bounds "1,2,30,40" is read as x, y, width, height: Rect(1, 2, 1+30, 2+40) = (1, 2, 31,
        // 42).
        assertEquals(new Rect(1, 2, 31, 42), image.portraitBounds);
        assertEquals("pic", image.contentDescriptionForAutomation);
        // The image's single i.pdf asset is the landscape asset, and its i.png thumbnail is the
        // portrait PDF thumbnail.
        assertTrue(image.landscapeAsset instanceof PdfAsset);
        assertTrue(image.portraitPdfThumbnail instanceof RasterAsset);
        HyperlinkOverlay link = (HyperlinkOverlay) overlays.get(1);
        assertEquals(Uri.parse("navto://a1"), link.uri);
        // Comes from confirm="true".
        assertTrue(link.requestNavigationConfirmation);
        ButtonOverlay button = (ButtonOverlay) overlays.get(2);
        // The asset with state="down" becomes the landscape down asset, and the click url becomes
        // the first binding's action.
        assertEquals(Uri.parse("d.png"), button.landscapeDownAsset.source);
        assertEquals(Uri.parse("http://127.0.0.1/x"), button.bindings.get(0).action.uri);
        MultiStateOverlay multiState = (MultiStateOverlay) overlays.get(3);
        // The empty state s2 still counts as a state.
        assertEquals(2, multiState.states.size());
        assertTrue(multiState.states.get(0).overlays.get(0) instanceof ImageOverlay);
        assertEquals(500, multiState.delay);
        assertEquals(250, ((VideoOverlay) overlays.get(5)).autoStartDelay);
        ScrollableFrameOverlay frame = (ScrollableFrameOverlay) overlays.get(6);
        assertEquals(50, frame.contentSize.height);
        // The webview nested inside the scrollable frame is parsed as one of the frame's own
        // overlays.
        assertEquals(Uri.parse("a.html"), ((WebviewOverlay) frame.overlays.get(0)).url);
        assertEquals(2, ((ImageSequenceOverlay) overlays.get(7)).imageUris.size());
        // The pan image's size comes from its asset's width and height of 100.
        assertEquals(100, ((ImagePanOverlay) overlays.get(8)).image.size.width);
    }

    @Test
    public void rightBindingParseFollowsAFocusChange() throws Exception {
        Folio folio = writeFolio("right", 10);
        // Right binding mirrors the left case: from 3, back to 0 first, then 4 to 6, then 9 down
        // to 7.
        assertEquals(Arrays.asList(3, 2, 1, 0, 4, 5, 6, 9, 8, 7), parse(folio, 3, -1));

        // A fresh folio is read so that no article manifest is loaded yet.
        folio = writeFolio("right", 10);
        // Once the first article is in, the reader moves to article 7: the rest is ordered around it.
        assertEquals(Arrays.asList(3, 7, 6, 5, 4, 8, 9, 0, 1, 2), parse(folio, 3, 7));
    }

    @Test
    public void badArticleManifestsFailTheParse() throws Exception {
        Folio folio = writeFolio("left", 2);
        // A missing article manifest fails the parse with FileNotFoundException.
        assertTrue(new File(_root, "a1/Folio.xml").delete());
        assertTrue(failure(folio) instanceof FileNotFoundException);

        folio = writeFolio("left", 2);
        // Truncated XML fails with FolioReaderException.
        write(new File(_root, "a1/Folio.xml"), "<article orientation=\"portrait\"><asset source=");
        assertTrue(failure(folio) instanceof FolioReaderException);

        folio = writeFolio("left", 2);
        // A landscape article in a portrait folio fails with IllegalStateException.
        write(new File(_root, "a1/Folio.xml"), PAGE.replace("portrait", "landscape"));
        assertTrue(failure(folio) instanceof IllegalStateException);
        // The article still counts as loaded, so the orientation check runs after its manifest is
        // read.
        assertTrue(folio.getArticles().get(1).isArticleManifestLoaded());
    }

    @Test
    public void articleIsParsedOnceInstalled() throws Exception {
        Folio folio = writeFolio("left", 3);
        final Article pending = folio.getArticles().get(1);
        // Article 1 is marked not installed, so the parse cannot load it yet.
        pending.setInstalled(KEY, false);
        // its download is under way, and will fail
        PartDownload download = _graph.get(LibraryOperationFactory.class).createPartDownload(pending, "no-such-url");
        // The download becomes the article's current state-changing operation before the parse
        // starts.
        pending.setCurrentStateChangingOperation(KEY, download);
        final List<Integer> order = recordParses(folio, -1);
        FolioParse parse = _graph.get(OperationFactory.class).createFolioParseOperation(folio, 0);

        // The parse runs on its own thread because it blocks while article 1 is not installed.
        Thread thread = new Thread(parse);
        thread.start();
        long deadline = System.currentTimeMillis() + 5000;
        // Articles 0 and 2 are parsed, then the parse waits for article 1.
        while (!(order.size() == 2 && thread.getState() == Thread.State.WAITING) && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        // Articles 0 and 2 load; article 1 is skipped for now.
        assertEquals(Arrays.asList(0, 2), order);
        // Running the download for "no-such-url" on this thread fails, so the article stays
        // uninstalled and the parse keeps waiting.
        download.run();
        assertFalse(pending.isInstalled());

        // A later operation installs the article, which the parse hears through the article's changed signal.
        Operation<Void> install = new Operation<Void>(true) {
            @Override
            protected void doWork() {
                // The operation uses its own _key, not KEY, to install the article.
                pending.setInstalled(_key, true);
            }
        };
        // The operation is given the article as its owner before it runs.
        install.setOwner(pending);
        install.run();

        // Waits up to 5 seconds for the parse to finish, with article 1 loaded last.
        thread.join(5000);
        assertEquals(OperationState.COMPLETED, parse.getState());
        assertEquals(Arrays.asList(0, 2, 1), order);
    }

    @Test
    public void updateWithReportsOnlyChangesAndRefusesAnotherKey() throws Exception {
        Folio folio = writeFolio("left", 1);
        final List<String> changed = new ArrayList<String>();
        folio.getChangedSignal().add(changes -> {
            for (PropertyChange<Folio> change : changes) {
                changed.add(change.getPropertyName());
            }
        });
        // Only id and entitlementType are set; the other fields, left null, produce no change.
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.id = folio.getId();
        descriptor.entitlementType = "receipt";

        // The first call changes entitlementType and returns true. The same descriptor again
        // returns false and dispatches no second change.
        assertTrue(folio.updateWith(KEY, descriptor));
        assertFalse(folio.updateWith(KEY, descriptor));
        assertEquals(Arrays.asList("entitlementType"), changed);
        assertThrows(IllegalArgumentException.class, () -> folio.updateWith(null, descriptor));
        assertThrows(IllegalArgumentException.class, () -> folio.setInstalled(null, false));
        // The rejected setInstalled(null, false) leaves the folio installed.
        assertTrue(folio.isInstalled());
    }

    @Test
    public void persistedFolioAndSubscriptionComeBackInANewLibrary() throws Exception {
        PersistenceManager persistence = _graph.get(PersistenceManager.class);
        Folio folio = writeFolio("right", 3);
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.title = "Spring";
        descriptor.productId = "p1";
        descriptor.free = true;
        folio.updateWith(KEY, descriptor);
        // Scroll position 2 must come back after reloading.
        folio.setScrollPosition(KEY, new ScrollPosition(2));
        // Article 1's uninstalled state must also survive the round trip.
        folio.getArticles().get(1).setInstalled(KEY, false);
        folio.persist();
        FolioFactory factory = _graph.get(FolioFactory.class);
        // The subscription is built from a receipt for product "sub" and stored on its own.
        factory.createSubscription(new Receipt("sub", "order", 5, "token")).persist();

        // A new LibraryModel reads both the folio and the subscription back from persistence.
        LibraryModel library = new LibraryModel(persistence);
        // "f" is the id from the folio manifest that writeFolio writes.
        Folio loaded = library.getFolios().get("f");
        assertNotNull(loaded);
        assertEquals("Spring", loaded.getTitle());
        assertTrue(loaded.isFree());
        assertTrue(loaded.isRightBinding());
        assertEquals(new ScrollPosition(2), loaded.getScrollPosition());
        assertEquals(_root, loaded.getRoot());
        assertEquals(3, loaded.getArticles().size());
        // Article ids and indexes are restored, so a2 is at index 2.
        assertEquals("a2", loaded.getArticles().get(2).getId());
        assertEquals(2, loaded.getArticles().get(2).getIndex());
        assertFalse(loaded.getArticles().get(1).isInstalled());
        // The parts map is keyed by article id.
        assertTrue(loaded.getPartsMap().get("a2").isInstalled());
        assertTrue(library.getSubscriptions().containsKey("sub"));
        // Updating with an identical receipt returns false, which shows the stored fields came
        // back unchanged.
        assertFalse(library.getSubscriptions().get("sub").updateWith(KEY, new Receipt("sub", "order", 5, "token")));

        // After unpersist, a newly built library no longer finds "f".
        loaded.unpersist();
        assertFalse(new LibraryModel(persistence).getFolios().containsKey("f"));
    }

    /**
     * Runs the lazy parse on this thread; returns the article indexes in the order their manifests
     * were loaded. A focus other than -1 is set once the first article is parsed.
     */
    private List<Integer> parse(Folio folio, int initialIndex, int newFocus) {
        // The listeners are attached before the operation is created, so the first loaded manifest
        // is recorded.
        List<Integer> order = recordParses(folio, newFocus);
        FolioParse parse = _graph.get(OperationFactory.class).createFolioParseOperation(folio, initialIndex);
        // run() executes on this thread, so every manifest event has fired by the time it returns.
        parse.run();
        assertEquals(OperationState.COMPLETED, parse.getState());
        return order;
    }

    private Throwable failure(Folio folio) {
        // Focus 0 means that with two articles, a1 is the second manifest loaded.
        FolioParse parse = _graph.get(OperationFactory.class).createFolioParseOperation(folio, 0);
        parse.run();
        assertEquals(OperationState.FAILED, parse.getState());
        return parse.getThrowable();
    }

    private static List<Integer> recordParses(final Folio folio, final int newFocus) {
        // Synchronized because the parse thread adds to the list while the test thread reads it.
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        for (Article article : folio.getArticles()) {
            article.getChangedSignal().add(changes -> {
                for (PropertyChange<Article> change : changes) {
                    if (change.getPropertyName().equals("isArticleManifestLoaded")) {
                        order.add(change.getChangedObject().getIndex());
                        // Moves the scroll position only once, right after the first manifest
                        // loads.
                        if (order.size() == 1 && newFocus >= 0) {
                            folio.setScrollPosition(KEY, new ScrollPosition(newFocus));
                        }
                    }
                }
            });
        }
        return order;
    }

    /**
     * Writes a portrait folio of articles a0..a(n-1) and reads it as the reader does a folio folder.
     */
    private Folio writeFolio(String binding, int articles) throws IOException, FolioReaderException {
        // The folio id is fixed at "f", and the binding direction is taken from the argument.
        StringBuilder manifest = new StringBuilder("<folio id=\"f\" orientation=\"portrait\" bindingDirection=\"" + binding + "\"><contentStacks>");
        for (int i = 0; i < articles; i++) {
            // Article i gets id "a" + i; its manifest is written to a<i>/Folio.xml.
            manifest.append("<contentStack id=\"a").append(i).append("\" title=\"Article ").append(i).append("\"/>");
            write(new File(_root, "a" + i + "/Folio.xml"), PAGE);
        }
        write(new File(_root, "Folio.xml"), manifest.append("</contentStacks></folio>").toString());
        // The root folder's file Uri is passed as the base for the manifest's relative paths.
        Folio folio = _graph.get(FolioXmlReader.class).readTopLevelFolioXml(new FileInputStream(new File(_root, "Folio.xml")), Uri.fromFile(_root));
        // Marking the folio and each article installed lets the parse load them without waiting.
        folio.setInstalled(KEY, true);
        for (Article article : folio.getArticles()) {
            article.setInstalled(KEY, true);
        }
        return folio;
    }

    private static void write(File file, String text) throws IOException {
        // mkdirs creates the article folder; FileWriter then replaces any earlier file.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /**
     * One overlay of each of the nine types, in the order the test expects. The multistate overlay
     * nests an image, and the scrollable frame nests a webview.
     */
    private static final String ALL_OVERLAYS = "<article orientation=\"portrait\"><asset source=\"page.pdf\" width=\"768\" height=\"1024\"/><overlays>"
            + "<overlay id=\"img\" type=\"image\" bounds=\"1,2,30,40\" description=\"pic\"><asset source=\"i.pdf\" width=\"30\" height=\"40\"/>"
            + "<thumbnail source=\"i.png\" width=\"3\" height=\"4\"/></overlay>"
            + "<overlay id=\"lnk\" type=\"hyperlink\" bounds=\"0,0,10,10\" url=\"navto://a1\" confirm=\"true\" upState=\"up.png\"/>"
            + "<overlay id=\"btn\" type=\"button\" bounds=\"0,0,10,10\"><asset source=\"n.png\" width=\"10\" height=\"10\"/>"
            + "<asset state=\"down\" source=\"d.png\" width=\"10\" height=\"10\"/><click url=\"http://127.0.0.1/x\"/></overlay>"
            + "<overlay id=\"ms\" type=\"multistate\" bounds=\"0,0,10,10\" autoStart=\"true\" delay=\"500\"><state id=\"s1\">"
            + "<overlay id=\"in\" type=\"image\" bounds=\"0,0,5,5\"><asset source=\"s.png\" width=\"5\" height=\"5\"/></overlay></state><state id=\"s2\"/></overlay>"
            + "<overlay id=\"web\" type=\"webview\" bounds=\"0,0,10,10\" url=\"index.html\"/>"
            + "<overlay id=\"vid\" type=\"video\" bounds=\"0,0,10,10\" url=\"v.mp4\" autoStart=\"true\" autoStartDelay=\"250\"/>"
            + "<overlay id=\"sf\" type=\"scrollableframe\" bounds=\"0,0,10,10\" contentWidth=\"10\" contentHeight=\"50\">"
            + "<overlay id=\"sfi\" type=\"webview\" bounds=\"0,0,10,50\" url=\"a.html\"/></overlay>"
            + "<overlay id=\"seq\" type=\"imagesequence\" bounds=\"0,0,10,10\" fps=\"12\"><image source=\"1.png\"/><image source=\"2.png\"/></overlay>"
            + "<overlay id=\"pan\" type=\"imagepan\" bounds=\"0,0,10,10\"><asset source=\"big.png\" width=\"100\" height=\"100\"/></overlay>"
            + "</overlays></article>";
}
