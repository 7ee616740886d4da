/*
 * Supplies application-wide objects to the Dagger 1 graph. The annotation lists every class the
 * graph may inject members into and every class that receives static injection. The provider
 * methods return the MainApplication instance under three types, plus objects built from it or
 * chosen through its graph. Every provider except provideConnectivityManager reads _app, so the
 * module must be created with the one-argument constructor for those bindings to yield an
 * application. Several providers call back into the graph returned by getApplicationGraph to
 * inject or look up objects, so that graph has to be reachable by the time those bindings are
 * first requested.
 */
package pl.evdedex.szpilki.smartfon;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.support.v4.util.TimeUtils;

import com.adobe.reader.ARApp;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.analytics.AnalyticsAppStartCloseMonitor;
import pl.evdedex.szpilki.smartfon.analytics.AnalyticsFolioController;
import pl.evdedex.szpilki.smartfon.analytics.AnalyticsOverlayTrackingMonitor;
import pl.evdedex.szpilki.smartfon.analytics.OmnitureTracker;
import pl.evdedex.szpilki.smartfon.analytics.TrackerService;
import pl.evdedex.szpilki.smartfon.analytics.overlays.OverlayStartTracker;
import pl.evdedex.szpilki.smartfon.analytics.overlays.OverlayTracker;
import pl.evdedex.szpilki.smartfon.analytics.overlays.VideoOverlayTracker;
import pl.evdedex.szpilki.smartfon.auth.AuthProgressDialogFactory;
import pl.evdedex.szpilki.smartfon.auth.AuthenticationHandler;
import pl.evdedex.szpilki.smartfon.auth.AuthenticationHandlerFactory;
import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;
import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.content.AssetView;
import pl.evdedex.szpilki.smartfon.content.ContentFactory;
import pl.evdedex.szpilki.smartfon.content.CrossfadeView;
import pl.evdedex.szpilki.smartfon.content.HtmlAssetView;
import pl.evdedex.szpilki.smartfon.content.MediaPlaybackManager;
import pl.evdedex.szpilki.smartfon.content.MemoryManager;
import pl.evdedex.szpilki.smartfon.content.RendererFactory;
import pl.evdedex.szpilki.smartfon.content.delegates.ContentLifecycleDelegateFactory;
import pl.evdedex.szpilki.smartfon.content.overlays.ButtonOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.CustomVideoControls;
import pl.evdedex.szpilki.smartfon.content.overlays.CustomVideoView;
import pl.evdedex.szpilki.smartfon.content.overlays.FullscreenVideoActivity;
import pl.evdedex.szpilki.smartfon.content.overlays.ImageOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.ImagePanOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.ImageSequenceOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.MultiStateOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.ScrollableFrameOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.VideoOverlayView;
import pl.evdedex.szpilki.smartfon.content.overlays.binding.OverlayActionTasks;
import pl.evdedex.szpilki.smartfon.content.overlays.binding.OverlayBindingActionService;
import pl.evdedex.szpilki.smartfon.content.overlays.web.WebOverlayView;
import pl.evdedex.szpilki.smartfon.distribution.DistributionService;
import pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementParser;
import pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementService;
import pl.evdedex.szpilki.smartfon.entitlement.EntitlementService;
import pl.evdedex.szpilki.smartfon.entitlement.EntitlementXmlParser;
import pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioXmlReader;
import pl.evdedex.szpilki.smartfon.folioview.FolioActivity;
import pl.evdedex.szpilki.smartfon.folioview.cache.ArticleCacheUtilities;
import pl.evdedex.szpilki.smartfon.folioview.controller.ArticleContentViewController;
import pl.evdedex.szpilki.smartfon.folioview.controller.ArticleViewController;
import pl.evdedex.szpilki.smartfon.folioview.controller.FolioViewController;
import pl.evdedex.szpilki.smartfon.folioview.controller.FolioViewUtils;
import pl.evdedex.szpilki.smartfon.folioview.controller.NavigationController;
import pl.evdedex.szpilki.smartfon.folioview.controller.ViewControllerFactory;
import pl.evdedex.szpilki.smartfon.folioview.model.ContentViewModel;
import pl.evdedex.szpilki.smartfon.folioview.model.FolioViewModel;
import pl.evdedex.szpilki.smartfon.folioview.model.VideoOverlayViewModel;
import pl.evdedex.szpilki.smartfon.folioview.toc.TocListAdapter;
import pl.evdedex.szpilki.smartfon.folioview.toc.TocListItemView;
import pl.evdedex.szpilki.smartfon.folioview.toc.TocListView;
import pl.evdedex.szpilki.smartfon.folioview.view.ArticleInfoView;
import pl.evdedex.szpilki.smartfon.folioview.view.ScrollView2D;
import pl.evdedex.szpilki.smartfon.image.BitmapFactory;
import pl.evdedex.szpilki.smartfon.image.BitmapPool;
import pl.evdedex.szpilki.smartfon.jsapi.JsApiMediator;
import pl.evdedex.szpilki.smartfon.library.CoverGridView;
import pl.evdedex.szpilki.smartfon.library.CoverView;
import pl.evdedex.szpilki.smartfon.library.EntitlementBannerView;
import pl.evdedex.szpilki.smartfon.library.FolioOpenController;
import pl.evdedex.szpilki.smartfon.library.PreviewCachingStrategyFactory;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.library.model.LibraryViewModel;
import pl.evdedex.szpilki.smartfon.library.operation.BaseFolioDownload;
import pl.evdedex.szpilki.smartfon.library.operation.BaseSectionDownload;
import pl.evdedex.szpilki.smartfon.library.operation.DownloadManager;
import pl.evdedex.szpilki.smartfon.library.operation.FolioArchive;
import pl.evdedex.szpilki.smartfon.library.operation.FolioDownload;
import pl.evdedex.szpilki.smartfon.library.operation.FolioPurchase;
import pl.evdedex.szpilki.smartfon.library.operation.FolioUpdate;
import pl.evdedex.szpilki.smartfon.library.operation.LibraryOperationFactory;
import pl.evdedex.szpilki.smartfon.library.operation.LibraryUpdate;
import pl.evdedex.szpilki.smartfon.library.operation.PartDownload;
import pl.evdedex.szpilki.smartfon.library.operation.PersistenceUtils;
import pl.evdedex.szpilki.smartfon.library.operation.SectionDownload;
import pl.evdedex.szpilki.smartfon.library.operation.SectionUpdate;
import pl.evdedex.szpilki.smartfon.library.operation.SignIn;
import pl.evdedex.szpilki.smartfon.library.operation.SignOut;
import pl.evdedex.szpilki.smartfon.library.operation.StackDownloadManager;
import pl.evdedex.szpilki.smartfon.library.operation.Subscribe;
import pl.evdedex.szpilki.smartfon.library.preview.FolioPreviewProvider;
import pl.evdedex.szpilki.smartfon.library.preview.FolioPreviewProviderDependencyFactory;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.FolioFactory;
import pl.evdedex.szpilki.smartfon.model.OtherFolioPart;
import pl.evdedex.szpilki.smartfon.model.Section;
import pl.evdedex.szpilki.smartfon.model.Subscription;
import pl.evdedex.szpilki.smartfon.model.operation.ArticleParse;
import pl.evdedex.szpilki.smartfon.model.operation.FolioParse;
import pl.evdedex.szpilki.smartfon.net.HttpUrlConnectionFactory;
import pl.evdedex.szpilki.smartfon.pdf.PdfManager;
import pl.evdedex.szpilki.smartfon.persistence.ApplicationOpenHelper;
import pl.evdedex.szpilki.smartfon.persistence.ModelObjectCache;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.persistence.UpgradeHelper;
import pl.evdedex.szpilki.smartfon.placeholder.SdcardBrowserActivity;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingServiceFactory;
import pl.evdedex.szpilki.smartfon.signal.SignalFactory;
import pl.evdedex.szpilki.smartfon.signal.collection.SignalingArrayList;
import pl.evdedex.szpilki.smartfon.signal.collection.SignalingHashMap;
import pl.evdedex.szpilki.smartfon.utils.ActivityLifecycleService;
import pl.evdedex.szpilki.smartfon.utils.AlertUtils;
import pl.evdedex.szpilki.smartfon.utils.BitmapUtils;
import pl.evdedex.szpilki.smartfon.utils.ConnectivityBroadcastReceiver;
import pl.evdedex.szpilki.smartfon.utils.DeviceUtils;
import pl.evdedex.szpilki.smartfon.utils.ExternalIntentHandler;
import pl.evdedex.szpilki.smartfon.utils.FileUtils;
import pl.evdedex.szpilki.smartfon.utils.HttpUtils;
import pl.evdedex.szpilki.smartfon.utils.JsonUtils;
import pl.evdedex.szpilki.smartfon.utils.NetworkUtils;
import pl.evdedex.szpilki.smartfon.utils.NotificationHelper;
import pl.evdedex.szpilki.smartfon.utils.SharedPreferencesFactory;
import pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor;
import pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils;
import pl.evdedex.szpilki.smartfon.utils.factories.OperationFactory;
import pl.evdedex.szpilki.smartfon.utils.factories.ScrollerFactory;
import pl.evdedex.szpilki.smartfon.utils.factories.StreamFactory;
import pl.evdedex.szpilki.smartfon.utils.factories.ViewFactory;
import pl.evdedex.szpilki.smartfon.utils.operation.OperationManager;
import pl.evdedex.szpilki.smartfon.web.WebViewUtils;
import pl.evdedex.szpilki.smartfon.webview.DpsAbstractWebView;
import pl.evdedex.szpilki.smartfon.webview.DpsWebViewClient;
import pl.evdedex.szpilki.smartfon.webview.DpsWebViewGestureListener;
import pl.evdedex.szpilki.smartfon.webview.DpsWebViewJavascriptInterface;
import pl.evdedex.szpilki.smartfon.webview.JavascriptEventToViewerGesture;

