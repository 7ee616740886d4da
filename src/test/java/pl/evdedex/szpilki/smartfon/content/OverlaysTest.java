/*
 * Builds a two-article folio in a temporary folder, opens it in FolioActivity and checks how the
 * first article's overlays are built, placed and driven. setUp writes the manifests and images,
 * starts the reader and polls the main looper until the article frame holds the page plus one
 * child per entry of OVERLAYS; that frame is kept as _page. overlay(i) is the view for
 * OVERLAYS[i], since the page image sits at child 0. The tests check the view types, bounds and
 * scaling, scrolling and panning, the PDF crossfade, the links and the button, and the timed
 * auto-start of the slideshow and the video, which pausing the reader cancels.
 */
package pl.evdedex.szpilki.smartfon.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import pl.evdedex.szpilki.smartfon.content.overlays.ButtonOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.ImageOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.ImagePanOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.ImageSequenceOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.MultiStateOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.ScrollableFrameOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.StateView;
import pl.evdedex.szpilki.smartfon.content.overlays.VideoOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.web.WebOverlayView;
import pl.evdedex.szpilki.smartfon.folioview.FolioActivity;
import pl.evdedex.szpilki.smartfon.folioview.model.FolioViewModel;
import pl.evdedex.szpilki.smartfon.MainApplication;

