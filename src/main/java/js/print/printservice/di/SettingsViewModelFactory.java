package js.print.printservice.di;

import e.d.a.Function1;
import e.d.b.Intrinsics;
import e.d.b.Lambda;

import js.print.printservice.ui.settings.SettingsViewModel;

/**
 * Needs nothing from the module, so unlike the other factories it captures no scope, and one
 * shared INSTANCE serves.
 */
final class SettingsViewModelFactory extends Lambda implements Function1<f.a.b.c.a_2, SettingsViewModel> {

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
