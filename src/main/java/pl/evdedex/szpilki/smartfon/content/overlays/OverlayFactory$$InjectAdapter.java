/*
 * Dagger binding adapter that builds the singleton OverlayFactory and fills its ten injected
 * fields. The linker first calls attach to look up one binding per field by fully qualified type
 * name, getDependencies then reports those bindings so the graph can link them, and get or
 * injectMembers read each binding's value into the matching package-private field of
 * OverlayFactory. attach must run before get or injectMembers, because until then every binding
 * field is null.
 */
package pl.evdedex.szpilki.smartfon.content.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.szpilki.smartfon.content.RendererFactory;
import pl.evdedex.szpilki.smartfon.content.overlays.binding.OverlayBindingActionService;
import pl.evdedex.szpilki.smartfon.folioview.controller.FolioViewUtils;
import pl.evdedex.szpilki.smartfon.folioview.model.FolioViewModel;
import pl.evdedex.szpilki.smartfon.image.BitmapFactory;
import pl.evdedex.szpilki.smartfon.pdf.PdfManager;
import pl.evdedex.szpilki.smartfon.signal.SignalFactory;
import pl.evdedex.szpilki.smartfon.utils.ActivityLifecycleService;
import pl.evdedex.szpilki.smartfon.utils.BitmapUtils;
import pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils;

/**
 * A {@code dagger.internal.Binding} implementation for {@code pl.evdedex.szpilki.smartfon.content.overlays.OverlayFactory}.
 * It provides injection for instances of the type but also offers injection for its members.
 */
public final class OverlayFactory$$InjectAdapter extends Binding<OverlayFactory> implements Provider<OverlayFactory>, MembersInjector<OverlayFactory> {

  /**
   * Each field holds the linked binding for the OverlayFactory field of the same name; all ten are
   * set together in attach and read in injectMembers.
   */
  private Binding<RendererFactory> _rendererFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<PdfManager> _pdfManager;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ActivityLifecycleService> _activityLifecycleService;
  private Binding<OverlayBindingActionService> _bindingService;
  private Binding<BitmapUtils> _bitmapUtils;

  public OverlayFactory$$InjectAdapter() {
    // Passes the provide key, the members-injection key, true to mark the binding as a singleton
    // (matching @Singleton on OverlayFactory), and the class that requires it.
    super("pl.evdedex.szpilki.smartfon.content.overlays.OverlayFactory", "members/pl.evdedex.szpilki.smartfon.content.overlays.OverlayFactory", true, OverlayFactory.class);
  }


  /**
   * {@inheritDoc}
   *
   * This method requests the bindings needed for the fields of {@code OverlayFactory}.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request is keyed by the type's fully qualified name and names OverlayFactory as the
    // requester; renaming or moving one of these types would need the matching string changed
    // here.
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("pl.evdedex.szpilki.smartfon.content.RendererFactory", OverlayFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("pl.evdedex.szpilki.smartfon.folioview.controller.FolioViewUtils", OverlayFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("pl.evdedex.szpilki.smartfon.image.BitmapFactory", OverlayFactory.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("pl.evdedex.szpilki.smartfon.pdf.PdfManager", OverlayFactory.class);
    _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("pl.evdedex.szpilki.smartfon.folioview.model.FolioViewModel", OverlayFactory.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils", OverlayFactory.class);
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("pl.evdedex.szpilki.smartfon.signal.SignalFactory", OverlayFactory.class);
    _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("pl.evdedex.szpilki.smartfon.utils.ActivityLifecycleService", OverlayFactory.class);
    _bindingService = (Binding<OverlayBindingActionService>) linker.requestBinding("pl.evdedex.szpilki.smartfon.content.overlays.binding.OverlayBindingActionService", OverlayFactory.class);
    _bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("pl.evdedex.szpilki.smartfon.utils.BitmapUtils", OverlayFactory.class);
  }


  /**
   * {@inheritDoc}
   *
   * This method collects all the to-be-injected types for types lists.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All bindings go into the members set and none into getBindings, because OverlayFactory is
    // built with its no-argument constructor and gets its dependencies only through fields.
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_activityLifecycleService);
    injectMembersBindings.add(_bindingService);
    injectMembersBindings.add(_bitmapUtils);
  }


  /**
   * {@inheritDoc}
   *
   * This method instantiates OverlayFactory.
   * It creates an injectable instance of the type that can also
   * supply injections for the type's members.
   */
  @Override
  public OverlayFactory get() {
    // Builds with the no-argument constructor first, then fills the fields, so the instance is
    // complete before it is returned.
    OverlayFactory result = new OverlayFactory();
    injectMembers(result);
    return result;
  }


  /**
   * Injects all the available dependencies into the members of the provided object.
   *
   * @param object The object whose members should be injected.
   */
  @Override
  public void injectMembers(OverlayFactory object) {
    // Each value comes from its linked binding at call time, in the same order the bindings were
    // requested in attach.
    object._rendererFactory = _rendererFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._folioViewModel = _folioViewModel.get();
    object._threadUtils = _threadUtils.get();
    object._signalFactory = _signalFactory.get();
    object._activityLifecycleService = _activityLifecycleService.get();
    object._bindingService = _bindingService.get();
    object._bitmapUtils = _bitmapUtils.get();
  }

}
