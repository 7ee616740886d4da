/*
 * Robolectric tests of folio downloads started from LibraryActivity, built on LibraryFixture's
 * launch, tap, texts, await and content folders. Gate listeners are added to a folio's or
 * article's changed signal under a property name; the tests call awaitReached() to hold a download
 * at that point and release() to let it go on. Listeners also record installs in _installed.
 * Together these let the tests order, pause, resume and cancel downloads. Each test then checks
 * row texts, the activities started and operation states.
 */
package pl.evdedex.szpilki.smartfon.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import pl.evdedex.szpilki.smartfon.LibraryActivity;
import pl.evdedex.szpilki.smartfon.folioview.FolioActivity;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.vo.FolioDescriptor;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;
import pl.evdedex.szpilki.smartfon.utils.operation.OperationState;

public class DownloadTest extends LibraryFixture {

    /**
     * Folio ids in the order their isInstalled property changed. It is a synchronized list because
     * await polls it while the signal listeners append.
     */
    private final List<String> _installed = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Keyed on "isViewable", these hold each folio's download once its first article is in.
     */
    private final Gate<Folio> _springGate = new Gate<Folio>("isViewable");
    private final Gate<Folio> _summerGate = new Gate<Folio>("isViewable");

    @Test
    public void aDownloadedFolioOpensByItselfAndOnATapAfterTheReaderCloses() {
        ActivityController<LibraryActivity> library = launch("Spring Issue");
        tap(library.get(), "Spring Issue");
        // Row texts appear as title, newline, status, with rows separated by "|".
        await(() -> texts(library.get()).contains("Spring Issue\nDownloaded|"));
        Folio spring = _model.getFolios().get("spring");
        assertTrue(new File(spring.getArticles().get(1).getRoot(), "page.png").isFile());
        // Exactly one reader is started by itself when the download completes.
        Intent opened = started().getNextStartedActivity();
        assertEquals("spring", opened.getStringExtra(FolioActivity.ARG_FOLIO_ID));
        assertNull(started().getNextStartedActivity());

        // The library is paused while the reader runs, and the reader is finished and destroyed
        // before the library resumes. A later tap on the downloaded folio opens it directly.
        library.pause();
        ActivityController<FolioActivity> reader = Robolectric.buildActivity(FolioActivity.class, opened).setup();
        reader.get().finish();
        reader.pause().stop().destroy();
        library.resume();
        tap(library.get(), "Spring Issue");
        assertEquals("spring", started().getNextStartedActivity().getStringExtra(FolioActivity.ARG_FOLIO_ID));
    }

    @Test
    public void aNewerDownloadPausesTheRunningOneWhichCompletesAfterIt() throws Exception {
        pauseSpringUnderSummer(launch("Spring Issue", "Summer Issue"));
        _springGate.release();
        _summerGate.release();
        await(() -> _installed.size() == 2);
        // Summer paused spring, so summer installs first and spring completes after it.
        assertEquals(Arrays.asList("summer", "spring"), _installed);
    }

    @Test
    public void tappingAPausedDownloadResumesItAheadOfTheRunningOneAndTheRowsSaySo() throws Exception {
        ActivityController<LibraryActivity> library = launch("Spring Issue", "Summer Issue");
        pauseSpringUnderSummer(library);
        // "Downloading 1/2" is the row status once one of two articles is in.
        await(() -> texts(library.get()).contains("|Spring Issue\nPaused|") && texts(library.get()).contains("|Summer Issue\nDownloading 1/2|"));
        // Tapping the paused folio resumes it and pauses the running one; the rows show this at
        // once, without waiting.
        tap(library.get(), "Spring Issue");
        assertTrue(texts(library.get()).contains("|Spring Issue\nDownloading 1/2|"));
        assertTrue(texts(library.get()).contains("|Summer Issue\nPaused|"));
        _springGate.release();
        _summerGate.release();
        await(() -> _installed.size() == 2);
        assertEquals(Arrays.asList("spring", "summer"), _installed);
    }

    @Test
    public void aCancelledDownloadIsDroppedAndThePausedOneCompletes() throws Exception {
        pauseSpringUnderSummer(launch("Spring Issue", "Summer Issue"));
        Operation<?> summerDownload = _model.getFolios().get("summer").getCurrentStateChangingOperation();
        summerDownload.cancel();
        _springGate.release();
        _summerGate.release();
        await(() -> _installed.contains("spring"));
        // Only spring and summer are watched; summer's operation ends cancelled and never
        // installs.
        assertEquals(OperationState.CANCELLED, summerDownload.getState());
        assertEquals(Arrays.asList("spring"), _installed);
    }

