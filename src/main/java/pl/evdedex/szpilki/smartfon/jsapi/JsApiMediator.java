package pl.evdedex.szpilki.smartfon.jsapi;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.utils.Version;
import pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils;

/**
 * Each WebView should have it's own mediator, which acts as a bridge between JS (sending and receiving JSON objects)
 * and app's services which are exposed to JS. Therefore all JS service initializations and calls go through here
 * and are dispatched to appropriate JsApiService instances, which will (depending on the state) send something behind the bridge.
 *
 */
public class JsApiMediator {
    /**
     * Javascript global variable name. It will be accessible as window[JS_NAME].
     */
    public static final String JS_NAME = "_adobedps_native_bridge";

    /**
     * Message size above which a message could be sent in parts.
     */
    public static int MESSAGE_CHUNK_SIZE = 1024 * 1024; // 1MB
    private Map<String, JsApiService> _services = new HashMap<String, JsApiService>();

    private String _bridgeLocation = null;
    private Version _apiVersion = null;
    private String _apiId = null;
    private Boolean _canSendPartialInput = null;

    private WebView _webView = null;

    @Inject AuthenticationApi _authenticationApi;
    @Inject ReceiptApi _receiptApi;
    @Inject ThreadUtils _threadUtils;

    /**
     * Creates mediator
     * @param webView needs to be a webView with enabled JavaScript and added JsApiMediator object
     *                with name that equals JS_NAME
     */
    public JsApiMediator(WebView webView) {
        _webView = webView;
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _services.put(_authenticationApi.getName(), _authenticationApi);
        _services.put(_receiptApi.getName(), _receiptApi);
        // A closed WebView's services let go of this mediator.
        webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                deactivateServices();
            }
        });
    }

    /**
     * You can call such method only from JavaScript!!
     * @param jsonString JSON object or array of objects sent by the bridge
     */
    @JavascriptInterface
    public void out(String jsonString) {
        try {
            Object jsonData = new JSONTokener(jsonString).nextValue();
            if (jsonData instanceof JSONArray) {
                JSONArray array = (JSONArray) jsonData;
                for (int i = 0, count = array.length(); i < count; i++) {
                    processJson(array.getJSONObject(i));
                }
            } else if (jsonData instanceof JSONObject) {
                processJson((JSONObject) jsonData);
            }
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", jsonString);
        }
    }

    /**
     * This method is accessible only from services.
     * @param json - JSON object to send to JS.
     */
    public void sendJsonUpdate(JSONObject json, String path) {
        try {
            json.put(JsApiService.PATH_KEY, path);
            JSONArray array = new JSONArray();
            array.put(json);
            sendToBridge(array, "_update");
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    private void initializeServices() {
        JSONArray initJson = new JSONArray();
        for (JsApiService service : _services.values()) {
            JSONObject json = service.activate(this);
            if (json != null) {
                initJson.put(json);
            }
        }
        sendToBridge(initJson, "_initialize");
    }

    private void deactivateServices() {
        for (JsApiService service : _services.values()) {
            service.deactivate(this);
        }
    }

    private void processJson(JSONObject json) throws JSONException {
        JSONObject event = json.getJSONObject("event");
        String eventType = event.getString("type");
        if (eventType.equals("BridgeInitialized")) {
            _bridgeLocation = event.getString("bridgeLocation");
        } else if (eventType.equals("LibraryAPIReady")) {
            _apiVersion = Version.fromString(event.getString("version"));
            _apiId = event.getString("id");
            DpsLog.v(DpsLogCategory.JS_BRIDGE, "LibraryAPIReady: version: %s id: %s", _apiVersion, _apiId);
            initializeServices();
        } else if (eventType.equals("LibraryAPIActions")) {
            JSONArray actionsDatas = event.getJSONArray("actions");
            for (int i = 0, l = actionsDatas.length(); i < l; i++) {
                JsApiAction action = new JsApiAction(actionsDatas.getJSONObject(i));
                if (_services.containsKey(action.getDestination())) {
                    _services.get(action.getDestination()).processAction(action);
                }
            }
        }
    }

    private boolean canSendPartialInput() {
        if (_canSendPartialInput == null) {
            _canSendPartialInput = _apiVersion.compareTo(new Version(1, 0)) > 0;
        }
        return _canSendPartialInput;
    }

    private void sendToBridge(JSONArray jsonToSend, final String method) {
        final String messageString = jsonToSend.toString();
        if (canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE) {
            // Sending large messages in parts is not implemented; the whole message is sent below.
        }

        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _webView.loadUrl(String.format(Locale.US, "javascript:%s.input(%s,'%s')" , _bridgeLocation, messageString, method));
            }
        });
    }
}
