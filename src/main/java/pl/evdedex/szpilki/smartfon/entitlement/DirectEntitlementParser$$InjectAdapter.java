package pl.evdedex.szpilki.smartfon.entitlement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.szpilki.smartfon.utils.BaseXmlParser;

/**
 * A binding for {@code DirectEntitlementParser}.
 */
public final class DirectEntitlementParser$$InjectAdapter extends Binding<DirectEntitlementParser>
	implements Provider<DirectEntitlementParser>, MembersInjector<DirectEntitlementParser>
{

	/**
	 * Members binding of BaseXmlParser, so any fields the superclass injects are filled in too.
	 */
	private Binding<BaseXmlParser> supertype;

	/**
	 * Creates a new instance of {@code DirectEntitlementParser}
	 * binding.
	 */
	public DirectEntitlementParser$$InjectAdapter()
	{
		// The true argument asks for singleton scope, matching @Singleton on the parser.
		super("pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementParser",
			"members/pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementParser", true,
			DirectEntitlementParser.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void attach(Linker linker)
	{
// link BaseXmlParser
		this.supertype = (Binding<BaseXmlParser>) linker
			.requestBinding("members/pl.evdedex.szpilki.smartfon.utils.BaseXmlParser",
				DirectEntitlementParser.class,
				false, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
// add linker-determined dependencies, per non-optional @Injectable parent
		injectMembersBindings.add(this.supertype);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param instance
	 * 		member instance on which to set {@code DirectEntitlementParser} dependencies
	 */
	@Override
	public void injectMembers(DirectEntitlementParser instance)
	{
// delegate to provided dependencies
		supertype.injectMembers(instance);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return a fully injected instance of {@code DirectEntitlementParser}
	 */
	@Override
	public DirectEntitlementParser get()
	{
		// The parser's constructor is package-private, so this adapter must stay in the same
		// package.
		DirectEntitlementParser result = new DirectEntitlementParser();
// inject DirectEntitlementParser's dependency fields
		injectMembers(result);

		return result;
	}

}
