package pl.evdedex.szpilki.smartfon.library.operation;

/**
 * Progress of a folio download: how many of its articles are in.
 */
public class FolioDownloadProgress {

    private final int _installedArticles;
    private final int _articles;

    public FolioDownloadProgress(int installedArticles, int articles) {
        _installedArticles = installedArticles;
        _articles = articles;
    }

    public int getInstalledArticles() {
        return _installedArticles;
    }

    public int getArticles() {
        return _articles;
    }
}
