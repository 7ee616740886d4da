package pl.evdedex.szpilki.smartfon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.stub.server.PublisherServer;

/**
 * Starts the app: the publisher-server stand-in on the sample content, then the library screen,
 * whose texts it prints once the catalogue is in. Not a test of its own (surefire skips the name);
 * run it with {@code mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PublisherServer server = new PublisherServer(new File(getClass().getResource("/sample-content").toURI()));
        server.start();
        try {
            LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
            LibraryModel model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
            for (int i = 0; i < 500 && (model.getFolios().isEmpty() || model.getCurrentStateChangingOperation() != null); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("---- " + library.getTitle() + " ----");
            print(library.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
