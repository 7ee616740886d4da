/*
 * Field-injects JsApiMediator, which has no injectable constructor. attach looks up the bindings
 * for AuthenticationApi, ReceiptApi and ThreadUtils, and injectMembers copies one instance from
 * each into the mediator's package-visible fields. The mediator calls inject on itself inside its
 * constructor, so these fields are filled before it registers its services.
 */
package pl.evdedex.szpilki.smartfon.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils;

/**
 * A Dagger binding for the {@code JsApiMediator} class.
 *
 */
public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator> implements MembersInjector<JsApiMediator> {
  private Binding<AuthenticationApi> _authenticationApi;
  private Binding<ReceiptApi> _receiptApi;
  private Binding<ThreadUtils> _threadUtils;

  public JsApiMediator$$InjectAdapter() {
    // The null provide key means the graph can only inject an existing mediator and cannot create
    // one. The false flag means it is not a singleton.
    super(null, "members/pl.evdedex.szpilki.smartfon.jsapi.JsApiMediator", false, JsApiMediator.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    _authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding("pl.evdedex.szpilki.smartfon.jsapi.AuthenticationApi", JsApiMediator.class);
    _receiptApi = (Binding<ReceiptApi>) linker.requestBinding("pl.evdedex.szpilki.smartfon.jsapi.ReceiptApi", JsApiMediator.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils", JsApiMediator.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three dependencies are members bindings, since they are used only to fill fields.
    injectMembersBindings.add(_authenticationApi);
    injectMembersBindings.add(_receiptApi);
    injectMembersBindings.add(_threadUtils);
  }

  @Override public void injectMembers(JsApiMediator object) {
    // The AuthenticationApi binding is a singleton, so mediators receive the same service, and its
    // mediator set can hold several of them.
    object._authenticationApi = _authenticationApi.get();
    object._receiptApi = _receiptApi.get();
    object._threadUtils = _threadUtils.get();
  }
}
