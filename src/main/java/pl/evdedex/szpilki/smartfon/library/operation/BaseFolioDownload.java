package pl.evdedex.szpilki.smartfon.library.operation;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.utils.HttpUtils;
import pl.evdedex.szpilki.smartfon.utils.NetworkUtils;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * Base of the downloads of a whole folio, the operations a DownloadManager stacks. They change
 * their folio's state, report FolioDownloadProgress (what the download manager's handlers take)
 * and can be paused.
 *
 * @param <T> the kind of folio part the download fetches one by one
 */
public abstract class BaseFolioDownload<T> extends Operation<FolioDownloadProgress> {

    @Inject static SettingsService _settingsService;
    @Inject static HttpUtils       _httpUtils;
    @Inject static NetworkUtils    _networkUtils;

    protected BaseFolioDownload() {
        super(true);
        _isPausable = true;
    }

    public abstract String getFolioName();

    /**
     * Notes that a newer download is about to pause this one.
     */
    public void trackPausedByAnotherDownload() {
        DpsLog.d(DpsLogCategory.DOWNLOAD, "[FolioDownload - %9s] Folio=[%s] paused by another download", getState(), getFolioName());
    }
}