    @Test
    public void aDownloadCancelledWhilePausedIsDroppedWhenItComesUp() throws Exception {
        Path spring = new File(_content, "spring").toPath();
        // Files.walk yields the spring folder first, so each directory is copied before the files
        // under it.
        try (Stream<Path> files = Files.walk(spring)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, new File(_content, "autumn").toPath().resolve(spring.relativize(file).toString()));
            }
        }
        // Autumn's properties replace spring's: empty productId and price, and free.
        Files.write(new File(_content, "autumn/folio.properties").toPath(), "title=Autumn Issue\nproductId=\nprice=\nfree=true\n".getBytes());
        ActivityController<LibraryActivity> library = launch("Spring Issue", "Summer Issue", "Autumn Issue");
        pauseSpringUnderSummer(library);
        Operation<?> summerDownload = _model.getFolios().get("summer").getCurrentStateChangingOperation();
        Gate<Folio> autumnGate = new Gate<Folio>("isViewable");
        _model.getFolios().get("autumn").getChangedSignal().add(autumnGate);
        tap(library.get(), "Autumn Issue");
        // Tapping autumn pauses the running summer download; the gate holds autumn once it is
        // viewable.
        autumnGate.awaitReached();
        // cancel() returns true here, on a download that is paused rather than running.
        assertTrue(summerDownload.isPaused() && summerDownload.cancel());
        _springGate.release();
        _summerGate.release();
        autumnGate.release();
        await(() -> _installed.contains("spring"));
        // _installed only watches spring and summer, so this shows the cancelled summer is dropped
        // when it would come up.
        assertEquals(Arrays.asList("spring"), _installed);
    }

    @Test
    public void theReaderReadsLaterArticlesAsTheyArrive() throws Exception {
        ActivityController<LibraryActivity> library = launch("Spring Issue");
        Folio spring = _model.getFolios().get("spring");
        Gate<Article> secondPart = new Gate<Article>("currentStateChangingOperation");
        // Article 1 exists only once the articles property changes, so the gate is attached then.
        // It holds the second article at its currentStateChangingOperation change.
        spring.getChangedSignal().add(changes -> {
            if (changes.get(0).getPropertyName().equals("articles")) {
                spring.getArticles().get(1).getChangedSignal().add(secondPart);
            }
        });
        tap(library.get(), "Spring Issue");
        secondPart.awaitReached();
        library.pause();
        // The reader opens from the intent started by the download, while the second article is
        // still held.
        Robolectric.buildActivity(FolioActivity.class, started().getNextStartedActivity()).setup();
        await(() -> spring.getArticles().get(0).isArticleManifestLoaded());
        assertFalse(spring.getArticles().get(1).isArticleManifestLoaded());

        secondPart.release();
        await(() -> spring.getArticles().get(1).isArticleManifestLoaded());
    }

    @Test
    public void aMissingArticleFailsTheDownloadWithTheDeliveryMessageAndATapFetchesItOnceServed() throws Exception {
        // Moving the shoes article out of the served content makes spring's download miss an
        // article.
        File shoes = new File(_content, "spring/shoes");
        File aside = new File(_folder.getRoot(), "shoes");
        assertTrue(shoes.renameTo(aside));
        ActivityController<LibraryActivity> library = launch("Spring Issue");
        tap(library.get(), "Spring Issue");
        await(() -> texts(library.get()).contains("|The issue could not be delivered.|"));
        assertFalse(_model.getFolios().get("spring").isInstalled());

        // With the folder back in place, a tap fetches the folio again.
        assertTrue(aside.renameTo(shoes));
        tap(library.get(), "Spring Issue");
        await(() -> texts(library.get()).contains("|Spring Issue\nDownloaded|"));
    }

    @Test
    public void aFolioThatCannotBeStoredFailsWithTheStorageMessage() throws Exception {
        ActivityController<LibraryActivity> library = launch("Spring Issue");
        File root = _model.getFolios().get("spring").getRoot();
        // A plain file created where the folio's root folder goes makes storing fail.
        root.getParentFile().mkdirs();
        assertTrue(root.createNewFile());
        tap(library.get(), "Spring Issue");
        await(() -> texts(library.get()).contains("|The issue could not be stored.|"));
    }

    @Test
    public void aFolioDoesNotOpenByItselfWhileTheLibraryIsNotInFront() throws Exception {
        ActivityController<LibraryActivity> library = launch("Spring Issue");
        Folio spring = _model.getFolios().get("spring");
        // The gate holds the download at its first currentStateChangingOperation change, so the
        // library can be paused before it completes.
        Gate<Folio> started = new Gate<Folio>("currentStateChangingOperation");
        spring.getChangedSignal().add(started);
        tap(library.get(), "Spring Issue");
        started.awaitReached();
        library.pause();
        started.release();
        await(spring::isInstalled);
        // The library was not in front when the install completed, so no reader was started.
        assertNull(started().getNextStartedActivity());
    }

    /**
     * Starts spring's download and holds it once its first article is in, then starts summer's
     * (an entitled folio), which pauses spring's, and holds it likewise.
     */
    private void pauseSpringUnderSummer(ActivityController<LibraryActivity> library) throws Exception {
        Folio spring = _model.getFolios().get("spring");
        Folio summer = _model.getFolios().get("summer");
        // A descriptor with entitlementType "receipt", applied under the model key, makes summer
        // the entitled folio whose download pauses spring's.
        FolioDescriptor entitled = new FolioDescriptor();
        entitled.entitlementType = "receipt";
        summer.updateWith(ModificationKey.modelKey(), entitled);
        // Records each install in order, keyed on the isInstalled property change.
        for (Folio folio : Arrays.asList(spring, summer)) {
            folio.getChangedSignal().add(changes -> {
                if (changes.get(0).getPropertyName().equals("isInstalled")) {
                    _installed.add(folio.getId());
                }
            });
        }
        spring.getChangedSignal().add(_springGate);
        summer.getChangedSignal().add(_summerGate);
        tap(library.get(), "Spring Issue");
        _springGate.awaitReached();
        tap(library.get(), "Summer Issue");
        _summerGate.awaitReached();
        // Spring's download must be paused, not cancelled, once summer's is running.
        assertTrue(spring.getCurrentStateChangingOperation().isPaused());
    }

    /**
     * Robolectric's record of started activities. getNextStartedActivity consumes one entry per
     * call, which is why a second call can return null.
     */
    private static ShadowApplication started() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }
}
