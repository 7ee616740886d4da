/*
 * Fills the four injected fields of an already constructed ArticleParse through Dagger 1's binding
 * protocol. The linker first calls attach, which looks up a binding for each dependency by its
 * fully qualified key and stores it here. getDependencies then reports those bindings as members
 * dependencies so the graph can link them. Finally injectMembers copies each binding's get() value
 * into the package-visible fields. It then hands the object to the Operation members binding.
 * Calling injectMembers before attach would dereference null bindings.
 */
package pl.evdedex.szpilki.smartfon.model.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioXmlReader;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.utils.FileUtils;
import pl.evdedex.szpilki.smartfon.utils.factories.StreamFactory;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * A {@code Binding<ArticleParse>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields:
 * <ul>
 * <li>{@link ArticleParse#_folioXmlReader}.
 * <li>{@link ArticleParse#_streamFactory}.
 * <li>{@link ArticleParse#_fileUtils}.
 * <li>{@link ArticleParse#_persistenceManager}.
 * </ul>
 * </ul>
 */
public final class ArticleParse$$InjectAdapter extends Binding<ArticleParse> implements MembersInjector<ArticleParse>
{
    private Binding<FolioXmlReader> _folioXmlReader;
    private Binding<StreamFactory> _streamFactory;
    private Binding<FileUtils> _fileUtils;
    private Binding<PersistenceManager> _persistenceManager;
    private Binding<Operation> supertype;

    public ArticleParse$$InjectAdapter()
    {
        // The provide key is null and only a members key is given, so this binding injects into an
        // ArticleParse that its caller constructed with article and binding arguments. It does not
        // build one itself.
        super(null, "members/pl.evdedex.szpilki.smartfon.model.operation.ArticleParse", NOT_SINGLETON, ArticleParse.class);
    }

    @Override 
    public void attach(Linker linker)
    {
        _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding(
                "pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioXmlReader", ArticleParse.class);
        _streamFactory = (Binding<StreamFactory>) linker.requestBinding(
                "pl.evdedex.szpilki.smartfon.utils.factories.StreamFactory", ArticleParse.class);
        _fileUtils = (Binding<FileUtils>) linker.requestBinding(
                "pl.evdedex.szpilki.smartfon.utils.FileUtils", ArticleParse.class);
        _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding(
                "pl.evdedex.szpilki.smartfon.persistence.PersistenceManager", ArticleParse.class);
        // Uses the superclass's members key, so injected fields declared on Operation are filled
        // for ArticleParse instances too.
        supertype = (Binding<Operation>) linker.requestBinding(
                "members/pl.evdedex.szpilki.smartfon.utils.operation.Operation", ArticleParse.class,
                false, true);
    }

    @Override 
    public void getDependencies(Set<Binding<?>> injectDependencies, Set<Binding<?>> membersDependencies)
    {
        membersDependencies.add(_folioXmlReader);
        membersDependencies.add(_streamFactory);
        membersDependencies.add(_fileUtils);
        membersDependencies.add(_persistenceManager);
        membersDependencies.add(supertype);
    }

    @Override 
    public void injectMembers(ArticleParse object)
    {
        object._folioXmlReader = _folioXmlReader.get();
        object._streamFactory = _streamFactory.get();
        object._fileUtils = _fileUtils.get();
        object._persistenceManager = _persistenceManager.get();
        // Superclass members are injected after the subclass fields, once all four dependencies
        // are already set.
        supertype.injectMembers(object);
    }
}
