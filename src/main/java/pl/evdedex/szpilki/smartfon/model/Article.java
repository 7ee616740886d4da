/*
 * An ORMLite-stored article of a folio, keyed by folio id plus article id. Stored rows hold the
 * folio id, index and title. The folio reference and the manifest-derived state (orientations,
 * page asset, overlays, loaded flag) live only in memory. attach links the article to its folio
 * and derives its storage id, and getRoot depends on it. updateWith fills the manifest state and
 * reports changes through the changed signal inherited from ContentImpl.
 */
package pl.evdedex.szpilki.smartfon.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.foliomodel.Asset;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.foliomodel.SupportedOrientations;
import pl.evdedex.szpilki.smartfon.model.vo.ArticleDescriptor;
import pl.evdedex.szpilki.smartfon.utils.FileUtils;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;

/**
 * An article of a folio, in the folder named by its id in the folio's root. Its page and overlays
 * come from its own manifest, read lazily (isArticleManifestLoaded).
 */
@DatabaseTable(tableName = "article")
public class Article extends FolioPart<Article> {

    public static final String COLUMN_FOLIO = "folio";
    /**
     * The article's position in its folio, as set by attach.
     */
    public static final String COLUMN_INDEX = "articleIndex";

    @Inject
    static FileUtils _fileUtils;

    /**
     * Indexed so that an article's rows can be looked up by the folio they belong to.
     */
    @DatabaseField(columnName = COLUMN_FOLIO, index = true)
    private String _folioLocalStorageId;
    @DatabaseField(columnName = COLUMN_INDEX)
    private int _index;
    @DatabaseField
    private String _title;

    /**
     * Not a database field, so it stays null after loading from the database until attach is
     * called. getRoot fails before that.
     */
    private Folio _folio;
    private volatile boolean _isArticleManifestLoaded;
    private volatile SupportedOrientations _orientations = SupportedOrientations.NONE;
    private volatile Asset _pageAsset;
    private volatile List<Overlay> _overlays = Collections.emptyList();

    /**
     * No-argument constructor for ORMLite to build instances from rows.
     */
    Article() {
    }

    /**
     * The storage id is not set here; it is derived in attach.
     */
    public Article(String id, String title) {
        _id = id;
        _title = title;
    }

    /**
     * Makes this the index-th article of the folio.
     */
    void attach(Folio folio, int index) {
        _folio = folio;
        _index = index;
        _folioLocalStorageId = folio.getLocalStorageId();
        // Example: folio storage id "f1" and article id "a3" give "f1/a3", unique across folios.
        _localStorageId = _folioLocalStorageId + "/" + _id;
    }

    public int getIndex() {
        return _index;
    }

    public String getTitle() {
        return _title;
    }

    public File getRoot() {
        // The article folder is the folio root plus the article id.
        return _fileUtils.createFile(_folio.getRoot().getAbsolutePath() + File.separatorChar + _id);
    }

    public boolean isArticleManifestLoaded() {
        return _isArticleManifestLoaded;
    }

    public SupportedOrientations getOrientations() {
        return _orientations;
    }

    public Asset getPageAsset() {
        return _pageAsset;
    }

    public List<Overlay> getOverlays() {
        return _overlays;
    }

    /**
     * Takes what the article manifest gives; returns whether anything changed.
     */
    public boolean updateWith(ModificationKey key, ArticleDescriptor descriptor) {
        ModificationKey.check(key);
        List<String> changes = new ArrayList<String>();
        // Orientations, page asset and overlays are compared by identity, so an equal but distinct
        // object still counts as a change and replaces the old one.
        if (_orientations != descriptor.orientations) {
            _orientations = descriptor.orientations;
            changes.add("orientations");
        }
        if (_pageAsset != descriptor.pageAsset) {
            _pageAsset = descriptor.pageAsset;
            changes.add("pageAsset");
        }
        if (_overlays != descriptor.overlays) {
            _overlays = descriptor.overlays;
            changes.add("overlays");
        }
        // The first call always reports a change, since it flips the loaded flag even if every
        // value matched.
        if (!_isArticleManifestLoaded) {
            _isArticleManifestLoaded = true;
            changes.add("isArticleManifestLoaded");
        }
        // Returns true when at least one property name was collected, after dispatching them in
        // one batch.
        return dispatchChanges(changes);
    }

    @Override
    public String toString() {
        return "Article(" + _id + ")";
    }
}
