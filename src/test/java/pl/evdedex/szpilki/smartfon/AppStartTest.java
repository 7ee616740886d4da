package pl.evdedex.szpilki.smartfon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.inject.Inject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.library.operation.SignOut;

/**
 * The application starts: MainApplication builds the graph from ApplicationModule and runs the
 * static injections.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationBuildsGraphAndInjects() throws Exception {
        MainApplication app = MainApplication.getApplication();
        assertNotNull(app);
        assertNotNull(app.getApplicationGraph());

        // A type from the injects list is fetched with its members injected, through its own adapter.
        SignOut signOut = app.getApplicationGraph().get(SignOut.class);
        for (Field field : SignOut.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(Inject.class)) {
                field.setAccessible(true);
                assertNotNull(field.getName(), field.get(signOut));
            }
        }

        // The static injections ran: every @Inject static field of a model class is set.
        boolean found = false;
        for (Field field : Folio.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.isAnnotationPresent(Inject.class)) {
                field.setAccessible(true);
                assertNotNull(field.getName(), field.get(null));
                found = true;
            }
        }
        assertTrue(found);
    }
}
