/*
 * Base class for Robolectric tests of the library screen. Before each test it copies the
 * classpath's sample-content tree into a fresh temporary folder and serves that folder with a
 * PublisherServer. It also takes the LibraryModel from the application's object graph. After each
 * test it stops the server. Subclasses launch a LibraryActivity, poll with await until the joined
 * text of the view tree shows what they expect, and tap a folio's row by its title. Gate lets a
 * test hold a background thread at the first change of a named property until the test lets it go.
 */
package pl.evdedex.szpilki.smartfon.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pl.evdedex.szpilki.smartfon.LibraryActivity;
import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.model.PropertyChange;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.stub.server.PublisherServer;

/**
 * The publisher-server stand-in on a copy of the sample content, and the library screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LibraryFixture {

    /**
     * TemporaryFolder deletes the folder after each test, so tests that rewrite the served files
     * never see each other's changes.
     */
    @Rule public TemporaryFolder _folder = new TemporaryFolder();
    protected File _content;
    protected PublisherServer _server;
    protected LibraryModel _model;

    @Before
    public void startServer() throws Exception {
        _content = _folder.newFolder("content");
        // If /sample-content is not on the test classpath, getResource returns null and toURI
        // throws a NullPointerException before any file is copied.
        Path sample = new File(getClass().getResource("/sample-content").toURI()).toPath();
        // Files.walk also yields directories, which are skipped. Each regular file is copied to
        // the same relative path under _content, and its target parent directories are created
        // first because they do not exist yet in the new folder.
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!Files.isDirectory(file)) {
                    Path copy = _content.toPath().resolve(sample.relativize(file).toString());
                    Files.createDirectories(copy.getParent());
                    // Without copy options, Files.copy fails if the target exists; the folder is
                    // new, so it does not.
                    Files.copy(file, copy);
                }
            }
        }
        _server = new PublisherServer(_content);
        _server.start();
        // The model is looked up from the object graph rather than constructed, and tests read it
        // next to what the screen shows.
        _model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
    }

    @After
    public void stopServer() {
        _server.stop();
    }

    /** Starts a library screen and waits until it lists the catalogue's folios. */
    protected ActivityController<LibraryActivity> launch(String... titles) {
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        // With no titles there is nothing to wait for, and the controller is returned right after
        // setup.
        for (String title : titles) {
            await(() -> texts(controller.get()).contains(title));
        }
        return controller;
    }

    protected static void await(BooleanSupplier condition) {
        // Polls for up to 15 seconds. Each round sleeps 10 ms and then idles the main looper, so
        // work that background threads posted to the main thread gets to run. On timeout the loop
        // ends and the final assertTrue fails.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static String texts(Activity activity) {
        // Every text is framed by '|' on both sides, so searching for "|X|" matches one whole
        // TextView. For example, views "A\nB" and "C" give "|A\nB|C|".
        StringBuilder texts = new StringBuilder("|");
        for (TextView view : textViews(activity.getWindow().getDecorView(), new ArrayList<TextView>())) {
            texts.append(view.getText()).append('|');
        }
        return texts.toString();
    }

    /**
     * Walks depth-first, adding a parent before its children, and appends to the list passed in.
     */
    private static List<TextView> textViews(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        // The instanceof test in the loop condition ends the loop at once for views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            textViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Taps the folio's line on the library screen. */
    protected static void tap(Activity activity, String title) {
        // Idling first lets pending updates reach the views before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (TextView view : textViews(activity.getWindow().getDecorView(), new ArrayList<TextView>())) {
            // A folio row holds the title, a newline, then its price or status, so "Spring Issue"
            // matches "Spring Issue\nFree" but not "Spring Issue, Revised\n…". Every matching view
            // is clicked.
            if (view.getText().toString().startsWith(title + "\n")) {
                view.performClick();
            }
        }
        // Idling again runs the main-thread work that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds the thread that first reports the property as changed until released, so a download
     * can be stopped at a known point.
     */
    protected static class Gate<T> implements Signal.Handler<List<PropertyChange<T>>> {
        private final String _property;
        /**
         * Counted down only once, by the first dispatch that names the property; _released is what
         * that blocked thread waits on.
         */
        private final CountDownLatch _reached = new CountDownLatch(1);
        private final CountDownLatch _released = new CountDownLatch(1);

        protected Gate(String property) {
            _property = property;
        }

        @Override
        public void onDispatch(List<PropertyChange<T>> changes) {
            for (PropertyChange<T> change : changes) {
                // Once _reached is zero, later dispatches for the same property pass straight
                // through.
                if (change.getPropertyName().equals(_property) && _reached.getCount() > 0) {
                    _reached.countDown();
                    try {
                        // Waits at most 30 seconds; the result of await is not checked, so the
                        // thread goes on after that time either way.
                        _released.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // The interrupt flag is set again so the dispatching thread can still see
                        // it.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        public void awaitReached() throws InterruptedException {
            // Fails the test if no matching change is dispatched within 10 seconds.
            assertTrue(_reached.await(10, TimeUnit.SECONDS));
        }

        public void release() {
            // If called before the property changes, the later dispatch does not block at all.
            _released.countDown();
        }
    }
}
