package pl.evdedex.szpilki.smartfon.folioview.controller;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.LibraryActivity;
import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.ScrollPosition;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;

/**
 * Moves the reading position of the current folio. Jumps (table of contents, links) save the
 * position they leave on a back stack, which goToLastSavedPosition() returns to.
 */
@Singleton
public class NavigationController {

    private Signal<Void> _newPositionSavedSignal = new Signal<Void>();
    private Signal<Void> _navigatedBackSignal = new Signal<Void>();
    private final Deque<ScrollPosition> _backStack = new ArrayDeque<ScrollPosition>();
    private Folio _folio;

    @Inject
    public NavigationController() {
    }

    public Signal<Void> getNewPositionSavedSignal() {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal() {
        return _navigatedBackSignal;
    }

    /**
     * A new folio starts with an empty back stack, and with new signals: the handlers of an
     * earlier reader go with the old ones.
     */
    public void setCurrentFolio(Folio folio) {
        _folio = folio;
        _backStack.clear();
        _newPositionSavedSignal = new Signal<Void>();
        _navigatedBackSignal = new Signal<Void>();
    }

    /**
     * The index of the focused article; a folio at its beginning is on its first article in
     * reading order (the last index for right binding).
     */
    public int getFocusIndex() {
        return _folio.getFocusArticleIndex();
    }

    /**
     * The next article in reading order; false at the end.
     */
    public boolean goToNextArticle() {
        return moveTo(getFocusIndex() + (_folio.isRightBinding() ? -1 : 1));
    }

    /**
     * The previous article in reading order; false at the start.
     */
    public boolean goToPreviousArticle() {
        return moveTo(getFocusIndex() + (_folio.isRightBinding() ? 1 : -1));
    }

    /**
     * Jumps to the article, saving the position left; false when there is no such article or it
     * is the focused one.
     */
    public boolean goToArticle(int index) {
        final ScrollPosition left = _folio.getScrollPosition();
        if (index == getFocusIndex() || !moveTo(index)) {
            return false;
        }
        _backStack.push(left);
        _newPositionSavedSignal.dispatch(null);
        return true;
    }

    /**
     * Jumps to the article with that id (a link target).
     */
    public boolean goToArticle(String articleId) {
        final List<Article> articles = _folio.getArticles();
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getId().equals(articleId)) {
                return goToArticle(i);
            }
        }
        DpsLog.w(DpsLogCategory.FOLIO_VIEW, "No article %s in folio %s", articleId, _folio.getId());
        return false;
    }

    public boolean canGoToPreviousReadingPosition() {
        return !_backStack.isEmpty();
    }

    public void goToLastSavedPosition() {
        if (!_backStack.isEmpty()) {
            _folio.setScrollPosition(ModificationKey.modelKey(), _backStack.pop());
            _navigatedBackSignal.dispatch(null);
        }
    }

    /**
     * Brings the library to the front and closes the reader.
     */
    public void gotoLibrary() {
        final Activity reader = MainApplication.getCurrentActivity();
        if (reader == null) {
            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "No reader in front to leave for the library");
            return;
        }
        final Intent intent = new Intent(reader, LibraryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        reader.startActivity(intent);
        reader.finish();
    }

    private boolean moveTo(int index) {
        if (index < 0 || index >= _folio.getArticles().size()) {
            return false;
        }
        _folio.setScrollPosition(ModificationKey.modelKey(), new ScrollPosition(index));
        return true;
    }
}
