/*
 * Dagger members-injection binding for Subscribe. attach asks the Linker for bindings of
 * EntitlementService, FolioFactory and the members injector of Operation. getDependencies reports
 * all three as members-injection dependencies. injectMembers fills the two injected fields of
 * Subscribe, then lets the Operation binding fill the inherited ones. attach must have run before
 * injectMembers, because the three binding fields stay null until then.
 */
package pl.evdedex.szpilki.smartfon.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import pl.evdedex.szpilki.smartfon.entitlement.EntitlementService;
import pl.evdedex.szpilki.smartfon.model.FolioFactory;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * Injects the members of {@link Subscribe}.
 */
public final class Subscribe$$InjectAdapter extends Binding<Subscribe> implements MembersInjector<Subscribe> {
    private Binding<EntitlementService> _entitlementService;
    private Binding<FolioFactory> _folioFactory;
    private Binding<Operation> supertype;

    public Subscribe$$InjectAdapter() {
        // No provide key is given, so this binding can only inject an existing Subscribe, not
        // construct one; false marks it as not a singleton.
        super(null, "members/pl.evdedex.szpilki.smartfon.library.operation.Subscribe", false, Subscribe.class);
    }

    @Override
    public void attach(Linker linker) {
        _entitlementService = (Binding<EntitlementService>) linker.requestBinding(
            "pl.evdedex.szpilki.smartfon.entitlement.EntitlementService", Subscribe.class);

        _folioFactory = (Binding<FolioFactory>) linker.requestBinding(
                "pl.evdedex.szpilki.smartfon.model.FolioFactory", Subscribe.class);

        supertype = (Binding<Operation>) linker.requestBinding(
            "members/pl.evdedex.szpilki.smartfon.utils.operation.Operation", Subscribe.class,
            false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_entitlementService);
        injectMembersBindings.add(_folioFactory);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(Subscribe object) {
        object._entitlementService = _entitlementService.get();
        object._folioFactory = _folioFactory.get();
        // Inherited fields are injected only after the subclass's own two fields have been set.
        supertype.injectMembers(object);
    }
}
