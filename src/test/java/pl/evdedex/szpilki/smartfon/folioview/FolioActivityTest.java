/*
 * Robolectric tests that start FolioActivity the way other apps do: with an intent that carries
 * the path of a folio folder. The folio() helper writes that folder into a temporary directory: a
 * folio manifest, an article manifest per article and a small PNG per article. Each test drives
 * the reader with touch events, menu clicks and key events. It then checks the shown page, the
 * drawer, the action bar, and the FolioViewModel and PersistenceManager taken from the
 * application's Dagger graph. Pages load asynchronously, so awaitPage and await poll while idling
 * the main looper, and settle steps the drawer animation frame by frame.
 */
package pl.evdedex.szpilki.smartfon.folioview;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dagger.ObjectGraph;
import pl.evdedex.szpilki.smartfon.LibraryActivity;
import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.content.AssetView;
import pl.evdedex.szpilki.smartfon.folioview.model.FolioViewModel;
import pl.evdedex.szpilki.smartfon.folioview.toc.TocListView;
import pl.evdedex.szpilki.smartfon.folioview.view.FolioDrawerLayout;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;

/**
 * The reader, each case started as other apps start it: FolioActivity with the folder of a folio
 * the test writes (manifests and placeholder page images).
 */
@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest {

    /**
     * Gives each test fresh folders. folio() builds the folio id from the folder name, so every
     * folio written in one test has a distinct id.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test
    public void opensOnFirstArticleInReadingOrderAndFlingReadsOn() throws Exception {
        // left binding: starts on index 0, a fling to the left goes on to index 1
        ActivityController<FolioActivity> left = start(folio("portrait", "left", "portrait", "portrait"));
        awaitPage(left.get(), 0);
        // Swipes left from x 300 to x 50, which moves on by one article when the binding is left.
        fling(left.get(), 300, 50);
        awaitPage(left.get(), 1);
        assertEquals(1, currentFolio().getScrollPosition().getFocusIndex());
        fling(left.get(), 300, 50);
        // A second leftward fling on the last of the two articles leaves the focus at index 1.
        assertEquals("no article after the last", 1, currentFolio().getScrollPosition().getFocusIndex());
        // Tearing the first reader down clears the view model's folio (as homeFinishAndPause
        // shows), so currentFolio() next reflects the right-bound folio.
        left.pause().stop().destroy();

        // right binding: starts on the last index, a fling to the right reads on to index 0
        ActivityController<FolioActivity> right = start(folio("portrait", "right", "portrait", "portrait"));
        // With right binding and two articles, focus() maps an unset focus index to size minus
        // one, which is 1.
        awaitPage(right.get(), 1);
        fling(right.get(), 50, 300);
        awaitPage(right.get(), 0);

        // a new intent for another folio is the one the reader is recreated from (Android relaunches
        // with the intent that setIntent left; Robolectric's recreate reuses its first one)
        FolioActivity reader = right.get();
        // The new intent carries a one-article folio. The assertion only holds if the activity
        // passed the intent to setIntent.
        Intent other = intent(folio("portrait", "left", "portrait"));
        right.newIntent(other);
        assertEquals(other, reader.getIntent());
    }

    @Test
    public void tocBackButtonAndHud() throws Exception {
        FolioActivity activity = start(folio("portrait", "left", "portrait", "portrait")).get();
        awaitPage(activity, 0);
        FolioDrawerLayout drawer = root(activity);
        // The test fills a RoboMenu itself so it can read the back button's visibility directly;
        // Robolectric's click helper does not expose the item.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem backButton = menu.findItem(R.id.back_button);

        shadowOf(activity).clickMenuItem(R.id.toc_button);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The MENU key toggles the drawer, here closing the drawer that the TOC button opened.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // a TOC entry jumps there, saving the position left: the back button shows
        assertFalse(backButton.isVisible());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(drawer);
        // The TOC list is the drawer's second child. Position 1 selects the second article.
        TocListView toc = (TocListView) drawer.getChildAt(1);
        toc.performItemClick(null, 1, 1);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        awaitPage(activity, 1);
        assertTrue(backButton.isVisible());

        // back returns, and hides the button with nothing more to go back to
        shadowOf(activity).clickMenuItem(R.id.back_button);
        awaitPage(activity, 0);
        assertFalse(backButton.isVisible());

        // a single tap shows the HUD, another hides it; shown, it hides itself after its timer
        assertFalse(activity.getActionBar().isShowing());
        // The tap is at x 100, away from the edge. Each tap helper call already idles 400 ms, so
        // show and hide are observed separately.
        tap(activity, 100);
        assertTrue(activity.getActionBar().isShowing());
        tap(activity, 100);
        assertFalse(activity.getActionBar().isShowing());
        tap(activity, 100);
        // 3100 ms of looper time is what the test expects to exceed the HUD's hide timer.
        ShadowLooper.idleMainLooper(3100, MILLISECONDS);
        assertFalse(activity.getActionBar().isShowing());
    }

    @Test
    public void anEdgeTapShowsNoPeekingDrawerAndStillReachesTheGestures() throws Exception {
        FolioActivity activity = start(folio("portrait", "left", "portrait", "portrait")).get();
        awaitPage(activity, 0);
        FolioDrawerLayout drawer = root(activity);
        // x 6 lies in the drawer's left edge zone. The drawer must not peek out, yet the tap must
        // still toggle the HUD.
        tap(activity, 6);
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
        assertTrue(activity.getActionBar().isShowing());
        shadowOf(activity).clickMenuItem(R.id.toc_button);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void homeFinishAndPause() throws Exception {
        ActivityController<FolioActivity> controller = start(folio("portrait", "left", "portrait", "portrait"));
        FolioActivity activity = controller.get();
        awaitPage(activity, 0);
        // Kept before destroy, because destroy sets the view model's folio to null and the id is
        // needed for the persistence check.
        Folio folio = currentFolio();

        fling(activity, 300, 50);
        awaitPage(activity, 1);

        // home brings the library to the front and closes the reader
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent library = shadowOf(activity).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), library.getComponent().getClassName());
        assertTrue((library.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(activity.isFinishing());

        // finishing lets go of the views, the cached page bitmap and the view model's folio
        AssetView page = (AssetView) ((ViewGroup) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
        FolioDrawerLayout drawer = root(activity);
        controller.pause().stop().destroy();
        assertEquals(0, drawer.getChildCount());
        assertTrue(bitmap.isRecycled());
        assertNull(graph().get(FolioViewModel.class).getCurrentFolio());

        // pausing stored the reading position
        PersistenceManager persistence = graph().get(PersistenceManager.class);
        // Persistence is written off the test thread, so the check polls. A failing loadFolios
        // counts as not yet stored.
        await(() -> {
            try {
                return persistence.loadFolios().stream().anyMatch(f -> f.getId().equals(folio.getId()) && f.getScrollPosition().getFocusIndex() == 1);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void orientationNoneClosesWithToastAndLandscapeOnlyRotatesFirst() throws Exception {
        // a library folio whose manifest was never read has no orientation
        graph().get(LibraryModel.class).addFolios(ModificationKey.modelKey(), Collections.singletonList(new Folio("bare", _tmp.newFolder())));
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra(FolioActivity.ARG_FOLIO_ID, "bare");
        // Only create() runs. The looper is then idled so the posted toast and finish take effect.
        FolioActivity none = Robolectric.buildActivity(FolioActivity.class, bare).create().get();
        ShadowLooper.idleMainLooper();
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.toast_invalid_articles_error), ShadowToast.getTextOfLatestToast());

        // landscape only, on a portrait device: asks for landscape and waits for it
        ActivityController<FolioActivity> controller = Robolectric.buildActivity(FolioActivity.class,
                intent(folio("landscape", "left", "landscape", "landscape"))).create();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        // While the orientation is wrong, nothing is added to the content view.
        assertEquals(0, content(controller.get()).getChildCount());
        // "+land" switches the emulated device to landscape. configurationChange delivers it, and
        // the reader then lays out page 0 once started.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        controller.start().resume();
        awaitPage(controller.get(), 0);
    }

    @Test
    public void missingOrBadManifestFinishes() throws Exception {
        // no manifest in the folder
        FolioActivity empty = Robolectric.buildActivity(FolioActivity.class, intent(_tmp.newFolder())).create().get();
        assertTrue(empty.isFinishing());

        // a folio manifest that cannot be read
        File broken = _tmp.newFolder();
        // The root element is never closed, so the manifest cannot be parsed.
        write(new File(broken, "Folio.xml"), "<folio id=\"x\">");
        assertTrue(Robolectric.buildActivity(FolioActivity.class, intent(broken)).create().get().isFinishing());
        // Unlike the case below, an unreadable folio manifest finishes without a toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // the lazy parse fails on an article whose orientation is not the folio's: toast, then finish
        FolioActivity mixed = start(folio("portrait", "left", "portrait", "landscape")).get();
        await(mixed::isFinishing);
        assertEquals(mixed.getString(R.string.toast_invalid_articles_error), ShadowToast.getTextOfLatestToast());
    }

    // Helpers

    private File folio(String orientation, String binding, String... articleOrientations) throws Exception {
        // Writes dir/Folio.xml listing stacks a0, a1 and so on, plus dir/a<i>/Folio.xml and
        // page.png for each article. Every PNG is 20x30, but the manifest gives width 20 + i, so
        // a2 is declared 22 wide. awaitPage uses that width to tell which article is laid out.
        File dir = _tmp.newFolder();
        StringBuilder stacks = new StringBuilder();
        for (int i = 0; i < articleOrientations.length; i++) {
            stacks.append("<contentStack id=\"a").append(i).append("\" title=\"Article ").append(i).append("\"/>");
            File article = new File(dir, "a" + i);
            article.mkdirs();
            write(new File(article, "Folio.xml"), "<article orientation=\"" + articleOrientations[i]
                    + "\"><asset source=\"page.png\" width=\"" + (20 + i) + "\" height=\"30\"/></article>");
            ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), "png", new File(article, "page.png"));
        }
        write(new File(dir, "Folio.xml"), "<folio id=\"f" + dir.getName() + "\" orientation=\"" + orientation
                + "\" bindingDirection=\"" + binding + "\"><contentStacks>" + stacks + "</contentStacks></folio>");
        return dir;
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The reader is given the folder by absolute path under ARG_FOLIO_DIR.
     */
    private static Intent intent(File folioDir) {
        return new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra(FolioActivity.ARG_FOLIO_DIR, folioDir.getAbsolutePath());
    }

    /**
     * setup() takes the activity through create, start, postCreate and resume to visible.
     */
    private static ActivityController<FolioActivity> start(File folioDir) {
        return Robolectric.buildActivity(FolioActivity.class, intent(folioDir)).setup();
    }

    /**
     * The application-wide graph, so every activity in a test shares the same view model, library
     * model and persistence.
     */
    private static ObjectGraph graph() {
        return MainApplication.getApplication().getApplicationGraph();
    }

    private static Folio currentFolio() {
        return graph().get(FolioViewModel.class).getCurrentFolio();
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * The reader's whole layout is the first child of android.R.id.content.
     */
    private static FolioDrawerLayout root(Activity activity) {
        return (FolioDrawerLayout) content(activity).getChildAt(0);
    }

    /**
     * Waits (running the main looper) until the article's page is shown (article i's page is 20 + i wide).
     */
    private static void awaitPage(final Activity activity, final int index) {
        await(() -> {
            // The article view is the first child of the drawer's first child. The page counts as
            // shown only when focus matches, the width is 20 + index and its AssetView has loaded.
            ViewGroup article = (ViewGroup) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0);
            return focus() == index && article.getLayoutParams().width == 20 + index && article.getChildCount() > 0
                    && ((AssetView) article.getChildAt(0)).isLoaded();
        });
    }

    /**
     * A negative focus index means no position has been set yet. It maps to the opening article:
     * the last one for right binding, 0 otherwise. For example, -1 with right binding and two
     * articles gives 1.
     */
    private static int focus() {
        Folio folio = currentFolio();
        int index = folio.getScrollPosition().getFocusIndex();
        return index >= 0 ? index : folio.isRightBinding() ? folio.getArticles().size() - 1 : 0;
    }

    /**
     * Checks before each idle, sleeps 5 ms between checks and fails "timed out" after 5000 ms of
     * wall-clock time.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Runs 60 frames of 16 ms (960 ms of looper time), calling computeScroll after each so the
     * drawer's slide advances without any drawing.
     */
    private static void settle(FolioDrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /**
     * Down, a move at the midpoint after 20 ms and up after 40 ms, all at y 200. For 300 to 50,
     * the move is at x 175.
     */
    private static void fling(Activity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    /**
     * Down and up 10 ms apart at one point. The test then idles 400 ms so work posted for the tap
     * runs before the caller checks.
     */
    private static void tap(Activity activity, float x) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 200, 0));
        ShadowLooper.idleMainLooper(400, MILLISECONDS);
    }
}
