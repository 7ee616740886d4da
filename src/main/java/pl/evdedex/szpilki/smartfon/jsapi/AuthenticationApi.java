/*
 * Bridges the authentication state to JavaScript as "authenticationService". On activation it
 * subscribes a handler to the provider's authentication-changed signal, and that handler pushes an
 * isUserAuthenticated update through sendUpdate to the registered mediators; onDeactivate removes
 * the same handler. getInitJson supplies the starting state, and call answers a "displaySignIn"
 * request by opening sign-in on the current LibraryActivity. onActivate has to run before
 * onDeactivate, because the handler field stays null until onActivate creates it.
 */
package pl.evdedex.szpilki.smartfon.jsapi;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import pl.evdedex.szpilki.smartfon.LibraryActivity;
import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.signal.Signal;

/**
 * Registers for authentication change notifications via AuthenticationProvider and
 * notifies JavaScript when such notifications pop up. Allows JavaScript to request display of a SignIn view.
 *
 */
@Singleton
public class AuthenticationApi extends JsApiService {
    static final String IS_USER_AUTHENTICATED_KEY = "isUserAuthenticated";

    private AuthenticationProvider _authenticationProvider;
    /**
     * Kept in a field so that onDeactivate removes exactly the instance that onActivate added.
     */
    private Signal.Handler<Boolean> _authenticationChangedHandler = null;

    @Inject
    AuthenticationApi(AuthenticationProvider authenticationProvider) {
        _authenticationProvider = authenticationProvider;
    }

    @Override
    public String getName() {
        // This name is the service's key in the mediator's map and also the first path segment of
        // actions, so a path of "authenticationService.x" is routed here.
        return "authenticationService";
    }

    @Override
    public JSONObject onActivate() {
        _authenticationChangedHandler = new Signal.Handler<Boolean>(){

            @Override
            public void onDispatch(Boolean isAuthenticatedNow) {
                JSONObject message = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    data.put(IS_USER_AUTHENTICATED_KEY, isAuthenticatedNow);
                    message.put(UPDATE_KEY, data);
                    // The path is null, so the full path is just "authenticationService". The
                    // update is dropped if the service is no longer active.
                    sendUpdate(message);
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
        // The base class returns getInitJson, so the initial state is read after the handler is
        // registered.
        return super.onActivate();
    }

    @Override
    public void onDeactivate() {
        _authenticationProvider.getAuthenticationChangedSignal().remove(_authenticationChangedHandler);
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject init = null;
        try {
            init = new JSONObject();
            JSONObject update = new JSONObject();
            init.put(PATH_KEY, getName());
            // For a signed-out user this gives
            // {"path":"authenticationService","update":{"isUserAuthenticated":false}}.
            update.put(IS_USER_AUTHENTICATED_KEY, _authenticationProvider.isAuthenticated());
            init.put(UPDATE_KEY, update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // A null result is passed on by activate, and the mediator's initializeServices leaves
            // null entries out of the initialize message.
            init = null;
        }
        return init;
    }

    @Override
    protected void call(JsApiAction jsApiAction) {
        // Check if the action is calling "displaySignIn"
        try {
            // getString throws JSONException when "method" is absent, and the handler below logs
            // it. A request made while the user is already authenticated is ignored.
            if (jsApiAction.data.getString(METHOD_KEY).equals("displaySignIn")
                    && !_authenticationProvider.isAuthenticated()) {
                final Activity currentActivity = MainApplication.getCurrentActivity();
                // instanceof is false for null, so nothing happens unless a LibraryActivity is
                // current.
                if (currentActivity instanceof LibraryActivity) {
                    // Actions arrive through the mediator's @JavascriptInterface method, which
                    // Android runs off the UI thread, so the view change is posted to the UI
                    // thread.
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((LibraryActivity)currentActivity).showAuthentication();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }
}