/**
 * A module that provides application-wide dependencies.
 */
@dagger.Module(
    injects = {
        ActivityLifecycleService.class,
        AlertUtils.class,
        AnalyticsAppStartCloseMonitor.class,
        AnalyticsFolioController.class,
        AnalyticsOverlayTrackingMonitor.class,
        ApplicationOpenHelper.class,
        Article.class,
        ArticleCacheUtilities.class,
        ArticleContentViewController.class,
        ArticleInfoView.class,
        ArticleParse.class,
        ArticleViewController.class,
        AssetView.class,
        AuthenticationHandler.class,
        AuthenticationHandlerFactory.class,
        AuthProgressDialogFactory.class,
        BackgroundExecutor.class,
        BitmapFactory.class,
        BitmapPool.class,
        BitmapUtils.class,
        ButtonOverlayView.class,
        SettingsService.class,
        ConnectivityBroadcastReceiver.class,
        ContentFactory.class,
        ContentLifecycleDelegateFactory.class,
        ContentViewModel.class,
        CoverGridView.class,
        CoverView.class,
        CrossfadeView.class,
        CustomVideoControls.class,
        CustomVideoView.class,
        DeviceUtils.class,
        DirectEntitlementParser.class,
        DirectEntitlementService.class,
        DistributionService.class,
        DpsAbstractWebView.class,
        DpsWebViewClient.class,
        DpsWebViewGestureListener.class,
        DpsWebViewJavascriptInterface.class,
        EntitlementBannerView.class,
        EntitlementService.class,
        EntitlementXmlParser.class,
        ExternalIntentHandler.class,
        FileUtils.class,
        Folio.class,
        FolioActivity.class,
        FolioArchive.class,
        FolioFactory.class,
        FolioDownload.class,
        FolioOpenController.class,
        FolioParse.class,
        FolioPreviewProvider.class,
        FolioPreviewProviderDependencyFactory.class,
        FolioPurchase.class,
        FolioUpdate.class,
        FolioViewController.class,
        FolioViewModel.class,
        FolioViewUtils.class,
        FolioXmlReader.class,
        FullscreenVideoActivity.class,
        HtmlAssetView.class,
        HttpUrlConnectionFactory.class,
        HttpUtils.class,
        ImageOverlayView.class,
        ImagePanOverlayView.class,
        ImageSequenceOverlayView.class,
        JavascriptEventToViewerGesture.class,
        JsApiMediator.class,
        JsonUtils.class,
        LibraryActivity.class,
        LibraryModel.class,
        LibraryOperationFactory.class,
        LibraryUpdate.class,
        LibraryViewModel.class,
        MediaPlaybackManager.class,
        MemoryManager.class,
        ModelObjectCache.class,
        MultiStateOverlayView.class,
        NavigationController.class,
        NetworkUtils.class,
        NotificationHelper.class,
        OmnitureTracker.class,
        OperationFactory.class,
        OperationManager.class,
        OtherFolioPart.class,
        OverlayActionTasks.OpenLinkActionTask.class,
        OverlayBindingActionService.class,
        OverlayStartTracker.class,
        OverlayTracker.class,
        PartDownload.class,
        PdfManager.class,
        PersistenceManager.class,
        PersistenceUtils.class,
        PreviewCachingStrategyFactory.class,
        PurchasingServiceFactory.class,
        RendererFactory.class,
        ScrollableFrameOverlayView.class,
        ScrollerFactory.class,
        ScrollView2D.class,
        SdcardBrowserActivity.class,
        Section.class,
        SectionDownload.class,
        SectionUpdate.class,
        SharedPreferencesFactory.class,
        SignalFactory.class,
        SignIn.class,
        SignOut.class,
        StackDownloadManager.class,
        StreamFactory.class,
        Subscription.class,
        Subscribe.class,
        ThreadUtils.class,
        TocListAdapter.class,
        TocListView.class,
        TocListItemView.class,
        TrackerService.class,
        TimeUtils.class,
        UpgradeHelper.class,
        VideoOverlayTracker.class,
        VideoOverlayView.class,
        VideoOverlayViewModel.class,
        ViewControllerFactory.class,
        ViewFactory.class,
        WebOverlayView.class,
        WebViewUtils.class,

    },
    library = true,
    staticInjections = {
        BitmapFactory.class,
        FolioViewUtils.class,
        BaseFolioDownload.class,
        BaseSectionDownload.class,
        FolioArchive.class,
        Article.class,
        Folio.class,
        OtherFolioPart.class,
        Section.class,
        SignalingHashMap.class,
        SignalingArrayList.class,
        Subscription.class,
        ARApp.class
    }
)
public class ApplicationModule {

