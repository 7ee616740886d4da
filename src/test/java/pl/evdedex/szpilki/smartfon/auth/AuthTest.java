/*
 * Tests sign-in and sign-out end to end on the library screen, on top of LibraryFixture's test
 * server, content folder and model. signIn opens the dialog from the menu, and fill types the
 * e-mail and password and presses the positive button; the tests then wait with await for the
 * authentication state, the menu, the screen texts or the stored folios to change. Other cases
 * drive the banner's JavaScript bridge through its JsApiMediator, switch the device's connectivity
 * or stop the server, and turn on ContentViewer mode through SettingsService. entitle writes an
 * entitlement type straight into the model and persists it, so sign-out's reset can be checked
 * against a known starting point.
 */
package pl.evdedex.szpilki.smartfon.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import dagger.ObjectGraph;

import pl.evdedex.szpilki.smartfon.LibraryActivity;
import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.distribution.DistributionService;
import pl.evdedex.szpilki.smartfon.entitlement.EntitlementService;
import pl.evdedex.szpilki.smartfon.jsapi.JsApiMediator;
import pl.evdedex.szpilki.smartfon.library.LibraryFixture;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.vo.FolioDescriptor;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.purchasing.Receipt;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;

public class AuthTest extends LibraryFixture {

    /**
     * Written into users.properties as the product the test account owns.
     */
    private static final String SUMMER = "pl.evdedex.szpilki.summer";

    @Test
    public void signInFromTheDialogKeepsTheSession() throws Exception {
        LibraryActivity library = launch("Summer Issue").get();
        // A one-element array lets the lambda record the last value; it stays null until the
        // signal fires, so the final assertion shows that it fired, and with true.
        Boolean[] signal = { null };
        entitlementService().getAuthenticationChangedSignal().add(value -> signal[0] = value);

        signIn(library, "reader@example.com", "szpilki");

        await(() -> entitlementService().isAuthenticated());
        // Signing in hides the sign-in item and shows the sign-out one.
        await(() -> menu(library).findItem(R.id.menu_sign_out).isVisible() && !menu(library).findItem(R.id.menu_sign_in).isVisible());
        assertEquals(Boolean.TRUE, signal[0]);
    }

