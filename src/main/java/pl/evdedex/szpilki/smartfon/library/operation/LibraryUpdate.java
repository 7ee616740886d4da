/*
 * Brings the library's folios up to date from the catalogue endpoint named in the settings. doWork
 * first checks the network, then fetches the catalogue with an HTTP GET, and CatalogueParser turns
 * the XML into one FolioDescriptor per folio element. Each descriptor is matched by id against the
 * library's folio map. An unknown id becomes a new folio made by the folio factory, and a known
 * one takes the descriptor's fields. New folios go to the library in one call. The library is
 * persisted only when something was added or changed, and folios missing from the catalogue are
 * left as they are.
 */
package pl.evdedex.szpilki.smartfon.library.operation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.DistributionException;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.MetadataRetrievalFailedException;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.NetworkUnavailableException;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.FolioFactory;
import pl.evdedex.szpilki.smartfon.model.vo.FolioDescriptor;
import pl.evdedex.szpilki.smartfon.utils.BaseXmlParser;
import pl.evdedex.szpilki.smartfon.utils.HttpUtils;
import pl.evdedex.szpilki.smartfon.utils.NetworkUtils;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * Fetches the publisher's catalogue and brings the library up to date with it: new folios are
 * added, known ones updated, and the library is persisted when anything changed. The catalogue is
 * {@code <catalogue><folio id=".." title=".." productId=".." price=".." free="true|false"/>…</catalogue>}.
 */
public class LibraryUpdate extends Operation<Void> {

    @Inject LibraryModel    _libraryModel;
    @Inject FolioFactory    _folioFactory;
    @Inject HttpUtils       _httpUtils;
    @Inject NetworkUtils    _networkUtils;
    @Inject SettingsService _settingsService;

    protected LibraryUpdate() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        // Makes the library model the owner of this operation once injection has filled
        // _libraryModel, which is why this runs here and not in the constructor.
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        // Failing before any request gives callers a distinct exception for being offline, apart
        // from server or parse failures.
        if (!_networkUtils.isOnline()) {
            throw new NetworkUnavailableException();
        }
        String url = _settingsService.getString("Endpoints/Catalogue");
        List<FolioDescriptor> descriptors;
        try {
            HttpURLConnection connection = _httpUtils.createConnection(url, null, null, null, null, "GET", 0);
            // A non-success status stops the update with the URL and status code. An IOException
            // from getResponseCode itself is caught below and reported as UNKNOWN_ERROR.
            if (!HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                throw new DistributionException(DistributionException.BAD_RESPONSE, "Catalogue not served. ", null, connection.getURL(), connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            // The finally closes the stream whether parsing returns or throws.
            try {
                descriptors = new CatalogueParser().parse(in);
            } finally {
                in.close();
            }
        } catch (XmlPullParserException e) {
            // The parse error is only logged here; the exception thrown next carries the
            // PARSE_ERROR code but not the cause.
            DpsLog.e(DpsLogCategory.DISTRIBUTION, e, "Catalogue could not be read");
            throw new MetadataRetrievalFailedException(MetadataRetrievalFailedException.PARSE_ERROR);
        } catch (IOException e) {
            // A status of -1 stands for a failure where no response code applies.
            throw new DistributionException(DistributionException.UNKNOWN_ERROR, "Catalogue not fetched. ", e, new URL(url), -1);
        }

        boolean changed = false;
        // New folios are collected rather than added one by one, so the library receives them in a
        // single addFolios call after the loop.
        List<Folio> added = new ArrayList<Folio>();
        for (FolioDescriptor descriptor : descriptors) {
            Folio folio = _libraryModel.getFolios().get(descriptor.id);
            if (folio == null) {
                added.add(_folioFactory.createFolio(descriptor));
            } else if (folio.updateWith(_key, descriptor)) {
                changed = true;
            }
        }
        if (!added.isEmpty()) {
            _libraryModel.addFolios(_key, added);
        }
        // Example: a catalogue with no new ids and identical fields gives changed false and added
        // empty, so nothing is persisted.
        if (changed || !added.isEmpty()) {
            _libraryModel.persist();
        }
    }

    /**
     * Reads the catalogue; a folio without an id makes it unreadable.
     */
    static class CatalogueParser extends BaseXmlParser {

        List<FolioDescriptor> parse(InputStream in) throws XmlPullParserException, IOException {
            XmlPullParser parser = createParser(in);
            // Moves to the root element, skipping the XML prolog and whitespace; require then
            // throws XmlPullParserException if the root is not catalogue.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "catalogue");
            List<FolioDescriptor> descriptors = new ArrayList<FolioDescriptor>();
            // nextTag returns END_TAG once the catalogue's closing tag is reached, which ends the
            // loop. Text that is not whitespace between elements makes nextTag throw.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("folio")) {
                    FolioDescriptor descriptor = new FolioDescriptor();
                    descriptor.id = parser.getAttributeValue(null, "id");
                    // A missing id aborts the whole catalogue, not only this folio, since the
                    // exception leaves parse.
                    if (descriptor.id == null) {
                        throw new XmlPullParserException("Catalogue folio without id");
                    }
                    descriptor.title = parser.getAttributeValue(null, "title");
                    descriptor.productId = parser.getAttributeValue(null, "productId");
                    descriptor.price = parser.getAttributeValue(null, "price");
                    // Boolean.valueOf gives true only for "true" in any letter case. A missing or
                    // other value gives false, never null, so Folio.updateWith always compares the
                    // free flag for catalogue descriptors.
                    descriptor.free = Boolean.valueOf(parser.getAttributeValue(null, "free"));
                    descriptors.add(descriptor);
                }
                // Called for every child element, folio or not, before reading the next tag.
                skipTag(parser);
            }
            return descriptors;
        }
    }
}
