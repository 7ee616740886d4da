/*
 * Dagger binding that builds StackDownloadManager instances. The Context is a constructor
 * dependency, so it goes into the get set and is passed to the constructor. The executor and folio
 * open controller are field dependencies that injectMembers sets after construction. attach must
 * run first to resolve all three bindings.
 */
package pl.evdedex.szpilki.smartfon.library.operation;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.szpilki.smartfon.library.FolioOpenController;
import pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor;

public final class StackDownloadManager$$InjectAdapter extends Binding<StackDownloadManager> implements Provider<StackDownloadManager>, MembersInjector<StackDownloadManager> {
  private Binding<Context> context;
  private Binding<BackgroundExecutor> _executor;
  private Binding<FolioOpenController> _folioOpenController;

  public StackDownloadManager$$InjectAdapter() {
    // Passing false leaves the binding unscoped: each get() makes a new manager, and each new
    // manager registers its own activity lifecycle callbacks in its constructor.
    super("pl.evdedex.szpilki.smartfon.library.operation.StackDownloadManager", "members/pl.evdedex.szpilki.smartfon.library.operation.StackDownloadManager", false, StackDownloadManager.class);
  }

  /**
   * Used internally to link bindings/provider together.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>)linker.requestBinding("android.content.Context", StackDownloadManager.class);
    _executor = (Binding<BackgroundExecutor>)linker.requestBinding("pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor", StackDownloadManager.class);
    _folioOpenController = (Binding<FolioOpenController>)linker.requestBinding("pl.evdedex.szpilki.smartfon.library.FolioOpenController", StackDownloadManager.class);
  }

  /**
   * Adds the bindings this binding depends on to the given sets.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is needed to construct the object, while the other two are only assigned to fields.
    getBindings.add(context);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_folioOpenController);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(StackDownloadManager object) {
    object._executor = _executor.get();
    object._folioOpenController = _folioOpenController.get();
  }

  /**
   * Returns an injected instance of the binding's type.
   */
  @Override
  public StackDownloadManager get() {
    // The constructor already injects itself through the application graph, so injectMembers here
    // sets the two fields again from this adapter's bindings.
    StackDownloadManager result = new StackDownloadManager(context.get());
    injectMembers(result);
    return result;
  }

}
