/*
 * Builds a new AddPrinterViewModel each time it is invoked, giving it the PrinterManager that the
 * captured scope yields for a key naming PrinterManager's class; ViewModelModule registers it
 * under the Factory kind.
 */
package js.print.printservice.di;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import f.a.b.b.k;

import js.print.printservice.job.PrinterManager;
import js.print.printservice.ui.addprinter.AddPrinterViewModel;

final class AddPrinterViewModelFactory extends Lambda<AddPrinterViewModel> implements Function1<f.a.b.c.a_2, AddPrinterViewModel> {

	/**
	 * The scope is the module that ViewModelModule is filling; it is kept so the lookup runs
	 * later, at invoke time, not at registration.
	 */
	AddPrinterViewModelFactory(f.a.c.a.a_2 scope) {
		super(1);
		this.scope = scope;
	}

	final f.a.c.a.a_2 scope;

	@Override
	public final AddPrinterViewModel invoke(f.a.b.c.a_2 it) {
		Intrinsics.checkParameterIsNotNull(it, "it");
		final f.a.c.a.a_2 module = this.scope;
		return new AddPrinterViewModel((PrinterManager) module.c().a().a(new k("", Reflection.getOrCreateKotlinClass(PrinterManager.class), null, f.a.b.c.c_2.a())));
	}
}
