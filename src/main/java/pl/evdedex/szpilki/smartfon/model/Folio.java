/*
 * An ORMLite-stored issue, keyed by its id. It holds catalogue, entitlement and content fields,
 * its articles, and the reader's focus index. Catalogue and entitlement data arrive as descriptors
 * through updateWith, which ignores null fields. Manifest data arrive through setContents, which
 * attaches and indexes the articles and mirrors them into the parts map. Each setter checks the
 * modification key and signals only real changes. The scroll position has its own signal carrying
 * old and new values, while other properties go through the changed signal inherited from
 * ContentImpl.
 */
package pl.evdedex.szpilki.smartfon.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.foliomodel.SupportedOrientations;
import pl.evdedex.szpilki.smartfon.library.operation.BaseFolioDownload;
import pl.evdedex.szpilki.smartfon.model.vo.FolioDescriptor;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.signal.ChangeSignalMessage;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.signal.collection.SignalingArrayList;
import pl.evdedex.szpilki.smartfon.signal.collection.SignalingList;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;

/**
 * An issue: its catalogue and entitlement fields, its articles as its manifest lists them, the
 * folder they live in and the reader's position in it.
 */
@DatabaseTable(tableName = "folio")
public class Folio extends ContentImpl<Folio> {

    /**
     * Static and injected, shared by every folio; persist and unpersist need it set.
     */
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField
    private String _issueId;
    @DatabaseField
    private String _title;
    @DatabaseField
    private String _productId;
    @DatabaseField
    private String _price;
    @DatabaseField
    private boolean _isFree;
    @DatabaseField
    private String _entitlementType;
    @DatabaseField
    private String _subscriberId;
    @DatabaseField
    private String _subscriberType;
    /**
     * Stored as an absolute path string; getRoot builds a new File from it each time.
     */
    @DatabaseField
    private String _rootPath;
    @DatabaseField
    private SupportedOrientations _supportedOrientations = SupportedOrientations.NONE;
    @DatabaseField
    private boolean _isRightBinding;
    @DatabaseField
    private volatile boolean _isViewable;
    /**
     * Starts at BEGINNING, index -1, meaning the folio has not been read yet.
     */
    @DatabaseField
    private volatile int _focusIndex = ScrollPosition.BEGINNING.getFocusIndex();

    /**
     * Articles are not database fields, so a folio loaded from storage has none until setContents
     * runs.
     */
    private final SignalingList<Article> _articles = new SignalingArrayList<Article>();
    /**
     * Synchronized for access from several threads. The LinkedHashMap keeps articles in their
     * manifest order.
     */
    private final Map<String, FolioPart<?>> _partsMap = Collections.synchronizedMap(new LinkedHashMap<String, FolioPart<?>>());
    private final Signal<ChangeSignalMessage<ScrollPosition>> _scrollPositionChangedSignal = new Signal<ChangeSignalMessage<ScrollPosition>>();

    /**
     * No-argument constructor for ORMLite.
     */
    Folio() {
    }

    /**
     * A folio whose content lives in root; it is stored under its id.
     */
    public Folio(String id, File root) {
        _id = id;
        // The storage id equals the id, and articles derive theirs from it.
        _localStorageId = id;
        _rootPath = root.getAbsolutePath();
    }

    public String getIssueId() {
        return _issueId;
    }

    public String getTitle() {
        return _title;
    }

    public String getProductId() {
        return _productId;
    }

    public String getPrice() {
        return _price;
    }

    public boolean isFree() {
        return _isFree;
    }

    public String getEntitlementType() {
        return _entitlementType;
    }

    public File getRoot() {
        return new File(_rootPath);
    }

    public SupportedOrientations getSupportedOrientations() {
        return _supportedOrientations;
    }

    public boolean isRightBinding() {
        return _isRightBinding;
    }

    public SignalingList<Article> getArticles() {
        return _articles;
    }

    public Map<String, FolioPart<?>> getPartsMap() {
        return _partsMap;
    }

    public boolean isViewable() {
        return _isViewable;
    }

    /**
     * True while the operation changing this folio is a download.
     */
    public boolean isDownloading() {
        // Also false when no operation is running, since instanceof is false for null.
        return getCurrentStateChangingOperation() instanceof BaseFolioDownload;
    }

