/*
 * Exposes "receiptService" to JavaScript. Activation adds a handler to the LibraryModel changed
 * signal and deactivation removes it; the handler scans each change list for
 * "isCurrentlySubscribed" but sends nothing. getInitJson returns null, so the initialize message
 * carries no entry for this service.
 */
package pl.evdedex.szpilki.smartfon.jsapi;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.model.PropertyChange;
import pl.evdedex.szpilki.smartfon.signal.Signal;

/**
 * Listens for LibraryModel changes while active; exposed to JavaScript as "receiptService".
 *
 */
public class ReceiptApi extends JsApiService {

    private LibraryModel _libraryModel;

    /**
     * Created together with the object, so the same instance is available for both add and remove
     * even before activation.
     */
    private Signal.Handler<List<PropertyChange<LibraryModel>>> _libraryModelChangedHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {

        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
            for (PropertyChange<LibraryModel> change : changes) {
                String propertyName = change.getPropertyName();
                // Putting the constant first means a null property name does not throw.
                if ("isCurrentlySubscribed".equals(propertyName)) {
                    // Subscription changes are not forwarded yet
                }
            }
        }
    };

    @Inject
    ReceiptApi(LibraryModel libraryModel) {
        _libraryModel = libraryModel;
    }

    @Override
    public String getName() {
        return "receiptService";
    }

    @Override
    public JSONObject onActivate() {
        _libraryModel.getChangedSignal().add(_libraryModelChangedHandler);
        // The base class returns getInitJson, which is null here.
        return super.onActivate();
    }

    @Override
    public void onDeactivate() {
        _libraryModel.getChangedSignal().remove(_libraryModelChangedHandler);
    }

    @Override
    protected JSONObject getInitJson() {
        // activate returns this null, and the mediator skips it when building the initialize
        // message.
        return null;
    }

    /**
     * "call" actions addressed to receiptService have no effect, and "add" falls through to the
     * base no-op.
     */
    @Override
    protected void call(JsApiAction jsApiAction) {

    }
}
