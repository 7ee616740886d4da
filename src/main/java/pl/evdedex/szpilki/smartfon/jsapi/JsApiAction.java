package pl.evdedex.szpilki.smartfon.jsapi;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class describing action that JavaScript wants to perform on JsApiService.
 * The destination service is the first dot-separated segment of the path.
 *
 */
public class JsApiAction {
    private final static Pattern _pathPattern = Pattern.compile("\\.");

    public final String action;
    public final String path;
    public final JSONObject data;

    public JsApiAction(JSONObject json) throws JSONException {
        this.action = json.getString("action");
        this.path = json.getString("path");
        this.data = json.getJSONObject("data");
    }

    public String getDestination() {
        return _pathPattern.split(path)[0];
    }
}
