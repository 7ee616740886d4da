package pl.evdedex.szpilki.smartfon.folioview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.szpilki.smartfon.content.ContentFactory;
import pl.evdedex.szpilki.smartfon.content.MediaPlaybackManager;
import pl.evdedex.szpilki.smartfon.content.RendererFactory;
import pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioXmlReader;
import pl.evdedex.szpilki.smartfon.folioview.controller.NavigationController;
import pl.evdedex.szpilki.smartfon.folioview.controller.ViewControllerFactory;
import pl.evdedex.szpilki.smartfon.folioview.gesture.FolioViewGestureDetector;
import pl.evdedex.szpilki.smartfon.folioview.gesture.FolioViewGestureListener;
import pl.evdedex.szpilki.smartfon.folioview.model.FolioViewModel;
import pl.evdedex.szpilki.smartfon.image.BitmapFactory;
import pl.evdedex.szpilki.smartfon.image.BitmapPool;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.pdf.PdfManager;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.utils.DeviceUtils;
import pl.evdedex.szpilki.smartfon.utils.DpsActivity;
import pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor;
import pl.evdedex.szpilki.smartfon.utils.factories.OperationFactory;

/**
 * A {@code Binding<pl.evdedex.szpilki.smartfon.folioview.FolioActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated constructors.
 * <li>Injecting the annotated fields.
 * <li>Delegating to the superclass for bindings declared in a superclass.
 * </ul>
 *
 * @generated
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity>
        implements Provider<FolioActivity>, MembersInjector<FolioActivity> {
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<NavigationController> _navigationController;
    private Binding<ContentFactory> _contentFactory;
    private Binding<FolioXmlReader> _folioXmlReader;
    private Binding<ViewControllerFactory> _controllerFactory;
    private Binding<LibraryModel> _libraryModel;
    private Binding<OperationFactory> _operationFactory;
    private Binding<BackgroundExecutor> _executor;
    private Binding<FolioViewModel> _viewModel;
    private Binding<RendererFactory> _rendererFactory;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<BitmapPool> _bitmapPool;
    private Binding<PdfManager> _pdfManager;
    private Binding<MediaPlaybackManager> _mediaPlaybackManager;
    private Binding<PersistenceManager> _persistenceManager;
    private Binding<FolioViewGestureDetector> _gestureDetector;
    private Binding<FolioViewGestureListener> _gestureListener;
    private Binding<DpsActivity> supertype;

    public FolioActivity$$InjectAdapter() {
        super("pl.evdedex.szpilki.smartfon.folioview.FolioActivity", "members/pl.evdedex.szpilki.smartfon.folioview.FolioActivity", false,
                pl.evdedex.szpilki.smartfon.folioview.FolioActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("pl.evdedex.szpilki.smartfon.utils.DeviceUtils", FolioActivity.class);
        _navigationController = (Binding<NavigationController>) linker.requestBinding("pl.evdedex.szpilki.smartfon.folioview.controller.NavigationController", FolioActivity.class);
        _contentFactory = (Binding<ContentFactory>) linker.requestBinding("pl.evdedex.szpilki.smartfon.content.ContentFactory", FolioActivity.class);
        _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioXmlReader", FolioActivity.class);
        _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("pl.evdedex.szpilki.smartfon.folioview.controller.ViewControllerFactory", FolioActivity.class);
        _libraryModel = (Binding<LibraryModel>) linker.requestBinding("pl.evdedex.szpilki.smartfon.library.model.LibraryModel", FolioActivity.class);
        _operationFactory = (Binding<OperationFactory>) linker.requestBinding("pl.evdedex.szpilki.smartfon.utils.factories.OperationFactory", FolioActivity.class);
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor", FolioActivity.class);
        _viewModel = (Binding<FolioViewModel>) linker.requestBinding("pl.evdedex.szpilki.smartfon.folioview.model.FolioViewModel", FolioActivity.class);
        _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("pl.evdedex.szpilki.smartfon.content.RendererFactory", FolioActivity.class);
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("pl.evdedex.szpilki.smartfon.image.BitmapFactory", FolioActivity.class);
        _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("pl.evdedex.szpilki.smartfon.image.BitmapPool", FolioActivity.class);
        _pdfManager = (Binding<PdfManager>) linker.requestBinding("pl.evdedex.szpilki.smartfon.pdf.PdfManager", FolioActivity.class);
        _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("pl.evdedex.szpilki.smartfon.content.MediaPlaybackManager", FolioActivity.class);
        _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("pl.evdedex.szpilki.smartfon.persistence.PersistenceManager", FolioActivity.class);
        _gestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("pl.evdedex.szpilki.smartfon.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
        _gestureListener = (Binding<FolioViewGestureListener>) linker.requestBinding("pl.evdedex.szpilki.smartfon.folioview.gesture.FolioViewGestureListener", FolioActivity.class);
        supertype = (Binding<DpsActivity>) linker.requestBinding(
                "members/pl.evdedex.szpilki.smartfon.utils.DpsActivity", FolioActivity.class,
                false, true);
    }

    /**
     * Returns the binding’s transitive dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_navigationController);
        injectMembersBindings.add(_contentFactory);
        injectMembersBindings.add(_folioXmlReader);
        injectMembersBindings.add(_controllerFactory);
        injectMembersBindings.add(_libraryModel);
        injectMembersBindings.add(_operationFactory);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_viewModel);
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_bitmapPool);
        injectMembersBindings.add(_pdfManager);
        injectMembersBindings.add(_mediaPlaybackManager);
        injectMembersBindings.add(_persistenceManager);
        injectMembersBindings.add(_gestureDetector);
        injectMembersBindings.add(_gestureListener);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the fully-injected instance by injecting its constructors and fields.
     */
    @Override
    public FolioActivity get() {
        FolioActivity newActivity = new FolioActivity();
        injectMembers(newActivity);
        return newActivity;
    }

    /**
     * Injects the fields declared by this instance’s inheritance hierarchy.
     */
    @Override
    public void injectMembers(FolioActivity activity) {
        activity._deviceUtils = _deviceUtils.get();
        activity._navigationController = _navigationController.get();
        activity._contentFactory = _contentFactory.get();
        activity._folioXmlReader = _folioXmlReader.get();
        activity._controllerFactory = _controllerFactory.get();
        activity._libraryModel = _libraryModel.get();
        activity._operationFactory = _operationFactory.get();
        activity._executor = _executor.get();
        activity._viewModel = _viewModel.get();
        activity._rendererFactory = _rendererFactory.get();
        activity._bitmapFactory = _bitmapFactory.get();
        activity._bitmapPool = _bitmapPool.get();
        activity._pdfManager = _pdfManager.get();
        activity._mediaPlaybackManager = _mediaPlaybackManager.get();
        activity._persistenceManager = _persistenceManager.get();
        activity._gestureDetector = _gestureDetector.get();
        activity._gestureListener = _gestureListener.get();
        supertype.injectMembers(activity);
    }
}
