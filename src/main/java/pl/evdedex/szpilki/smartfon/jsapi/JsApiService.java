package pl.evdedex.szpilki.smartfon.jsapi;

import com.google.common.base.Strings;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;

/**
 * Native service exposed to JavaScript through JsApiMediator.
 *
 */
public abstract class JsApiService {
    protected static final String PATH_KEY = "path";
    protected static final String UPDATE_KEY = "update";
    protected static final String METHOD_KEY = "method";

    protected Set<JsApiMediator> _mediators;
    protected boolean _active = false;

    public JsApiService() {
        _mediators = new HashSet<JsApiMediator>();
    }

    /**
     * Method to override
     * _active state will have set on true automatically
     * @return JSONObject to create the JavaScript service instance.
     * The JSONObject should conform to the following structure:
     * {path: 'pathTo.service', update:{key1:value1,key2:value2}}
     */
    public JSONObject onActivate() {
        return getInitJson();
    }

    /**
     * Method to override
     * _active state will have set on false automatically
     */
    public void onDeactivate() {

    }

    /**
     * Add new mediator via which you can communicate with JavaScript. The mediator receives
     * the information describing how to create a JS service object.
     * @param mediator JsApiMediator instance
     * @return JSONObject describing how to create JS service object, or null if the service provides none.
     */
    public JSONObject activate(JsApiMediator mediator) {
        _mediators.add(mediator);
        JSONObject jsInit = null;
        if (!_active) {
            _active = true;
            jsInit = onActivate();
        } else {
            jsInit = getInitJson();
        }
        return jsInit;
    }

    /**
     * Removes mediator via which you have contacted to JavaScript.
     * When no mediators are left, the service becomes inactive.
     * @param mediator JsApiMediator instance.
     */
    public void deactivate(JsApiMediator mediator) {
        _mediators.remove(mediator);
        if (_mediators.isEmpty()) {
            _active = false;
            onDeactivate();
        }
    }

    public void processAction(JsApiAction action) {
        if (action.action.equals("add")) {
            add(action);
        } else if (action.action.equals("call")) {
            call(action);
        } else {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
        }
    }

    protected void add(JsApiAction action) {
        // By default a no-op, although the service may override this
    }

    protected void call(JsApiAction action) {
        // By default a no-op, although the service may override this
    }

    public abstract String getName();

    protected abstract JSONObject getInitJson();

    protected void sendUpdate(final JSONObject updateObj) {
        sendUpdate(updateObj, null);
    }

    protected void sendUpdate(final JSONObject updateObj, String path) {
        if (_active) {
            String pathFull = !Strings.isNullOrEmpty(path) ? getName() + "." + path : getName();
            for (JsApiMediator mediator : _mediators) {
                mediator.sendJsonUpdate(updateObj, pathFull);
            }
        }
    }
}
