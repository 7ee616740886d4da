/*
 * Builds the reader's controllers for a given folio and activity, and uses the application's
 * object graph to fill the injected members of the folio view controller it creates.
 */
package pl.evdedex.szpilki.smartfon.folioview.controller;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.folioview.FolioActivity;
import pl.evdedex.szpilki.smartfon.model.Folio;

/**
 * Creates the reader's controllers, injecting their dependencies.
 */
@Singleton
public class ViewControllerFactory {

    private final ObjectGraph _graph;

    @Inject
    public ViewControllerFactory(ObjectGraph graph) {
        _graph = graph;
    }

    public HudViewController createHudViewController(FolioActivity activity, Folio folio) {
        // The HUD controller is returned as built, because the graph injects nothing into it here.
        return new HudViewController(activity, folio);
    }

    public FolioViewController createFolioController(Folio folio, FolioActivity activity) {
        final FolioViewController controller = new FolioViewController(folio, activity);
        // Dagger fills the members after the constructor has run, so the controller's constructor
        // cannot use its injected fields.
        _graph.inject(controller);
        return controller;
    }
}