    public ScrollPosition getScrollPosition() {
        return new ScrollPosition(_focusIndex);
    }

    /**
     * The index of the article in focus; at the beginning, the first in reading order (the last
     * index for right binding).
     */
    public int getFocusArticleIndex() {
        // The volatile field is read once, so the test and the return use the same value.
        final int focus = _focusIndex;
        if (focus == ScrollPosition.BEGINNING.getFocusIndex()) {
            // Example: with right binding and 5 articles this gives 4, otherwise 0. An empty
            // right-bound folio gives -1.
            return isRightBinding() ? getArticles().size() - 1 : 0;
        }
        return focus;
    }

    public Signal<ChangeSignalMessage<ScrollPosition>> getScrollPositionChangedSignal() {
        return _scrollPositionChangedSignal;
    }

    public void setScrollPosition(ModificationKey key, ScrollPosition position) {
        ModificationKey.check(key);
        ScrollPosition old = getScrollPosition();
        // Positions are compared by focus index, so setting an equal position signals nothing.
        if (!old.equals(position)) {
            _focusIndex = position.getFocusIndex();
            // The message carries the old and new positions, so listeners need not keep the
            // previous one.
            _scrollPositionChangedSignal.dispatch(new ChangeSignalMessage<ScrollPosition>(old, position));
        }
    }

    public void setViewable(ModificationKey key, boolean viewable) {
        ModificationKey.check(key);
        if (_isViewable != viewable) {
            _isViewable = viewable;
            dispatchChanges(Arrays.asList("isViewable"));
        }
    }

    /**
     * Takes what the folio manifest gives: orientations, binding and the articles, which are
     * indexed in their order and become this folio's parts.
     */
    public void setContents(ModificationKey key, SupportedOrientations orientations, boolean rightBinding, List<Article> articles) {
        ModificationKey.check(key);
        _supportedOrientations = orientations;
        _isRightBinding = rightBinding;
        // The copy is taken before clearing, so passing this folio's own article list does not
        // empty the input.
        List<Article> copy = new ArrayList<Article>(articles);
        _articles.clear();
        _partsMap.clear();
        for (int i = 0; i < copy.size(); i++) {
            Article article = copy.get(i);
            // Each article gets its index and a storage id of the form folio id / article id.
            article.attach(this, i);
            _articles.add(article);
            // Articles sharing an id keep both list entries, but the later one replaces the
            // earlier in the map.
            _partsMap.put(article.getId(), article);
        }
        // Always signalled, even when the new contents equal the old ones.
        dispatchChanges(Arrays.asList("articles"));
    }

    /**
     * Applies the descriptor's non-null fields; returns whether any changed, and reports those on
     * the changed signal.
     */
    public boolean updateWith(ModificationKey key, FolioDescriptor descriptor) {
        ModificationKey.check(key);
        List<String> changes = new ArrayList<String>();
        // Example: title "A" with a descriptor title "B" sets "B" and records "title". A null or
        // equal value keeps "A" and records nothing.
        _issueId = changed(_issueId, descriptor.issueId, "issueId", changes);
        _title = changed(_title, descriptor.title, "title", changes);
        _productId = changed(_productId, descriptor.productId, "productId", changes);
        _price = changed(_price, descriptor.price, "price", changes);
        _entitlementType = changed(_entitlementType, descriptor.entitlementType, "entitlementType", changes);
        _subscriberId = changed(_subscriberId, descriptor.subscriberId, "subscriberId", changes);
        _subscriberType = changed(_subscriberType, descriptor.subscriberType, "subscriberType", changes);
        // A null free flag leaves _isFree as it is; otherwise it is unboxed and compared.
        if (descriptor.free != null && descriptor.free != _isFree) {
            _isFree = descriptor.free;
            changes.add("isFree");
        }
        return dispatchChanges(changes);
    }

    private static String changed(String current, String value, String name, List<String> changes) {
        // A null value means the field is absent, so clearing a field to null through a descriptor
        // is not possible.
        if (value == null || value.equals(current)) {
            return current;
        }
        changes.add(name);
        return value;
    }

    public void persist() throws SQLException {
        _persistenceManager.persist(this);
    }

    public void unpersist() throws SQLException {
        _persistenceManager.unpersist(this);
    }

    @Override
    public String toString() {
        return "Folio(" + _id + ")";
    }
}
