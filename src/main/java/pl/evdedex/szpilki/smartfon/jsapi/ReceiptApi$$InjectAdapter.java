/*
 * Builds ReceiptApi for the graph. attach requests LibraryModel and the JsApiService members
 * binding, and get passes the LibraryModel to the constructor before running injectMembers.
 * injectMembers only delegates to the superclass members binding. attach must be called first,
 * because both binding fields start out null.
 */
package pl.evdedex.szpilki.smartfon.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;

/**
 * A Dagger binding for the {@code ReceiptApi} class.
 *
 */
public final class ReceiptApi$$InjectAdapter extends Binding<ReceiptApi> implements Provider<ReceiptApi>, MembersInjector<ReceiptApi> {
  private Binding<LibraryModel> libraryModel;
  private Binding<JsApiService> supertype;

  public ReceiptApi$$InjectAdapter() {
    // Unlike the AuthenticationApi binding, the false flag does not mark this binding as a
    // singleton.
    super("pl.evdedex.szpilki.smartfon.jsapi.ReceiptApi", "members/pl.evdedex.szpilki.smartfon.jsapi.ReceiptApi", false, ReceiptApi.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    libraryModel = (Binding<LibraryModel>) linker.requestBinding("pl.evdedex.szpilki.smartfon.library.model.LibraryModel", ReceiptApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/pl.evdedex.szpilki.smartfon.jsapi.JsApiService", ReceiptApi.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // LibraryModel is needed for construction, and the superclass binding is needed only for field
    // injection.
    getBindings.add(libraryModel);
    injectMembersBindings.add(supertype);
  }

  @Override public ReceiptApi get() {
    // Each get builds a new ReceiptApi with its own empty mediator set.
    ReceiptApi result = new ReceiptApi(libraryModel.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ReceiptApi object) {
    supertype.injectMembers(object);
  }
}
