/*
 * Opens the app's SQLite database through ORMLite and builds its schema from the three mapped
 * model classes in TABLES. A new database gets one table per class. When the stored version is
 * older than DATABASE_VERSION, every table is dropped and created again, so stored rows are
 * discarded rather than migrated. Errors in either step are rethrown as unchecked exceptions,
 * which fail the open.
 */
package pl.evdedex.szpilki.smartfon.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.Subscription;

/**
 * The app's SQLite database, with a table for folios, articles and subscriptions.
 */
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "library.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * onCreate and onUpgrade both walk this one array, so a class added here is created and
     * dropped alike.
     */
    private static final Class<?>[] TABLES = { Folio.class, Article.class, Subscription.class };

    public ApplicationOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Could not create the tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores drop errors, so a table missing from the old schema does
                // not stop the upgrade.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Could not drop the tables", e);
        }
        onCreate(database, connectionSource);
    }
}
