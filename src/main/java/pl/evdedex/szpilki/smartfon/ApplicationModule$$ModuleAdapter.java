/*
 * Connects ApplicationModule to the Dagger 1 object graph. The constructor passes the framework
 * three things: the member-injection keys the module may serve, the classes that get static
 * injection, and the module flags. newModule supplies a module instance, and getBindings registers
 * one binding per provider method under its type-name key. Each nested adapter holds that shared
 * module and forwards get to the matching module method. Adapters whose method takes a parameter
 * resolve that dependency in attach and report it in getDependencies. The linker must run attach
 * before get, because until then the dependency field is null.
 */
package pl.evdedex.szpilki.smartfon;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.reader.ARApp;

import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;
import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.folioview.controller.FolioViewUtils;
import pl.evdedex.szpilki.smartfon.image.BitmapFactory;
import pl.evdedex.szpilki.smartfon.library.operation.BaseFolioDownload;
import pl.evdedex.szpilki.smartfon.library.operation.BaseSectionDownload;
import pl.evdedex.szpilki.smartfon.library.operation.DownloadManager;
import pl.evdedex.szpilki.smartfon.library.operation.FolioArchive;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.OtherFolioPart;
import pl.evdedex.szpilki.smartfon.model.Section;
import pl.evdedex.szpilki.smartfon.model.Subscription;
import pl.evdedex.szpilki.smartfon.persistence.ApplicationOpenHelper;
import pl.evdedex.szpilki.smartfon.signal.collection.SignalingArrayList;
import pl.evdedex.szpilki.smartfon.signal.collection.SignalingHashMap;