    @Test
    public void signInBringsTheAccountsEntitlementsIntoTheLibraryAndSignOutResetsThem() throws Exception {
        // Gives the account the summer product, so signing in should entitle that folio.
        Files.write(new File(_content, "users.properties").toPath(), ("reader@example.com=szpilki " + SUMMER).getBytes());
        LibraryActivity library = launch("Summer Issue\n$2.99").get();
        signIn(library, "reader@example.com", "szpilki");
        await(() -> texts(library).contains("|Summer Issue\nPurchased|"));
        // A fresh LibraryModel built on PersistenceManager reads what was stored, so this checks
        // that the entitlement reached storage and not just the live model.
        assertEquals("integrator", new LibraryModel(graph().get(PersistenceManager.class)).getFolios().get("summer").getEntitlementType());

        // entitled now: a tap downloads it, with no purchase and no alert
        AlertDialog signInDialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(library, "Summer Issue");
        await(() -> texts(library).contains("|Summer Issue\nDownloaded|"));
        // The latest dialog is still the sign-in one, so the tap opened no purchase or alert
        // dialog.
        assertSame(signInDialog, ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(library).clickMenuItem(R.id.menu_sign_out);
        await(() -> "".equals(_model.getFolios().get("summer").getEntitlementType()));
    }

    @Test
    public void wrongOrMissingCredentialsDoNotSignInAndSaySo() {
        LibraryActivity library = launch("Summer Issue").get();
        String failed = "Sign-in failed. Check your e-mail address and password.|";
        signIn(library, "reader@example.com", "wrong");
        // The trailing "|" ties the match to the end of a whole text in the joined screen texts.
        await(() -> texts(library).contains(failed));
        assertFalse(entitlementService().isAuthenticated());

        signIn(library, "reader@example.com", "szpilki");
        await(() -> !texts(library).contains(failed));
        // Signing out first makes sure the next check covers the empty e-mail attempt and not the
        // session left by the previous one.
        entitlementService().logout();
        signIn(library, "", "szpilki");
        await(() -> texts(library).contains(failed));
        assertFalse(entitlementService().isAuthenticated());

        // With the server stopped, the same valid credentials fail with the network message
        // instead.
        _server.stop();
        signIn(library, "reader@example.com", "szpilki");
        await(() -> texts(library).contains("No network connection is available.|"));
        assertFalse(entitlementService().isAuthenticated());
    }

    @Test
    public void bannerBridgeInitializesRoutesSignInAndHearsTheChangeUntilTheLibraryCloses() throws Exception {
        ActivityController<LibraryActivity> controller = launch("Summer Issue");
        LibraryActivity library = controller.get();
        // The banner web view is the first child of the content view's first child.
        ShadowWebView banner = shadowOf((android.webkit.WebView) ((ViewGroup) ((ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0));
        JsApiMediator mediator = (JsApiMediator) banner.getJavascriptInterface(JsApiMediator.JS_NAME);

        // BridgeInitialized names the page's bridge object, and LibraryAPIReady makes the library
        // push its initial state to it under '_initialize'.
        mediator.out("[{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}},"
                + "{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.0\",\"id\":\"banner\"}}]");
        assertEquals("javascript:bridge.input([{\"path\":\"authenticationService\",\"update\":{\"isUserAuthenticated\":false}}],'_initialize')",
                banner.getLastLoadedUrl());

        String displaySignIn = "{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":[{\"action\":\"call\","
                + "\"path\":\"authenticationService\",\"data\":{\"method\":\"displaySignIn\"}}]}}";
        mediator.out(displaySignIn);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        fill("reader@example.com", "szpilki");
        // Signing in from the dialog that the bridge opened pushes the new state as an '_update';
        // its keys come in a different order from the initial push.
        await(() -> banner.getLastLoadedUrl().endsWith("'_update')"));
        assertEquals("javascript:bridge.input([{\"update\":{\"isUserAuthenticated\":true},\"path\":\"authenticationService\"}],'_update')",
                banner.getLastLoadedUrl());

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // A second displaySignIn while signed in opens no new dialog.
        mediator.out(displaySignIn);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

        // the closed library's banner hears no more
        String last = banner.getLastLoadedUrl();
        // After the library is destroyed, a logout that changes authentication loads nothing into
        // its banner.
        controller.pause().stop().destroy();
        entitlementService().logout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(last, banner.getLastLoadedUrl());
    }

    @Test
    public void signOutResetsEntitlementsFromTheServerOrClearsIntegratorOnesOffline() throws Exception {
        File autumn = new File(_content, "autumn");
        autumn.mkdirs();
        // Adds a second, paid folio.
        Files.write(new File(autumn, "folio.properties").toPath(), "title=Autumn Issue\nproductId=autumn\nprice=$1\nfree=false\n".getBytes());
        LibraryActivity library = launch("Summer Issue", "Autumn Issue").get();
        // Gives autumn a receipt; every round below expects its "receipt" entitlement to survive
        // sign-out.
        entitlementService().registerReceipt("autumn", new Receipt("autumn", "order-1", 1L, "token"));
        ConnectivityManager connectivity = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // online: the device's list after logout; offline and with the server down: integrator ones cleared
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // In the online round autumn starts at "", so a stored "receipt" can only come from the
        // server's reset; the offline rounds start it at "receipt" and check that clearing leaves
        // it alone. "down" comes last because the server is never restarted.
        for (String network : new String[] { "online", "offline", "down" }) {
            shadowOf(connectivity).setActiveNetworkInfo(online);
            entitlementService().signIn("reader@example.com", "szpilki");
            entitle("summer", "integrator");
            entitle("autumn", network.equals("online") ? "" : "receipt");
            if (network.equals("offline")) {
                shadowOf(connectivity).setActiveNetworkInfo(null);
            } else if (network.equals("down")) {
                _server.stop();
            }

            shadowOf(library).clickMenuItem(R.id.menu_sign_out);
            // Waiting for the state-changing operation to end as well ensures storage is read only
            // after the whole reset is persisted.
            await(() -> "".equals(_model.getFolios().get("summer").getEntitlementType()) && _model.getCurrentStateChangingOperation() == null);

            assertFalse(entitlementService().isAuthenticated());
            Map<String, Folio> stored = new LibraryModel(graph().get(PersistenceManager.class)).getFolios();
            assertEquals("", stored.get("summer").getEntitlementType());
            assertEquals("receipt", stored.get("autumn").getEntitlementType());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void contentViewerSignsInThroughDistributionAndSignOutDropsFoliosNotInstalled() throws Exception {
        // Switches on ContentViewer through SettingsService's private map before launch, so the
        // library starts in that mode.
        Field settings = SettingsService.class.getDeclaredField("_settings");
        settings.setAccessible(true);
        ((Map<String, String>) settings.get(graph().get(SettingsService.class))).put("ContentViewer", "true");
        LibraryActivity library = launch("Summer Issue").get();
        DistributionService distribution = graph().get(DistributionService.class);
        signIn(library, "reader@example.com", "szpilki");
        await(() -> distribution.isAuthenticated());
        // The sign-in went to the distribution service, not to the entitlement service.
        assertFalse(entitlementService().isAuthenticated());

        shadowOf(library).clickMenuItem(R.id.menu_sign_out);
        // Summer was never downloaded, so sign-out drops it and the library ends up empty, in
        // storage too.
        await(() -> _model.getFolios().isEmpty() && _model.getCurrentStateChangingOperation() == null);

        assertFalse(distribution.isAuthenticated());
        assertTrue(new LibraryModel(graph().get(PersistenceManager.class)).getFolios().isEmpty());
    }

    /** The options menu as the action bar holds it. */
    private static Menu menu(LibraryActivity library) {
        try {
            // Reads the options menu from the window's panel state by reflection; an
            // AssertionError fails the test if those members are not found.
            Method panel = library.getWindow().getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
            panel.setAccessible(true);
            Object state = panel.invoke(library.getWindow(), Window.FEATURE_OPTIONS_PANEL, false);
            Field menu = state.getClass().getDeclaredField("menu");
            menu.setAccessible(true);
            return (Menu) menu.get(state);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ObjectGraph graph() {
        return MainApplication.getApplication().getApplicationGraph();
    }

    private static EntitlementService entitlementService() {
        return graph().get(EntitlementService.class);
    }

    private void entitle(String folio, String type) throws Exception {
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.entitlementType = type;
        // Updates under the model key, then persists, so the stored copy matches what the test
        // set.
        _model.getFolios().get(folio).updateWith(ModificationKey.modelKey(), descriptor);
        _model.persist();
    }

    private static void signIn(LibraryActivity library, String email, String password) {
        shadowOf(library).clickMenuItem(R.id.menu_sign_in);
        fill(email, password);
    }

    private static void fill(String email, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the e-mail field at index 0 and the password field at index 1.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(email);
        ((EditText) fields.getChildAt(1)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
