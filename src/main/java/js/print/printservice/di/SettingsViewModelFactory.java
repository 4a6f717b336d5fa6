/*
 * Produces a new SettingsViewModel that takes no dependencies, so unlike the other factories it
 * captures no scope and one shared instance serves the registration.
 */
package js.print.printservice.di;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import js.print.printservice.ui.settings.SettingsViewModel;

final class SettingsViewModelFactory extends Lambda<SettingsViewModel> implements Function1<f.a.b.c.a_2, SettingsViewModel> {

	/**
	 * Holds no state, so ViewModelModule reuses this one object rather than building one per
	 * module.
	 */
	public static final SettingsViewModelFactory INSTANCE = new SettingsViewModelFactory();

	SettingsViewModelFactory() {
		super(1);
	}

	@Override
	public final SettingsViewModel invoke(f.a.b.c.a_2 it) {
		Intrinsics.checkParameterIsNotNull(it, "it");

		return new SettingsViewModel();
	}
}