/**
 * Overlays: the reader builds every overlay of the focused article through OverlayFactory, shows it
 * at its bounds and drives it through its lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
    /**
     * In milliseconds; used both as the slideshow's delay and as the video's autoStartDelay, and
     * measured against _shown.
     */
    private static final int DELAY = 1000;
    /**
     * The order matters: the overlays are added to the page in this order, and the tests find each
     * one by its index here.
     */
    private static final String[] OVERLAYS = {
        "<overlay id='img' type='image' bounds='10,20,100,50'><asset source='a.png' width='100' height='50'/></overlay>",
        "<overlay id='pdf' type='image' bounds='0,100,200,100'><asset source='p.pdf' width='200' height='100'/>"
                + "<thumbnail source='a.png' width='20' height='10'/></overlay>",
        "<overlay id='link' type='hyperlink' bounds='5,210,40,30' url='navto://two' upState='a.png'/>",
        "<overlay id='ext' type='hyperlink' bounds='50,210,40,30' url='http://127.0.0.1/ext' confirm='true'/>",
        "<overlay id='btn' type='button' bounds='100,210,40,30'><asset source='a.png' width='40' height='30'/>"
                + "<asset state='down' source='b.png' width='40' height='30'/><click url='http://127.0.0.1/btn'/></overlay>",
        "<overlay id='mso' type='multistate' bounds='0,250,100,100' autoStart='true' delay='" + DELAY + "'>"
                + "<state id='s0'><overlay id='s0img' type='image' bounds='1,2,30,40'><asset source='a.png' width='30' height='40'/></overlay></state>"
                + "<state id='s1'><overlay id='s1img' type='image' bounds='3,4,30,40'><asset source='b.png' width='30' height='40'/></overlay></state></overlay>",
        "<overlay id='web' type='webview' bounds='0,360,100,80' url='page.html'/>",
        "<overlay id='vid' type='video' bounds='110,250,100,80' url='movie.mp4' autoStart='true' autoStartDelay='" + DELAY + "'/>",
        "<overlay id='frame' type='scrollableframe' bounds='0,450,100,50' contentWidth='100' contentHeight='300'>"
                + "<overlay id='inner' type='image' bounds='0,200,100,50'><asset source='a.png' width='100' height='50'/></overlay></overlay>",
        "<overlay id='seq' type='imagesequence' bounds='110,340,50,50' fps='20'><image source='a.png'/><image source='b.png'/></overlay>",
        "<overlay id='pan' type='imagepan' bounds='170,340,50,50'><asset source='big.png' width='300' height='300'/></overlay>",
        "<overlay id='wide' type='scrollableframe' bounds='220,400,100,50' contentWidth='500' contentHeight='50'>"
                + "<overlay id='wideimg' type='image' bounds='300,0,100,50'><asset source='a.png' width='100' height='50'/></overlay></overlay>",
    };

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private ActivityController<FolioActivity> _controller;
    private FolioActivity _activity;
    private FrameLayout _page;
    /**
     * Wall-clock time taken before the reader starts, so every delay is measured from no later
     * than the article appeared.
     */
    private long _shown;

    @Before
    public void setUp() throws Exception {
        File root = _folder.newFolder("folio");
        // Two stacks: "one" holds every overlay, and "two" is a plain page used as a navigation
        // target.
        write(new File(root, "Folio.xml"), "<folio id='f' orientation='portrait' bindingDirection='left'><contentStacks>"
                + "<contentStack id='one' title='One'/><contentStack id='two' title='Two'/></contentStacks></folio>");
        write(new File(root, "one/Folio.xml"), "<article orientation='portrait'><asset source='a.png' width='320' height='480'/>"
                + "<overlays>" + String.join("", OVERLAYS) + "</overlays></article>");
        write(new File(root, "two/Folio.xml"), "<article orientation='portrait'><asset source='a.png' width='320' height='480'/></article>");
        png(new File(root, "one/a.png"), 20, 10, Color.RED);
        png(new File(root, "one/b.png"), 20, 10, Color.BLUE);
        png(new File(root, "one/big.png"), 300, 300, Color.GREEN);
        png(new File(root, "two/a.png"), 20, 10, Color.RED);
        // Not a real PDF, so the PDF layers cannot render.
        write(new File(root, "one/p.pdf"), "not a pdf");

        Intent intent = new Intent(MainApplication.getAppContext(), FolioActivity.class).putExtra(FolioActivity.ARG_FOLIO_DIR, root.getAbsolutePath());
        _shown = System.currentTimeMillis(); // no later than the article comes into view
        _controller = Robolectric.buildActivity(FolioActivity.class, intent).setup();
        _activity = _controller.get();
        // Polls for up to five seconds, idling the main looper each round, until the frame holds
        // the page and all 12 overlays.
        for (long end = System.currentTimeMillis() + 5000; articleFrame().getChildCount() < 1 + OVERLAYS.length; Thread.sleep(10)) {
            assertTrue("article one was not shown", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        _page = articleFrame();
    }

    @Test
    public void everyOverlayIsBuiltAndShownAtItsBounds() {
        // Both hyperlinks and the button become ButtonOverlayView, and the PDF image becomes a
        // CrossfadeView. Only the first 11 overlays are checked here; "wide" is covered by the
        // scrolling test.
        Class<?>[] types = { AssetView.class, CrossfadeView.class, ButtonOverlayView.class, ButtonOverlayView.class, ButtonOverlayView.class,
                MultiStateOverlayView.class, WebOverlayView.class, VideoOverlayView.class, ScrollableFrameOverlayView.class,
                ImageSequenceOverlayView.class, ImagePanOverlayView.class };
        int[][] bounds = { {10, 20, 100, 50}, {0, 100, 200, 100}, {5, 210, 40, 30}, {50, 210, 40, 30}, {100, 210, 40, 30},
                {0, 250, 100, 100}, {0, 360, 100, 80}, {110, 250, 100, 80}, {0, 450, 100, 50}, {110, 340, 50, 50}, {170, 340, 50, 50} };
        for (int i = 0; i < types.length; i++) {
            View view = overlay(i);
            assertEquals(types[i], view.getClass());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // The manifest entry is the failure message, to show which overlay is out of place.
            assertEquals(OVERLAYS[i], bounds[i][0], params.leftMargin);
            assertEquals(bounds[i][1], params.topMargin);
            assertEquals(bounds[i][2], params.width);
            assertEquals(bounds[i][3], params.height);
        }
        // The page, overlays and all, is scaled to fit the screen.
        View screen = (View) _page.getParent();
        // The 320x480 page is scaled by the smaller of the two ratios to fit; a 300x470 screen,
        // for example, gives min(0.9375, 0.979) = 0.9375. Below 1, the page coordinates differ
        // from the screen coordinates.
        assertEquals(Math.min(screen.getWidth() / 320f, screen.getHeight() / 480f), _page.getScaleX(), 0.001f);
        assertTrue(_page.getScaleX() < 1);
        // In view, each shows its content: the image, the web page, the first image of the sequence, the panned image.
        assertTrue(((AssetView) overlay(0)).isLoaded());
        // A relative web URL resolves against the article's folder.
        assertEquals("file://" + new File(_folder.getRoot(), "folio/one/page.html").getAbsolutePath(),
                shadowOf((WebOverlayView) overlay(6)).getLastLoadedUrl());
        assertNotNull(((ImageSequenceOverlayView) overlay(9)).getDrawable());
        assertNotNull(((ImagePanOverlayView) overlay(10)).getDrawable());
        assertNotNull(((ButtonOverlayView) overlay(4)).getDrawable());

        // The frame's own overlay sits in its taller content area.
        ViewGroup scroller = (ViewGroup) ((ViewGroup) overlay(8)).getChildAt(0);
        // The scroller's content holds the inner overlay at its manifest top of 200, beyond the
        // frame's 50-pixel height, and it is loaded all the same.
        View inner = ((ViewGroup) scroller.getChildAt(0)).getChildAt(0);
        assertEquals(200, ((FrameLayout.LayoutParams) inner.getLayoutParams()).topMargin);
        assertTrue(((AssetView) inner).isLoaded());
    }

    @Test
    public void framesScrollToTheEndOfTheirContentAndAPanFollowsTheFingerOnTheScaledPage() {
        // the content is its manifest's size, larger than its furthest overlay, either way
        ScrollView frame = (ScrollView) ((ViewGroup) overlay(8)).getChildAt(0);
        frame.scrollTo(0, 1000);
        // Scrolling clamps at the content height minus the frame height: 300 - 50 = 250. The inner
        // image ends at 250, inside that content.
        assertEquals(300 - 50, frame.getScrollY());
        HorizontalScrollView wide = (HorizontalScrollView) ((ViewGroup) overlay(11)).getChildAt(0);
        wide.scrollTo(1000, 0);
        // Likewise the width: 500 - 100 = 400, past the wide image's right edge at 400.
        assertEquals(500 - 100, wide.getScrollX());

        // a drag 40 px to the left, then 20 back, then far on: the image follows, up to its edge
        ImagePanOverlayView pan = (ImagePanOverlayView) overlay(10);
        // The pan overlay's centre in page coordinates, 170 + 25 and 340 + 25, mapped through the
        // page's scale and then offset by its position to screen coordinates.
        float[] start = { 195, 365 };
        _page.getMatrix().mapPoints(start);
        float x = start[0] + _page.getLeft();
        float y = start[1] + _page.getTop();
        ViewGroup screen = (ViewGroup) _page.getParent();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 60; i++) {
            // Moves 1-40 reach x - 40, and moves 41-60 come back to x - 20.
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x - (i <= 40 ? i : 80 - i), y, 0));
        }
        // A 20-pixel drag on screen is 20 / scale on the unscaled page; dragging left scrolls the
        // image right, so the scroll is positive.
        assertEquals(20 / _page.getScaleX(), pan.getScrollX(), 1);
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 61, MotionEvent.ACTION_MOVE, x - 400, y, 0));
        // A 400-pixel drag clamps at the image width minus the view width: 300 - 50 = 250.
        assertEquals(300 - 50, pan.getScrollX());
    }

    @Test
    public void pdfImageIsACrossfadeOfThumbnailFullPageAndViewport() {
        CrossfadeView crossfade = (CrossfadeView) overlay(1);
        // The children are the thumbnail, the full page and the viewport, in that order.
        assertEquals(3, crossfade.getChildCount());
        ImageOverlayView thumbnail = (ImageOverlayView) crossfade.getChildAt(0);
        // The PDF can't be rendered here, so the thumbnail is the best loaded layer, and the only one shown.
        assertTrue(thumbnail.isLoaded());
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        for (int i = 1; i < 3; i++) {
            assertFalse(((ImageOverlayView) crossfade.getChildAt(i)).isLoaded());
            assertEquals(View.INVISIBLE, crossfade.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void navtoLinkGoesToTheArticleAndDropsTheLeftArticlesActions() {
        ButtonOverlayView button = (ButtonOverlayView) overlay(4);
        ShadowLog.clear();
        overlay(2).performClick();
        ShadowLooper.idleMainLooper();

        // Index 1 is stack "two".
        assertEquals(1, currentFolio().getScrollPosition().getFocusIndex());
        assertTrue(articleFrame() != _page);
        // The hyperlink's button does not track its own taps.
        assertFalse(logged("Overlay event click: overlay link"));

        // Article one's overlays are gone from the binding service: a late tap does nothing.
        button.performClick();
        assertNull(shadowOf(_activity).getNextStartedActivity());
    }

    @Test
    public void externalLinksOpenOutsideAfterConfirmationWhenAsked() {
        ShadowLog.clear();
        // A click URL without confirm opens at once in an ACTION_VIEW intent, and the tap is
        // logged.
        overlay(4).performClick();
        Intent intent = shadowOf(_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/btn"), intent.getData());
        assertTrue(logged("Overlay event click: overlay btn"));

        // With confirm='true', nothing starts until the dialog's positive button is pressed.
        overlay(3).performClick();
        assertNull(shadowOf(_activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        intent = shadowOf(_activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://127.0.0.1/ext"), intent.getData());
    }

    @Test
    public void multiStateShowsOneStateAndAutoStartsWithVideoAfterTheDelay() throws Exception {
        MultiStateOverlayView multiState = (MultiStateOverlayView) overlay(5);
        VideoView video = (VideoView) ((ViewGroup) overlay(7)).getChildAt(0);
        // State s0's image sits at 1,2.
        assertShownState(multiState, 1, 2);

        // Waits up to three seconds for the delayed auto-start, idling the looper.
        for (long end = System.currentTimeMillis() + 3000; !video.isPlaying(); Thread.sleep(20)) {
            assertTrue("the video did not start", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the video started before its delay", System.currentTimeMillis() - _shown >= DELAY);
        assertEquals(Uri.fromFile(new File(_folder.getRoot(), "folio/one/movie.mp4")).toString(), shadowOf(video).getVideoURIString());
        // Then waits for the slideshow to move on to s1, whose image sits at left 3.
        for (long end = System.currentTimeMillis() + 3000; shownStateLeft(multiState) != 3; Thread.sleep(20)) {
            assertTrue("the slideshow did not start", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertShownState(multiState, 3, 4);
    }

    @Test
    public void pausingTheReaderCancelsAPendingAutoStart() throws Exception {
        MultiStateOverlayView multiState = (MultiStateOverlayView) overlay(5);
        VideoView video = (VideoView) ((ViewGroup) overlay(7)).getChildAt(0);
        _controller.pause();
        // Pausing after the delay would make the test prove nothing, so that is checked first.
        assertTrue("the reader paused after the delay ran out", System.currentTimeMillis() - _shown < DELAY);
        // Sleeps until 150 ms after the delay would have run out, then idles, so any start still
        // posted would have run by now.
        Thread.sleep(_shown + DELAY + 150 - System.currentTimeMillis());
        ShadowLooper.idleMainLooper();
        assertFalse(video.isPlaying());
        assertShownState(multiState, 1, 2);
    }

    private static void assertShownState(MultiStateOverlayView multiState, int left, int top) {
        // A multistate overlay shows one StateView at a time, with that state's single image.
        assertEquals(1, multiState.getChildCount());
        StateView state = (StateView) multiState.getChildAt(0);
        assertEquals(1, state.getChildCount());
        assertTrue(((AssetView) state.getChildAt(0)).isLoaded());
        assertEquals(left, shownStateLeft(multiState));
        assertEquals(top, ((FrameLayout.LayoutParams) state.getChildAt(0).getLayoutParams()).topMargin);
    }

    private static int shownStateLeft(MultiStateOverlayView multiState) {
        // The image's left margin tells the states apart: 1 for s0 and 3 for s1.
        return ((FrameLayout.LayoutParams) ((StateView) multiState.getChildAt(0)).getChildAt(0).getLayoutParams()).leftMargin;
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FOLIO_VIEW")) {
            // A prefix match, so extra text after the message still counts.
            if (item.msg.startsWith(message)) return true;
        }
        return false;
    }

    private pl.evdedex.szpilki.smartfon.model.Folio currentFolio() {
        return MainApplication.getApplication().getApplicationGraph().get(FolioViewModel.class).getCurrentFolio();
    }

    private FrameLayout articleFrame() {
        ViewGroup content = _activity.findViewById(android.R.id.content);
        // The article frame is three levels below the content view's first child.
        return (FrameLayout) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    private View overlay(int index) {
        // Child 0 is the page image, so overlay i is child i + 1.
        return _page.getChildAt(index + 1);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void png(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value does not change the written file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
