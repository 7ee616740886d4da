package pl.evdedex.szpilki.smartfon.library.operation;

/**
 * Schedules folio downloads: each started download is handed over to be watched.
 */
public interface DownloadManager {

    void monitor(BaseFolioDownload<?> download);
}
