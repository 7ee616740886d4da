/*
 * Injects FolioParse's single field, _operationFactory, using the same attach, getDependencies,
 * injectMembers sequence as the other adapters. FolioParse relies on that factory to create an
 * ArticleParse for each article it parses. After the factory is assigned, the object is passed to
 * the Operation members binding.
 */
package pl.evdedex.szpilki.smartfon.model.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import pl.evdedex.szpilki.smartfon.utils.factories.OperationFactory;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * A {@code Binding<FolioParse>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields:
 * <ul>
 * <li>{@link FolioParse#_operationFactory}.
 * </ul>
 * </ul>
 */
public final class FolioParse$$InjectAdapter extends Binding<FolioParse> implements MembersInjector<FolioParse>
{
    private Binding<OperationFactory> _operationFactory;
    private Binding<Operation> supertype;

    public FolioParse$$InjectAdapter()
    {
        // With no provide key, FolioParse instances come from their own constructor, and this
        // binding only fills their fields.
        super(null, "members/pl.evdedex.szpilki.smartfon.model.operation.FolioParse", NOT_SINGLETON, FolioParse.class);
    }

    @Override 
    public void attach(Linker linker)
    {
        _operationFactory = (Binding<OperationFactory>) linker.requestBinding(
                "pl.evdedex.szpilki.smartfon.utils.factories.OperationFactory", FolioParse.class);
        supertype = (Binding<Operation>) linker.requestBinding(
                "members/pl.evdedex.szpilki.smartfon.utils.operation.Operation", FolioParse.class,
                false, true);

    }

    @Override 
    public void getDependencies(Set<Binding<?>> injectDependencies, Set<Binding<?>> membersDependencies)
    {
        membersDependencies.add(_operationFactory);
        membersDependencies.add(supertype);
    }

    @Override 
    public void injectMembers(FolioParse object)
    {
        object._operationFactory = _operationFactory.get();
        // Runs last so Operation's own injected members are set after the factory.
        supertype.injectMembers(object);
    }
}
