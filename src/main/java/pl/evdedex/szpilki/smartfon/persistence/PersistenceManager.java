/*
 * Saves and loads folios, their articles and subscriptions through the DAOs of
 * ApplicationOpenHelper. A folio is written in one transaction with its articles. The folio row is
 * upserted, every article row linked to it by its local storage id is deleted, and the folio's
 * current articles are inserted anew, so the stored set mirrors the folio's list. Loading reverses
 * this: it queries each folio's articles by that same id in index order and sets them back on the
 * folio with the model key. Subscriptions are upserted one at a time, outside any transaction.
 */
package pl.evdedex.szpilki.smartfon.persistence;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.Subscription;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;

/**
 * Stores and loads the model objects in the app's database.
 */
@Singleton
public class PersistenceManager {

    private final ApplicationOpenHelper _openHelper;

    @Inject
    public PersistenceManager(ApplicationOpenHelper openHelper) {
        _openHelper = openHelper;
    }

    /**
     * Saves the folio with its articles, replacing what was stored for it.
     */
    public void persist(final Folio folio) throws SQLException {
        // ORMLite's transaction rolls back on an exception, so a failure after the delete leaves
        // the old articles rather than none.
        TransactionManager.callInTransaction(_openHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws SQLException {
                folioDao().createOrUpdate(folio);
                // Clearing the rows first lets plain create be used for each article, and articles
                // dropped from the folio vanish from storage too.
                deleteArticles(folio);
                for (Article article : folio.getArticles()) {
                    articleDao().create(article);
                }
                return null;
            }
        });
    }

    public void unpersist(final Folio folio) throws SQLException {
        TransactionManager.callInTransaction(_openHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws SQLException {
                // Articles are deleted before their folio, inside the same transaction, so no
                // article row is left keyed to a folio that is gone.
                deleteArticles(folio);
                folioDao().deleteById(folio.getLocalStorageId());
                return null;
            }
        });
    }

    public void persist(Subscription subscription) throws SQLException {
        _openHelper.<Dao<Subscription, String>, Subscription>getDao(Subscription.class).createOrUpdate(subscription);
    }

    /**
     * Every stored folio, each with its stored articles in order.
     */
    public List<Folio> loadFolios() throws SQLException {
        List<Folio> folios = folioDao().queryForAll();
        for (Folio folio : folios) {
            // One article query runs per stored folio; with no folios the result is an empty list
            // and no article query runs.
            QueryBuilder<Article, String> query = articleDao().queryBuilder();
            // SelectArg binds the id as a query parameter instead of placing it in the SQL text.
            query.where().eq(Article.COLUMN_FOLIO, new SelectArg(folio.getLocalStorageId()));
            query.orderBy(Article.COLUMN_INDEX, true);
            // Orientation and binding are passed back as the folio row loaded them, so only the
            // article list is new; modelKey() is the single key that ModificationKey.check
            // accepts.
            folio.setContents(ModificationKey.modelKey(), folio.getSupportedOrientations(), folio.isRightBinding(), query.query());
        }
        return folios;
    }

    public List<Subscription> loadSubscriptions() throws SQLException {
        return _openHelper.<Dao<Subscription, String>, Subscription>getDao(Subscription.class).queryForAll();
    }

    private void deleteArticles(Folio folio) throws SQLException {
        DeleteBuilder<Article, String> delete = articleDao().deleteBuilder();
        delete.where().eq(Article.COLUMN_FOLIO, new SelectArg(folio.getLocalStorageId()));
        delete.delete();
    }

    private Dao<Folio, String> folioDao() throws SQLException {
        return _openHelper.getDao(Folio.class);
    }

    private Dao<Article, String> articleDao() throws SQLException {
        return _openHelper.getDao(Article.class);
    }
}
