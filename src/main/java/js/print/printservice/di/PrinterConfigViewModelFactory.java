/*
 * Creates a fresh PrinterConfigViewModel on each invoke, handing it the PrinterManager that the
 * captured scope returns for PrinterManager's class key; it matches AddPrinterViewModelFactory
 * apart from the view model type.
 */
package js.print.printservice.di;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import f.a.b.b.k;

import js.print.printservice.job.PrinterManager;
import js.print.printservice.ui.printerconfig.PrinterConfigViewModel;

final class PrinterConfigViewModelFactory extends Lambda<PrinterConfigViewModel> implements Function1<f.a.b.c.a_2, PrinterConfigViewModel> {

	PrinterConfigViewModelFactory(f.a.c.a.a_2 scope) {
		super(1);
		this.scope = scope;
	}

	final f.a.c.a.a_2 scope;

	@Override
	public final PrinterConfigViewModel invoke(f.a.b.c.a_2 it) {
		Intrinsics.checkParameterIsNotNull(it, "it");
		final f.a.c.a.a_2 module = this.scope;
		// Both the config and add-printer view models get their PrinterManager through this same
		// key, which ManagerModule registers under the Single kind.
		return new PrinterConfigViewModel((PrinterManager) module.c().a().a(new k("", Reflection.getOrCreateKotlinClass(PrinterManager.class), null, f.a.b.c.c_2.a())));
	}
}
