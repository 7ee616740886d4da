package pl.evdedex.szpilki.smartfon.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import pl.evdedex.szpilki.smartfon.analytics.TrackerService;
import pl.evdedex.szpilki.smartfon.entitlement.EntitlementService;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingServiceFactory;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * A {@code @Inject}-annotated class with no {@code @Inject}-annotated constructor.
 * Rather than invoking a no-args constructor directly, Dagger will inject fields
 * and invoke methods marked with {@code @Inject}.
 */
public final class FolioPurchase$$InjectAdapter extends Binding<FolioPurchase> implements MembersInjector<FolioPurchase> {
  private Binding<EntitlementService> _entitlementService;
  private Binding<TrackerService> _trackerService;
  private Binding<PurchasingServiceFactory> _purchasingServiceFactory;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<Operation> supertype;

  public FolioPurchase$$InjectAdapter() {
    super(null, "members/pl.evdedex.szpilki.smartfon.library.operation.FolioPurchase", NOT_SINGLETON, FolioPurchase.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _entitlementService = (Binding<EntitlementService>)linker.requestBinding("pl.evdedex.szpilki.smartfon.entitlement.EntitlementService", FolioPurchase.class);
    _trackerService = (Binding<TrackerService>)linker.requestBinding("pl.evdedex.szpilki.smartfon.analytics.TrackerService", FolioPurchase.class);
    _purchasingServiceFactory = (Binding<PurchasingServiceFactory>)linker.requestBinding("pl.evdedex.szpilki.smartfon.purchasing.PurchasingServiceFactory", FolioPurchase.class);
    _persistenceManager = (Binding<PersistenceManager>)linker.requestBinding("pl.evdedex.szpilki.smartfon.persistence.PersistenceManager", FolioPurchase.class);
    supertype = (Binding<Operation>)linker.requestBinding("members/pl.evdedex.szpilki.smartfon.utils.operation.Operation", FolioPurchase.class, false, true);
  }

  /**
   * Collects the bindings needed to inject the members of this class.
   */
  @Override 
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_trackerService);
    injectMembersBindings.add(_purchasingServiceFactory);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting all of its superclasses and interfaces.
   */
  @Override 
  public void injectMembers(FolioPurchase object) {
    object._entitlementService = _entitlementService.get();
    object._trackerService = _trackerService.get();
    object._purchasingServiceFactory = _purchasingServiceFactory.get();
    object._persistenceManager = _persistenceManager.get();
    supertype.injectMembers(object);
  }

}
