/*
 * Registers three view models (settings, add-printer and printer-config), each under the Factory
 * kind rather than the Single kind that the data and manager modules use. Settings uses the shared
 * stateless factory; the other two get factories that close over this module so they can look up
 * PrinterManager when they run.
 */
package js.print.printservice.di;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import js.print.printservice.ui.addprinter.AddPrinterViewModel;
import js.print.printservice.ui.printerconfig.PrinterConfigViewModel;
import js.print.printservice.ui.settings.SettingsViewModel;

final class ViewModelModule extends Lambda implements Function1 {

	public static final ViewModelModule INSTANCE = new ViewModelModule();

	ViewModelModule() {
		super(1);
	}

	@Override
	public Object invoke(Object obj) {
		invoke((f.a.c.a.a_2) obj);
		return Unit.INSTANCE;
	}

	public final void invoke(f.a.c.a.a_2 module) {
		Intrinsics.checkParameterIsNotNull(module, "receiver$0");
		f.a.c.b.b_2 factory;
		// SettingsViewModelFactory needs no scope, so its shared INSTANCE is passed instead of a
		// new object.
		SettingsViewModelFactory settings = SettingsViewModelFactory.INSTANCE;
		factory = new f.a.c.b.b_2<>("", Reflection.getOrCreateKotlinClass(SettingsViewModel.class), null, null, f.a.c.b.c_2.Factory, false, false, null, settings, 140, null);
		module.b().add(factory);

		// The add-printer and config factories look up PrinterManager through the scope, which
		// works only when ManagerModule is loaded alongside this module, as AppModules does.
		AddPrinterViewModelFactory kindFactory2 = new AddPrinterViewModelFactory(module);
		f.a.c.b.b_2 factory2 = new f.a.c.b.b_2("", Reflection.getOrCreateKotlinClass(AddPrinterViewModel.class), null, null, f.a.c.b.c_2.Factory, false, false, null, kindFactory2, 140, null);

		module.b().add(factory2);

		PrinterConfigViewModelFactory kindFactory3 = new PrinterConfigViewModelFactory(module);
		f.a.c.b.b_2 factory3 = new f.a.c.b.b_2("", Reflection.getOrCreateKotlinClass(PrinterConfigViewModel.class), null, null, f.a.c.b.c_2.Factory, false, false, null, kindFactory3, 140, null);

		module.b().add(factory3);
	}
}
