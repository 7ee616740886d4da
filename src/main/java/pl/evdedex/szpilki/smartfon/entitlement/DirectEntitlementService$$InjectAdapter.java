/*
 * Dagger binding that supplies DirectEntitlementService by constructor injection. The linker must
 * call attach first, which looks up a binding for each of the five constructor arguments by its
 * class-name key. getDependencies then reports those bindings as get-dependencies, and get
 * resolves each one and passes them to the constructor. Calling get before attach would
 * dereference null bindings.
 */
package pl.evdedex.szpilki.smartfon.entitlement;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.signal.SignalFactory;
import pl.evdedex.szpilki.smartfon.utils.DeviceUtils;
import pl.evdedex.szpilki.smartfon.utils.HttpUtils;

/**
 * A binding for {@code DirectEntitlementService}.
 */
public final class DirectEntitlementService$$InjectAdapter extends Binding<DirectEntitlementService>
	implements Provider<DirectEntitlementService>
{

	/**
	 * Bindings for the constructor arguments; each stays null until attach runs.
	 */
	private Binding<SignalFactory> signalFactory;
	private Binding<HttpUtils> httpUtils;
	private Binding<SettingsService> settingsService;
	private Binding<DeviceUtils> deviceUtils;
	private Binding<DirectEntitlementParser> xmlParser;

	/**
	 * Creates a new instance of {@code DirectEntitlementService}
	 * binding.
	 */
	public DirectEntitlementService$$InjectAdapter()
	{
		// Registers the provider key and the members key for the class; true marks the binding as
		// a singleton, matching the class's @Singleton annotation.
		super("pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementService",
			"members/pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementService", true,
			DirectEntitlementService.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void attach(Linker linker)
	{
// link nested dependencies in the constructor
		this.signalFactory = (Binding<SignalFactory>) linker
			.requestBinding("pl.evdedex.szpilki.smartfon.signal.SignalFactory",
				DirectEntitlementService.class);
		this.httpUtils = (Binding<HttpUtils>) linker.requestBinding("pl.evdedex.szpilki.smartfon.utils.HttpUtils",
			DirectEntitlementService.class);
		this.settingsService = (Binding<SettingsService>) linker
			.requestBinding("pl.evdedex.szpilki.smartfon.configuration.SettingsService",
				DirectEntitlementService.class);
		this.deviceUtils = (Binding<DeviceUtils>)
			linker.requestBinding("pl.evdedex.szpilki.smartfon.utils.DeviceUtils",
				DirectEntitlementService.class);
		// The parser key has no members/ prefix, so a fully built DirectEntitlementParser instance
		// is requested, not just member injection.
		this.xmlParser = (Binding<DirectEntitlementParser>) linker
			.requestBinding("pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementParser",
				DirectEntitlementService.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// All five go into getBindings rather than injectMembersBindings, because they are needed
		// to construct the instance, not to fill its fields.
		getBindings.add(this.signalFactory);
		getBindings.add(this.httpUtils);
		getBindings.add(this.settingsService);
		getBindings.add(this.deviceUtils);
		getBindings.add(this.xmlParser);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return a fully injected instance of {@code DirectEntitlementService}
	 */
	@Override
	public DirectEntitlementService get()
	{
		// Each binding's get is evaluated in argument order before the constructor runs; no member
		// injection follows.
		return new DirectEntitlementService(signalFactory.get(), httpUtils.get(),
			settingsService.get(), deviceUtils.get(), xmlParser.get());
	}

}
