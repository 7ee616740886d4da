/*
 * Downloads one folio from the distribution endpoint. It fetches the manifest, stores it as
 * Folio.xml under the folio's root, parses it back and copies orientations, binding and articles
 * into the folio. It then fetches each article as a PartDownload from the folio URL plus the
 * article id and ".zip", with the focused article moved to the front. Every successful article
 * keeps the folio viewable, and the folio is marked installed only when no article failed. The
 * folio is persisted either way, and afterwards all collected failures are thrown together.
 */
package pl.evdedex.szpilki.smartfon.library.operation;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioReaderException;
import pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioXmlReader;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.DistributionException;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.FolioDownloadException;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.ManifestRetrievalFailedException;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.MetadataRetrievalFailedException;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.NetworkUnavailableException;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.SectionDownloadException;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.utils.HttpUtils;
import pl.evdedex.szpilki.smartfon.utils.factories.StreamFactory;

/**
 * Downloads a folio from the distribution server: its manifest into the folio's folder, then each
 * article as a PartDownload, the one in focus first. The folio turns viewable with its first
 * article and installed with its last; failed articles end the download as a
 * SectionDownloadException once the others are in. It pauses and stops between articles.
 */
public class FolioDownload extends BaseFolioDownload<Article> {

    /**
     * The factory's init fills these after construction, so they are still null inside the
     * constructor.
     */
    @Inject LibraryOperationFactory _operationFactory;
    @Inject FolioXmlReader          _folioXmlReader;
    @Inject StreamFactory           _streamFactory;

    private final Folio _folio;

    protected FolioDownload(Folio folio) {
        _folio = folio;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        // The factory calls this after injection. It makes the folio the owner of this operation.
        setOwner(_folio);
    }

    @Override
    public String getFolioName() {
        return _folio.getTitle();
    }

    @Override
    protected void doWork() throws Throwable {
        // Connectivity is checked only here, once. A connection lost later shows up as a manifest
        // error or as failed articles.
        if (!_networkUtils.isOnline()) {
            throw new NetworkUnavailableException();
        }
        String folioUrl = _settingsService.getString("Endpoints/FolioDownload") + "/" + _folio.getId();
        File manifest = new File(_folio.getRoot(), "Folio.xml");
        String manifestUrl = folioUrl + "/Folio.xml";
        byte[] manifestBytes;
        // The whole manifest is read into memory before anything is written, so a failed fetch
        // never touches the file on disk.
        try {
            HttpURLConnection connection = _httpUtils.createConnection(manifestUrl, null, null, null, null, "GET", 0);
            // Any status that isHttpSuccessful rejects becomes a BAD_RESPONSE that carries the URL
            // and the status.
            if (!HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                throw new DistributionException(DistributionException.BAD_RESPONSE, "Folio manifest not served. ", null, connection.getURL(), connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                manifestBytes = in.readAllBytes();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A status of -1 marks that no response code is known.
            throw new DistributionException(DistributionException.UNKNOWN_ERROR, "Folio manifest not fetched. ", e, new URL(manifestUrl), -1);
        }
        try {
            // If the folder cannot be made, opening the FileOutputStream fails, and that failure
            // is reported as EXTERNAL_STORAGE_ERROR.
            _folio.getRoot().mkdirs();
            OutputStream out = new FileOutputStream(manifest);
            try {
                out.write(manifestBytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new FolioDownloadException(FolioDownloadException.EXTERNAL_STORAGE_ERROR, "Folio manifest not stored", e);
        }

        Folio read;
        // The manifest is parsed from the file just written, with the folio's root passed as a
        // file Uri.
        InputStream in = _streamFactory.createFileInputStream(manifest);
        try {
            read = _folioXmlReader.readTopLevelFolioXml(in, Uri.fromFile(_folio.getRoot()));
        } catch (FolioReaderException e) {
            DpsLog.e(DpsLogCategory.DOWNLOAD, e, "Folio manifest of %s could not be read", _folio.getId());
            // The parse error is logged together with its cause, then rethrown as PARSE_ERROR
            // without that cause.
            throw new ManifestRetrievalFailedException(MetadataRetrievalFailedException.PARSE_ERROR);
        } finally {
            in.close();
        }
        // Only the orientations, binding and articles of the parsed folio are used. The parsed
        // Folio object itself is then dropped.
        _folio.setContents(_key, read.getSupportedOrientations(), read.isRightBinding(), read.getArticles());

        // The list is a copy, so reordering it leaves the folio's own article list untouched.
        List<Article> articles = new ArrayList<Article>(_folio.getArticles());
        // Moves the focused article to the front and keeps the rest in order: articles A B C D
        // with focus 2 give C A B D. A focus of 0, or one out of range, leaves the order as it is.
        int focus = _folio.getFocusArticleIndex();
        if (focus > 0 && focus < articles.size()) {
            articles.add(0, articles.remove(focus));
        }

        List<Throwable> failures = new ArrayList<Throwable>();
        int installed = 0;
        for (Article article : articles) {
            checkForInterruption(true);
            PartDownload part = _operationFactory.createPartDownload(article, folioUrl + "/" + article.getId() + ".zip");
            // A failed part does not stop the loop. Its throwable is recorded and the next article
            // is tried.
            part.run();
            if (part.getThrowable() != null) {
                failures.add(part.getThrowable());
                continue;
            }
            // Progress counts only the articles that succeeded, out of the total. With 5 articles
            // and one failure it ends at 4 of 5.
            updateProgress(new FolioDownloadProgress(++installed, articles.size()));
            // This is set after every success, so the folio becomes viewable with the first
            // article that arrives, even if the focused one failed.
            _folio.setViewable(_key, true);
        }

        if (failures.isEmpty()) {
            _folio.setInstalled(_key, true);
        }
        // The folio is saved even when articles failed, so the viewable state it reached is saved
        // too. A save error is only logged and does not replace the article failures thrown below.
        try {
            _folio.persist();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Downloaded folio %s could not be saved", _folio.getId());
        }
        if (!failures.isEmpty()) {
            // All part failures travel together in one exception, which is thrown only after the
            // folio has been saved.
            throw new SectionDownloadException("Articles of " + _folio.getId() + " could not be downloaded", failures);
        }
    }
}