/**
 * Module adapter for {@code ApplicationModule}: lists its injected types and static injections
 * and registers the bindings of its {@code @Provides} methods.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  /**
   * Each key is "members/" plus a fully qualified class name, which is the key form Dagger 1 uses
   * for member-injection bindings rather than provider bindings. The entries follow the same order
   * as the injects list on ApplicationModule's annotation, so a class added to one list belongs in
   * the other. The ApplicationOpenHelper entry is what lets providesApplicationOpenHelper call
   * inject on an instance it did not construct.
   */
  private static final String[] INJECTS = { "members/pl.evdedex.szpilki.smartfon.utils.ActivityLifecycleService", "members/pl.evdedex.szpilki.smartfon.utils.AlertUtils", "members/pl.evdedex.szpilki.smartfon.analytics.AnalyticsAppStartCloseMonitor", "members/pl.evdedex.szpilki.smartfon.analytics.AnalyticsFolioController", "members/pl.evdedex.szpilki.smartfon.analytics.AnalyticsOverlayTrackingMonitor", "members/pl.evdedex.szpilki.smartfon.persistence.ApplicationOpenHelper", "members/pl.evdedex.szpilki.smartfon.model.Article", "members/pl.evdedex.szpilki.smartfon.folioview.cache.ArticleCacheUtilities", "members/pl.evdedex.szpilki.smartfon.folioview.controller.ArticleContentViewController", "members/pl.evdedex.szpilki.smartfon.folioview.view.ArticleInfoView", "members/pl.evdedex.szpilki.smartfon.model.operation.ArticleParse", "members/pl.evdedex.szpilki.smartfon.folioview.controller.ArticleViewController", "members/pl.evdedex.szpilki.smartfon.content.AssetView", "members/pl.evdedex.szpilki.smartfon.auth.AuthenticationHandler", "members/pl.evdedex.szpilki.smartfon.auth.AuthenticationHandlerFactory", "members/pl.evdedex.szpilki.smartfon.auth.AuthProgressDialogFactory", "members/pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor", "members/pl.evdedex.szpilki.smartfon.image.BitmapFactory", "members/pl.evdedex.szpilki.smartfon.image.BitmapPool", "members/pl.evdedex.szpilki.smartfon.utils.BitmapUtils", "members/pl.evdedex.szpilki.smartfon.content.overlays.ButtonOverlayView", "members/pl.evdedex.szpilki.smartfon.configuration.SettingsService", "members/pl.evdedex.szpilki.smartfon.utils.ConnectivityBroadcastReceiver", "members/pl.evdedex.szpilki.smartfon.content.ContentFactory", "members/pl.evdedex.szpilki.smartfon.content.delegates.ContentLifecycleDelegateFactory", "members/pl.evdedex.szpilki.smartfon.folioview.model.ContentViewModel", "members/pl.evdedex.szpilki.smartfon.library.CoverGridView", "members/pl.evdedex.szpilki.smartfon.library.CoverView", "members/pl.evdedex.szpilki.smartfon.content.CrossfadeView", "members/pl.evdedex.szpilki.smartfon.content.overlays.CustomVideoControls", "members/pl.evdedex.szpilki.smartfon.content.overlays.CustomVideoView", "members/pl.evdedex.szpilki.smartfon.utils.DeviceUtils", "members/pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementParser", "members/pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementService", "members/pl.evdedex.szpilki.smartfon.distribution.DistributionService", "members/pl.evdedex.szpilki.smartfon.webview.DpsAbstractWebView", "members/pl.evdedex.szpilki.smartfon.webview.DpsWebViewClient", "members/pl.evdedex.szpilki.smartfon.webview.DpsWebViewGestureListener", "members/pl.evdedex.szpilki.smartfon.webview.DpsWebViewJavascriptInterface", "members/pl.evdedex.szpilki.smartfon.library.EntitlementBannerView", "members/pl.evdedex.szpilki.smartfon.entitlement.EntitlementService", "members/pl.evdedex.szpilki.smartfon.entitlement.EntitlementXmlParser", "members/pl.evdedex.szpilki.smartfon.utils.ExternalIntentHandler", "members/pl.evdedex.szpilki.smartfon.utils.FileUtils", "members/pl.evdedex.szpilki.smartfon.model.Folio", "members/pl.evdedex.szpilki.smartfon.folioview.FolioActivity", "members/pl.evdedex.szpilki.smartfon.library.operation.FolioArchive", "members/pl.evdedex.szpilki.smartfon.model.FolioFactory", "members/pl.evdedex.szpilki.smartfon.library.operation.FolioDownload", "members/pl.evdedex.szpilki.smartfon.library.FolioOpenController", "members/pl.evdedex.szpilki.smartfon.model.operation.FolioParse", "members/pl.evdedex.szpilki.smartfon.library.preview.FolioPreviewProvider", "members/pl.evdedex.szpilki.smartfon.library.preview.FolioPreviewProviderDependencyFactory", "members/pl.evdedex.szpilki.smartfon.library.operation.FolioPurchase", "members/pl.evdedex.szpilki.smartfon.library.operation.FolioUpdate", "members/pl.evdedex.szpilki.smartfon.folioview.controller.FolioViewController", "members/pl.evdedex.szpilki.smartfon.folioview.model.FolioViewModel", "members/pl.evdedex.szpilki.smartfon.folioview.controller.FolioViewUtils", "members/pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioXmlReader", "members/pl.evdedex.szpilki.smartfon.content.overlays.FullscreenVideoActivity", "members/pl.evdedex.szpilki.smartfon.content.HtmlAssetView", "members/pl.evdedex.szpilki.smartfon.net.HttpUrlConnectionFactory", "members/pl.evdedex.szpilki.smartfon.utils.HttpUtils", "members/pl.evdedex.szpilki.smartfon.content.overlays.ImageOverlayView", "members/pl.evdedex.szpilki.smartfon.content.overlays.ImagePanOverlayView", "members/pl.evdedex.szpilki.smartfon.content.overlays.ImageSequenceOverlayView", "members/pl.evdedex.szpilki.smartfon.webview.JavascriptEventToViewerGesture", "members/pl.evdedex.szpilki.smartfon.jsapi.JsApiMediator", "members/pl.evdedex.szpilki.smartfon.utils.JsonUtils", "members/pl.evdedex.szpilki.smartfon.LibraryActivity", "members/pl.evdedex.szpilki.smartfon.library.model.LibraryModel", "members/pl.evdedex.szpilki.smartfon.library.operation.LibraryOperationFactory", "members/pl.evdedex.szpilki.smartfon.library.operation.LibraryUpdate", "members/pl.evdedex.szpilki.smartfon.library.model.LibraryViewModel", "members/pl.evdedex.szpilki.smartfon.content.MediaPlaybackManager", "members/pl.evdedex.szpilki.smartfon.content.MemoryManager", "members/pl.evdedex.szpilki.smartfon.persistence.ModelObjectCache", "members/pl.evdedex.szpilki.smartfon.content.overlays.MultiStateOverlayView", "members/pl.evdedex.szpilki.smartfon.folioview.controller.NavigationController", "members/pl.evdedex.szpilki.smartfon.utils.NetworkUtils", "members/pl.evdedex.szpilki.smartfon.utils.NotificationHelper", "members/pl.evdedex.szpilki.smartfon.analytics.OmnitureTracker", "members/pl.evdedex.szpilki.smartfon.utils.factories.OperationFactory", "members/pl.evdedex.szpilki.smartfon.utils.operation.OperationManager", "members/pl.evdedex.szpilki.smartfon.model.OtherFolioPart", "members/pl.evdedex.szpilki.smartfon.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask", "members/pl.evdedex.szpilki.smartfon.content.overlays.binding.OverlayBindingActionService", "members/pl.evdedex.szpilki.smartfon.analytics.overlays.OverlayStartTracker", "members/pl.evdedex.szpilki.smartfon.analytics.overlays.OverlayTracker", "members/pl.evdedex.szpilki.smartfon.library.operation.PartDownload", "members/pl.evdedex.szpilki.smartfon.pdf.PdfManager", "members/pl.evdedex.szpilki.smartfon.persistence.PersistenceManager", "members/pl.evdedex.szpilki.smartfon.library.operation.PersistenceUtils", "members/pl.evdedex.szpilki.smartfon.library.PreviewCachingStrategyFactory", "members/pl.evdedex.szpilki.smartfon.purchasing.PurchasingServiceFactory", "members/pl.evdedex.szpilki.smartfon.content.RendererFactory", "members/pl.evdedex.szpilki.smartfon.content.overlays.ScrollableFrameOverlayView", "members/pl.evdedex.szpilki.smartfon.utils.factories.ScrollerFactory", "members/pl.evdedex.szpilki.smartfon.folioview.view.ScrollView2D", "members/pl.evdedex.szpilki.smartfon.placeholder.SdcardBrowserActivity", "members/pl.evdedex.szpilki.smartfon.model.Section", "members/pl.evdedex.szpilki.smartfon.library.operation.SectionDownload", "members/pl.evdedex.szpilki.smartfon.library.operation.SectionUpdate", "members/pl.evdedex.szpilki.smartfon.utils.SharedPreferencesFactory", "members/pl.evdedex.szpilki.smartfon.signal.SignalFactory", "members/pl.evdedex.szpilki.smartfon.library.operation.SignIn", "members/pl.evdedex.szpilki.smartfon.library.operation.SignOut", "members/pl.evdedex.szpilki.smartfon.library.operation.StackDownloadManager", "members/pl.evdedex.szpilki.smartfon.utils.factories.StreamFactory", "members/pl.evdedex.szpilki.smartfon.model.Subscription", "members/pl.evdedex.szpilki.smartfon.library.operation.Subscribe", "members/pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils", "members/pl.evdedex.szpilki.smartfon.folioview.toc.TocListAdapter", "members/pl.evdedex.szpilki.smartfon.folioview.toc.TocListView", "members/pl.evdedex.szpilki.smartfon.folioview.toc.TocListItemView", "members/pl.evdedex.szpilki.smartfon.analytics.TrackerService", "members/android.support.v4.util.TimeUtils", "members/pl.evdedex.szpilki.smartfon.persistence.UpgradeHelper", "members/pl.evdedex.szpilki.smartfon.analytics.overlays.VideoOverlayTracker", "members/pl.evdedex.szpilki.smartfon.content.overlays.VideoOverlayView", "members/pl.evdedex.szpilki.smartfon.folioview.model.VideoOverlayViewModel", "members/pl.evdedex.szpilki.smartfon.folioview.controller.ViewControllerFactory", "members/pl.evdedex.szpilki.smartfon.utils.factories.ViewFactory", "members/pl.evdedex.szpilki.smartfon.content.overlays.web.WebOverlayView", "members/pl.evdedex.szpilki.smartfon.web.WebViewUtils" };
  private static final Class<?>[] STATIC_INJECTIONS = { BitmapFactory.class, FolioViewUtils.class, BaseFolioDownload.class, BaseSectionDownload.class, FolioArchive.class, Article.class, Folio.class, OtherFolioPart.class, Section.class, SignalingHashMap.class, SignalingArrayList.class, Subscription.class, ARApp.class };
  /**
   * Empty, so this adapter contributes only the nine bindings listed in getBindings and pulls in
   * no other module.
   */
  private static final Class<?>[] INCLUDES = { };

  public ApplicationModule$$ModuleAdapter() {
    // The arguments are, in order: injectable keys, static-injection classes, overrides = false,
    // includes, complete, and library. With overrides false, these bindings do not replace others
    // with the same key. With complete true, every dependency is expected to resolve within this
    // module. With library true, Dagger does not report bindings that nothing in the graph
    // consumes.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, /*complete*/ true, /*library*/ true);
  }

  /**
   * Gives the framework a module instance when none was supplied. It uses the no-argument
   * constructor, which leaves the module's application field unset.
   */
  @Override protected ApplicationModule newModule() {
    return new ApplicationModule();
  }

  /**
   * Fills the framework's map, key to binding, for each provider method. Each key string must
   * equal the provide key the adapter passes to its super constructor. It must also equal the key
   * other adapters request in attach. For example, the "android.content.Context" entry put here is
   * what the open-helper adapter's requestBinding resolves to. Every adapter receives the
   * inherited module field, so all of them call into one module instance.
   */
  @Override public void getBindings(Map<String, Binding<?>> bindings) {
    // Application, MainApplication and Context get separate entries because Dagger 1 matches a
    // request by exact type name. The module returns the same object for all three.
    bindings.put("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    bindings.put("pl.evdedex.szpilki.smartfon.MainApplication", new ProvideMainApplicationProvidesAdapter(module));
    bindings.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    bindings.put("dagger.ObjectGraph", new ProvideGraphProvidesAdapter(module));
    bindings.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    // This provider key has no "members/" prefix, so it does not clash with the
    // ApplicationOpenHelper member-injection key in INJECTS. The two are separate bindings.
    bindings.put("pl.evdedex.szpilki.smartfon.persistence.ApplicationOpenHelper", new ProvidesApplicationOpenHelperProvidesAdapter(module));
    bindings.put("pl.evdedex.szpilki.smartfon.library.operation.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    bindings.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    // The SettingsService binding this adapter depends on is not registered here, so the linker
    // has to find it elsewhere in the graph.
    bindings.put("pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
  }

  /**
   * Provides a {@code javax.inject.Provider} binding for {@code pl.evdedex.szpilki.smartfon.ApplicationModule.provideAuthenticationProvider()}.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends Binding<AuthenticationProvider> implements Provider<AuthenticationProvider> {
    /**
     * Null from construction until attach runs. After that it holds whatever binding the linker
     * returned for SettingsService.
     */
    private Binding<SettingsService> settingsService;
    private final ApplicationModule module;

    public ProvideAuthenticationProviderProvidesAdapter(ApplicationModule module) {
      // The super arguments are the provide key, a null members key (this binding does no member
      // injection of its own), singleton = true, and the provider method's name. The method name
      // identifies who requires the binding in framework error messages. Because singleton is
      // true, the graph keeps the first AuthenticationProvider it gets and does not call the
      // module again.
      super("pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider", null, /*singleton*/ true, "pl.evdedex.szpilki.smartfon.ApplicationModule.provideAuthenticationProvider()");
      this.module = module;
      // Marks the binding as library, so it is not reported when nothing in the graph uses it.
      // Every adapter here does the same, matching library = true on the module.
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Looks the dependency up by its key string, naming ApplicationModule as the requester for
      // error reporting. The cast is unchecked because the linker hands back an untyped Binding.
      settingsService = (Binding<SettingsService>)linker.requestBinding("pl.evdedex.szpilki.smartfon.configuration.SettingsService", ApplicationModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> injectMembersBindings) {
      // Declaring the SettingsService binding here lets Dagger include it when it links and
      // validates this binding's dependency graph.
      dependencies.add(settingsService);
    }

    @Override public AuthenticationProvider get() {
      // Reads the current SettingsService from its binding and passes it to the module method.
      // With the singleton flag set, the graph reaches this path once per graph.
      return module.provideAuthenticationProvider(settingsService.get());
    }
  }

  /**
   * Provides a {@code javax.inject.Provider} binding for {@code pl.evdedex.szpilki.smartfon.ApplicationModule.provideConnectivityManager()}.
   */
  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<ConnectivityManager> implements Provider<ConnectivityManager> {
    /**
     * No constructor parameter is involved here, so the default attach and getDependencies are
     * kept and the binding declares no dependencies.
     */
    private final ApplicationModule module;

    public ProvideConnectivityManagerProvidesAdapter(ApplicationModule module) {
      // singleton = true matches @Singleton on provideConnectivityManager, so the graph keeps one
      // ConnectivityManager.
      super("android.net.ConnectivityManager", null, /*singleton*/ true, "pl.evdedex.szpilki.smartfon.ApplicationModule.provideConnectivityManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ConnectivityManager get() {
      return module.provideConnectivityManager();
    }
  }

  /**
   * Provides a {@code javax.inject.Provider} binding for {@code pl.evdedex.szpilki.smartfon.ApplicationModule.provideDownloadManager()}.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<DownloadManager> implements Provider<DownloadManager> {
    private final ApplicationModule module;

    /**
     * singleton = true, so all consumers in one graph receive the same DownloadManager.
     */
    public ProvideDownloadManagerProvidesAdapter(ApplicationModule module) {
      super("pl.evdedex.szpilki.smartfon.library.operation.DownloadManager", null, /*singleton*/ true, "pl.evdedex.szpilki.smartfon.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  /**
   * Provides a {@code javax.inject.Provider} binding for {@code pl.evdedex.szpilki.smartfon.ApplicationModule.providesApplicationOpenHelper()}.
   */
  public static final class ProvidesApplicationOpenHelperProvidesAdapter extends Binding<ApplicationOpenHelper> implements Provider<ApplicationOpenHelper> {
    /**
     * Null until attach. After attach it is the Context binding, which in this module's map is
     * ProvideContextProvidesAdapter.
     */
    private Binding<Context> appContext;
    private final ApplicationModule module;

    public ProvidesApplicationOpenHelperProvidesAdapter(ApplicationModule module) {
      // singleton = true keeps the module from opening the helper more than once per graph.
      super("pl.evdedex.szpilki.smartfon.persistence.ApplicationOpenHelper", null, /*singleton*/ true, "pl.evdedex.szpilki.smartfon.ApplicationModule.providesApplicationOpenHelper()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Requests the key "android.content.Context", the same string getBindings uses for
      // ProvideContextProvidesAdapter.
      appContext = (Binding<Context>)linker.requestBinding("android.content.Context", ApplicationModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> injectMembersBindings) {
      dependencies.add(appContext);
    }

    @Override public ApplicationOpenHelper get() {
      // Resolves the Context first and only then calls the module, so the helper is built against
      // the object the Context binding returns.
      return module.providesApplicationOpenHelper(appContext.get());
    }
  }

  /**
   * Provides a {@code javax.inject.Provider} binding for {@code pl.evdedex.szpilki.smartfon.ApplicationModule.provideResources()}.
   */
  public static final class ProvideResourcesProvidesAdapter extends Binding<Resources> implements Provider<Resources> {
    private final ApplicationModule module;

    public ProvideResourcesProvidesAdapter(ApplicationModule module) {
      // singleton = false, so every get calls provideResources again, which asks the application
      // for its Resources each time.
      super("android.content.res.Resources", null, /*singleton*/ false, "pl.evdedex.szpilki.smartfon.ApplicationModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Resources get() {
      return module.provideResources();
    }
  }

  /**
   * Provides a {@code javax.inject.Provider} binding for {@code pl.evdedex.szpilki.smartfon.ApplicationModule.provideGraph()}.
   */
  public static final class ProvideGraphProvidesAdapter extends Binding<ObjectGraph> implements Provider<ObjectGraph> {
    private final ApplicationModule module;

    public ProvideGraphProvidesAdapter(ApplicationModule module) {
      // Not a singleton: each request calls back into the application's getApplicationGraph
      // instead of holding an ObjectGraph.
      super("dagger.ObjectGraph", null, /*singleton*/ false, "pl.evdedex.szpilki.smartfon.ApplicationModule.provideGraph()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ObjectGraph get() {
      return module.provideGraph();
    }
  }

  /**
   * Provides a {@code javax.inject.Provider} binding for {@code pl.evdedex.szpilki.smartfon.ApplicationModule.provideContext()}.
   */
  public static final class ProvideContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final ApplicationModule module;

    public ProvideContextProvidesAdapter(ApplicationModule module) {
      // Not a singleton, but the module returns its application field every time. Repeated
      // requests therefore still get the same object.
      super("android.content.Context", null, /*singleton*/ false, "pl.evdedex.szpilki.smartfon.ApplicationModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideContext();
    }
  }

  /**
   * Provides a {@code javax.inject.Provider} binding for {@code pl.evdedex.szpilki.smartfon.ApplicationModule.provideMainApplication()}.
   */
  public static final class ProvideMainApplicationProvidesAdapter extends Binding<MainApplication> implements Provider<MainApplication> {
    private final ApplicationModule module;

    public ProvideMainApplicationProvidesAdapter(ApplicationModule module) {
      // Same as the Application and Context bindings: not a singleton, and it returns the same
      // application object each time.
      super("pl.evdedex.szpilki.smartfon.MainApplication", null, /*singleton*/ false, "pl.evdedex.szpilki.smartfon.ApplicationModule.provideMainApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override public MainApplication get() {
      return module.provideMainApplication();
    }
  }

  /**
   * Provides a {@code javax.inject.Provider} binding for {@code pl.evdedex.szpilki.smartfon.ApplicationModule.provideApplication()}.
   */
  public static final class ProvideApplicationProvidesAdapter extends Binding<Application> implements Provider<Application> {
    private final ApplicationModule module;

    public ProvideApplicationProvidesAdapter(ApplicationModule module) {
      // Declared under the android.app.Application key so classes that ask for the platform type
      // receive the application without naming MainApplication.
      super("android.app.Application", null, /*singleton*/ false, "pl.evdedex.szpilki.smartfon.ApplicationModule.provideApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Application get() {
      return module.provideApplication();
    }
  }
}
