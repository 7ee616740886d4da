/*
 * Builds each library operation with its caller-given arguments, then has the object graph inject
 * its members and calls postConstruct before handing it out. This way each operation's services
 * come from the graph, while its data comes from the caller.
 */
package pl.evdedex.szpilki.smartfon.library.operation;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingActivity;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingService;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * Creates the library's operations: each is built, gets its members injected and is post-constructed.
 */
@Singleton
public class LibraryOperationFactory {

    private final ObjectGraph _graph;

    @Inject
    public LibraryOperationFactory(ObjectGraph graph) {
        _graph = graph;
    }

    public LibraryUpdate createLibraryUpdate() {
        return init(new LibraryUpdate());
    }

    public FolioDownload createFolioDownload(Folio folio) {
        return init(new FolioDownload(folio));
    }

    public PartDownload createPartDownload(Article article, String url) {
        // FolioDownload calls this once per article, so every article gets its own PartDownload.
        return init(new PartDownload(article, url));
    }

    public FolioPurchase createFolioPurchase(Folio folio, PurchasingActivity activity) {
        return init(new FolioPurchase(folio, activity));
    }

    public Subscribe createSubscribe(LibraryModel model, String productId, PurchasingService.PurchaseResponse response) {
        return init(new Subscribe(model, productId, response));
    }

    public SignOut createSignOut() {
        return init(new SignOut());
    }

    public SignIn createSignIn(String username, String password) {
        return init(new SignIn(username, password));
    }

    /**
     * The order matters: postConstruct runs after injection, so it can already use the injected
     * members. FolioDownload's postConstruct, for example, sets its folio as owner once its fields
     * are filled.
     */
    private <O extends Operation<?>> O init(O operation) {
        _graph.inject(operation);
        operation.postConstruct();
        return operation;
    }
}
