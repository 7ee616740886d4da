/*
 * Lets a Dagger object graph build AuthenticationApi. attach resolves the AuthenticationProvider
 * binding and the JsApiService members binding, and getDependencies reports both to the graph. get
 * constructs the instance with the provider and then runs the superclass member injection. attach
 * must run before get or injectMembers, because both binding fields start out null.
 */
package pl.evdedex.szpilki.smartfon.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;

/**
 * A Dagger binding for the {@code AuthenticationApi} class.
 *
 */
public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi> implements Provider<AuthenticationApi>, MembersInjector<AuthenticationApi> {
  private Binding<AuthenticationProvider> authenticationProvider;
  private Binding<JsApiService> supertype;

  public AuthenticationApi$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching @Singleton on AuthenticationApi,
    // so every requester shares one instance.
    super("pl.evdedex.szpilki.smartfon.jsapi.AuthenticationApi", "members/pl.evdedex.szpilki.smartfon.jsapi.AuthenticationApi", true, AuthenticationApi.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider", AuthenticationApi.class);
    // The "members/" key asks only for JsApiService's member injector, not for a way to construct
    // it.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/pl.evdedex.szpilki.smartfon.jsapi.JsApiService", AuthenticationApi.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The provider is listed as a get binding because the constructor needs it. The superclass
    // binding is listed as a members binding because it is used only to inject fields.
    getBindings.add(authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public AuthenticationApi get() {
    // Constructor injection comes first, and the superclass members are injected into the finished
    // object afterwards.
    AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(AuthenticationApi object) {
    supertype.injectMembers(object);
  }
}
