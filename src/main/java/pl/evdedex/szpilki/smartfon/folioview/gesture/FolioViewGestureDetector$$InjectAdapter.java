/*
 * Supplies FolioViewGestureDetector instances through Dagger's binding API. attach must run before
 * get, because it fills the Context and listener bindings that getDependencies reports and that
 * get reads. Until then both fields are null and get would throw. Each get call builds the
 * detector from whatever those two bindings currently provide.
 */
package pl.evdedex.szpilki.smartfon.folioview.gesture;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FolioViewGestureDetector$$InjectAdapter extends Binding<FolioViewGestureDetector> implements Provider<FolioViewGestureDetector> {
  private Binding<Context> context;
  private Binding<FolioViewGestureListener> listener;

  public FolioViewGestureDetector$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key and a true singleton flag,
    // which matches the class's @Singleton annotation.
    super("pl.evdedex.szpilki.smartfon.folioview.gesture.FolioViewGestureDetector", "members/pl.evdedex.szpilki.smartfon.folioview.gesture.FolioViewGestureDetector", true, FolioViewGestureDetector.class);
  }

  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", FolioViewGestureDetector.class);
    listener = (Binding<FolioViewGestureListener>) linker.requestBinding("pl.evdedex.szpilki.smartfon.folioview.gesture.FolioViewGestureListener", FolioViewGestureDetector.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(listener);
  }

  @Override public FolioViewGestureDetector get() {
    return new FolioViewGestureDetector(context.get(), listener.get());
  }
}
