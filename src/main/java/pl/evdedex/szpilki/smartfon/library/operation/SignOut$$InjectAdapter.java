/*
 * Dagger binding that builds SignOut operations and fills their injected fields. attach resolves
 * one binding per dependency through the Linker, and getDependencies reports those bindings so the
 * graph can be checked. get creates a SignOut with its no-argument constructor and then runs
 * injectMembers. injectMembers sets SignOut's six fields, then hands the same instance to the
 * Operation members binding so the inherited fields are filled too. attach must run before get or
 * injectMembers, since both read the bindings it stores.
 */
package pl.evdedex.szpilki.smartfon.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;
import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.entitlement.EntitlementService;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.utils.NetworkUtils;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

public final class SignOut$$InjectAdapter extends Binding<SignOut> implements Provider<SignOut>, MembersInjector<SignOut> {
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<EntitlementService> _entitlementService;
  private Binding<LibraryModel> _libraryModel;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<SettingsService> _settingsService;
  /**
   * Members-only binding for Operation, used to inject the fields SignOut inherits; it yields no
   * Operation instance of its own.
   */
  private Binding<Operation> supertype;

  public SignOut$$InjectAdapter() {
    // Passing false leaves the binding unscoped, so every get() call builds a new SignOut rather
    // than reusing one.
    super("pl.evdedex.szpilki.smartfon.library.operation.SignOut", "members/pl.evdedex.szpilki.smartfon.library.operation.SignOut", false, SignOut.class);
  }

  /**
   * Used internally to link bindings/provider together.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _authenticationProvider = (Binding<AuthenticationProvider>)linker.requestBinding("pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider", SignOut.class);
    _entitlementService = (Binding<EntitlementService>)linker.requestBinding("pl.evdedex.szpilki.smartfon.entitlement.EntitlementService", SignOut.class);
    _libraryModel = (Binding<LibraryModel>)linker.requestBinding("pl.evdedex.szpilki.smartfon.library.model.LibraryModel", SignOut.class);
    _networkUtils = (Binding<NetworkUtils>)linker.requestBinding("pl.evdedex.szpilki.smartfon.utils.NetworkUtils", SignOut.class);
    _persistenceManager = (Binding<PersistenceManager>)linker.requestBinding("pl.evdedex.szpilki.smartfon.persistence.PersistenceManager", SignOut.class);
    _settingsService = (Binding<SettingsService>)linker.requestBinding("pl.evdedex.szpilki.smartfon.configuration.SettingsService", SignOut.class);
    // The key is prefixed with members/ so the Linker returns the injector for Operation's fields
    // instead of a provider of Operation instances.
    supertype = (Binding<Operation>)linker.requestBinding("members/pl.evdedex.szpilki.smartfon.utils.operation.Operation", SignOut.class, false, true);
  }

  /**
   * Adds the bindings this binding depends on to the given sets.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members set and none into getBindings, because SignOut is
    // built with no constructor arguments and receives all dependencies through fields.
    injectMembersBindings.add(_authenticationProvider);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(SignOut object) {
    object._authenticationProvider = _authenticationProvider.get();
    object._entitlementService = _entitlementService.get();
    object._libraryModel = _libraryModel.get();
    object._networkUtils = _networkUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._settingsService = _settingsService.get();
    // Runs after the subclass fields are set, so the inherited fields are filled last on the same
    // instance.
    supertype.injectMembers(object);
  }

  /**
   * Returns an injected instance of the binding's type.
   */
  @Override
  public SignOut get() {
    // The constructor is protected, which this adapter can call because it sits in the same
    // package.
    SignOut result = new SignOut();
    injectMembers(result);
    return result;
  }

}
