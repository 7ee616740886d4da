/*
 * Tests the library screen's catalogue updates against the PublisherServer that LibraryFixture
 * starts. The first launch must list the sample folios with their prices. After folio.properties
 * files are rewritten, a later launch must change the existing Folio objects in place, add new
 * ones and store them. Failures such as no network, a server error or a catalogue entry without an
 * id must keep the two sample folios and show a message. Each test starts a new activity to get
 * another catalogue read.
 */
package pl.evdedex.szpilki.smartfon.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

import pl.evdedex.szpilki.smartfon.LibraryActivity;
import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.stub.server.PublisherServer;

public class LibraryTest extends LibraryFixture {

    @Test
    public void startListsTheCataloguesFoliosWithTheirPrices() {
        // launch waits until both titles are on screen before the text is read.
        String texts = texts(launch("Spring Issue", "Summer Issue").get());

        // The trailing '|' checks that the second line of the row is exactly the price, or "Free"
        // for a free folio.
        assertTrue(texts, texts.contains("Spring Issue\nFree|"));
        assertTrue(texts, texts.contains("Summer Issue\n$2.99|"));
    }

    @Test
    public void nextUpdateChangesKnownFoliosAndAddsNewOnesAndPersistsThem() throws Exception {
        launch("Spring Issue");
        // The Folio object is kept so the test can later check that the update reused it.
        Folio spring = _model.getFolios().get("spring");
        // Rewrites spring's served properties and creates a new autumn folder, so the next
        // catalogue holds a changed title and a third folio.
        writeFields("spring", "Spring Issue, Revised", "", true);
        writeFields("autumn", "Autumn Issue", "$3.49", false);

        String texts = texts(launch("Autumn Issue", "Spring Issue, Revised").get());
        // The list can appear before storing ends, so the test waits until the model has no
        // state-changing operation.
        await(() -> _model.getCurrentStateChangingOperation() == null); // persisted after the list shows

        assertTrue(texts, texts.contains("Autumn Issue\n$3.49|"));
        // assertSame checks that the known folio was updated in place, not replaced.
        assertSame(spring, _model.getFolios().get("spring"));
        // A second LibraryModel built on the same PersistenceManager reads what was stored, not
        // the in-memory model.
        Map<String, Folio> stored = new LibraryModel(MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class)).getFolios();
        assertEquals("Spring Issue, Revised", stored.get("spring").getTitle());
        assertEquals("$3.49", stored.get("autumn").getPrice());
        // Three folios: spring and summer from the sample, plus autumn.
        assertEquals(3, stored.size());
    }

    @Test
    public void failedUpdatesKeepTheFoliosAndShowWhatWentWrong() throws Exception {
        launch("Spring Issue", "Summer Issue");
        ConnectivityManager connectivity = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the next update fail before any request; the saved
        // info is restored right after.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        expectFailure("No network connection is available.");
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // The publisher is stopped and a bare HttpServer on loopback port 8765 answers every path
        // with the status and body held in answer, which the test changes between launches.
        _server.stop();
        // An array lets the handler lambda read values that are changed after it is created.
        String[] answer = { "500", "" };
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        other.createContext("/", exchange -> {
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            // Under HttpExchange, a length of -1 means no body; otherwise the body length is sent.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            expectFailure("The list of issues could not be updated.");
            answer[0] = "200";
            // A status of 200 with a folio entry that has no id attribute must still fail the
            // update.
            answer[1] = "<catalogue><folio title=\"No id\"/></catalogue>";
            expectFailure("The download failed.");
        } finally {
            // finally puts a running PublisherServer back, so stopServer in @After has a server to
            // stop even if an assertion failed.
            other.stop(0);
            _server = new PublisherServer(_content);
            _server.start();
        }
    }

    private void expectFailure(String message) {
        // With no titles, launch returns at once, and the wait is for the message, framed as a
        // whole TextView.
        LibraryActivity library = launch().get();
        await(() -> texts(library).contains("|" + message + "|"));
        String texts = texts(library);
        assertTrue(texts, texts.contains("Spring Issue\nFree|") && texts.contains("Summer Issue\n$2.99|"));
        // A failed update neither adds nor removes folios: the two sample folios stay.
        assertEquals(2, _model.getFolios().size());
    }

    /**
     * mkdirs creates the folder for a new folio. Files.write truncates an existing file, so every
     * field in it is replaced.
     */
    private void writeFields(String folio, String title, String price, boolean free) throws Exception {
        File folder = new File(_content, folio);
        folder.mkdirs();
        Files.write(new File(folder, "folio.properties").toPath(),
                ("title=" + title + "\nprice=" + price + "\nfree=" + free + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
