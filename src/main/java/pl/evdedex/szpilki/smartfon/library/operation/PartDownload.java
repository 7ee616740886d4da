/*
 * Downloads one article as a zip, unpacks it into the article's folder and then marks the article
 * installed. postConstruct makes the article the operation's owner. doWork opens the connection,
 * checks the status, and copies each zip entry to a file under the article root. Network and
 * status failures raise different exceptions than unpacking failures. run dispatches the removed
 * signal after the base run returns, so listeners hear of it once the work is over.
 */
package pl.evdedex.szpilki.smartfon.library.operation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.library.operation.exceptions.DistributionException;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.PartDownloadException;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.utils.HttpUtils;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * Downloads one article of a folio, a zip of its folder, unpacks it into the article's folder and
 * marks the article installed. While it runs it is the article's current operation.
 */
public class PartDownload extends Operation<PartDownload.Progress> {

    @Inject HttpUtils _httpUtils;

    private final Article _article;
    private final String _url;
    /**
     * Created with the operation, so listeners can subscribe before run is called.
     */
    private final Signal<Operation<Progress>> _removedSignal = new Signal<Operation<Progress>>();

    protected PartDownload(Article article, String url) {
        super(true);
        _article = article;
        _url = url;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        // Runs after injection, making the article this operation's owner.
        setOwner(_article);
    }

    /**
     * Dispatched once the download has ended and no longer is its article's current operation.
     */
    public Signal<Operation<Progress>> getRemovedSignal() {
        return _removedSignal;
    }

    @Override
    public void run() {
        super.run();
        // Dispatched only after super.run has returned, so listeners see the work as finished.
        _removedSignal.dispatch(this);
    }

    @Override
    protected void doWork() throws Throwable {
        HttpURLConnection connection;
        try {
            connection = _httpUtils.createConnection(_url, null, null, null, null, "GET", 0);
            if (!HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                throw new DistributionException(DistributionException.BAD_RESPONSE, "Article not served. ", null, connection.getURL(), connection.getResponseCode());
            }
        } catch (IOException e) {
            // Connection failures carry the URL; a bad status is reported separately above with
            // its status code.
            throw new PartDownloadException(PartDownloadException.NETWORK_EXCEPTION, "Article not fetched: " + _url, e);
        }
        // The article root depends on its folio's root, so the article must have been attached to
        // a folio before this point.
        File root = _article.getRoot();
        // One 8 KB buffer is reused for every entry.
        byte[] buffer = new byte[8192];
        try {
            ZipInputStream zip = new ZipInputStream(connection.getInputStream());
            try {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    // Entry names are resolved relative to the article root, so "img/a.png" lands
                    // in root/img/a.png.
                    File file = new File(root, entry.getName());
                    // Creates any missing parent folders. The result of mkdirs is not checked, so
                    // a failure shows up when the FileOutputStream is opened.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry.
                        for (int read = zip.read(buffer); read >= 0; read = zip.read(buffer)) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                // Closing the zip stream also closes the connection's input stream it wraps.
                zip.close();
            }
        } catch (IOException e) {
            throw new PartDownloadException(PartDownloadException.EXTRACTION_EXCEPTION, "Article not unpacked into " + root, e);
        }
        // Reached only after every entry was written, so any failure leaves the installed flag
        // unchanged, even if some files were already written.
        _article.setInstalled(_key, true);
    }

    /**
     * Progress of a part download.
     */
    public static final class Progress {
    }
}
