package pl.evdedex.szpilki.smartfon.content.overlays.binding;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.foliomodel.OpenLinkAction;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.model.Article;

/**
 * Knows the overlays whose views are live (registered from near to gone, see
 * OverlayLifecycleDelegate) and runs the actions their bindings fire. An action from an overlay
 * that is no longer registered (its article was left) is dropped.
 */
@Singleton
public class OverlayBindingActionService {
    private final ObjectGraph _graph;
    private final Set<Overlay> _registeredOverlays = new HashSet<Overlay>();

    @Inject
    public OverlayBindingActionService(ObjectGraph graph) {
        _graph = graph;
    }

    public synchronized void registerOverlay(Article article, Overlay overlay, View view) {
        _registeredOverlays.add(overlay);
    }

    public synchronized void unregisterOverlay(Article article, Overlay overlay) {
        _registeredOverlays.remove(overlay);
    }

    /**
     * Runs the action of a binding of the overlay.
     */
    public void runAction(Article article, Overlay overlay, OpenLinkAction action) {
        synchronized (this) {
            if (!_registeredOverlays.contains(overlay)) {
                DpsLog.w(DpsLogCategory.FOLIO_VIEW, "Action of overlay %s of article %s dropped: the overlay is not live", overlay.id, article.getId());
                return;
            }
        }
        OverlayActionTasks.OpenLinkActionTask task = new OverlayActionTasks.OpenLinkActionTask(action);
        _graph.inject(task);
        task.run();
    }
}