    // Set only by the one-argument constructor and not reassigned anywhere else in this class.
    // With the no-argument constructor it stays null.
    private MainApplication _app;

    // Used by the module adapter's newModule. It leaves _app null: provideApplication,
    // provideMainApplication and provideContext then return null, and the other methods that
    // dereference _app throw NullPointerException.
    public ApplicationModule() {
        super();
    }

    // Stores the application that every _app-based provider returns or builds from.
    public ApplicationModule(MainApplication app) {
        super();
        _app = app;
    }

    // Together with the next two methods, this returns the same object under three requested
    // types, because Dagger 1 resolves a request by exact type. None are @Singleton, but the
    // result is the same as long as _app does not change.
    @Provides Application provideApplication() {return _app; }
    @Provides MainApplication provideMainApplication() {return _app; }
    @Provides Context provideContext() { return _app; }
    // Exposes the application's own graph as an injectable ObjectGraph. It is not cached here, so
    // each request calls getApplicationGraph again.
    @Provides ObjectGraph provideGraph() { return _app.getApplicationGraph(); }
    // Forwards to the application on each request, since the binding is not @Singleton.
    @Provides Resources provideResources() {return _app.getResources();}

    // Builds the database helper through OrmLite rather than through Dagger. OrmLite counts each
    // getHelper call, and @Singleton limits that to one call per graph.
    @Provides
    @Singleton ApplicationOpenHelper providesApplicationOpenHelper(Context context) {
        ApplicationOpenHelper openHelper;
        // Registers the helper class before getHelper, so that OrmLite creates an
        // ApplicationOpenHelper rather than looking for some other configured class.
        OpenHelperManager.setOpenHelperClass(ApplicationOpenHelper.class);
        // The Context comes from the graph's Context binding, which in this module is the same
        // _app object.
        openHelper = OpenHelperManager.getHelper(context, ApplicationOpenHelper.class);
        // OrmLite constructs the helper, so Dagger has not filled its @Inject fields. Injecting
        // through the application graph fills them using the members/ApplicationOpenHelper binding
        // from the injects list. Without this step those fields would stay unset.
        _app.getApplicationGraph().inject(openHelper);
        return openHelper;
    }

    // @Singleton means all consumers in one graph share a single StackDownloadManager, which is
    // created with the application.
    @Provides
    @Singleton DownloadManager provideDownloadManager() {
        return new StackDownloadManager(_app);
    }
    
   @Provides 
   @Singleton ConnectivityManager provideConnectivityManager() {
         // Reads the context from the static MainApplication.getAppContext rather than _app, so
         // this binding does not depend on which constructor built the module. The cast is needed
         // because getSystemService returns Object.
         return (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
   }
   
   // Picks the implementation once per graph, because of @Singleton. For example, if
   // isAdobeContentViewer returns true on the first request, DistributionService is returned, and
   // later requests get that same instance even if the setting changes. If it returns false,
   // EntitlementService is returned. Both classes are fetched with ObjectGraph.get, and both
   // appear in the injects list.
   @Provides
   @Singleton AuthenticationProvider provideAuthenticationProvider(SettingsService settingsService) {
      return settingsService.isAdobeContentViewer() ?
            _app.getApplicationGraph().get(DistributionService.class) :
            _app.getApplicationGraph().get(EntitlementService.class);
   }
   
}
