/*
 * Yields the PrinterAttrDao by fetching AppDatabase from the captured scope and calling its
 * printerAttrDao accessor, so the DAO comes from whatever database instance that lookup returns.
 */
package js.print.printservice.di;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import f.a.b.b.k;

import js.print.printservice.model.AppDatabase;
import js.print.printservice.model.dao.PrinterAttrDao;

final class PrinterAttrDaoFactory extends Lambda<PrinterAttrDao> implements Function1<f.a.b.c.a_2, PrinterAttrDao> {

	PrinterAttrDaoFactory(f.a.c.a.a_2 scope) {
		super(1);
		this.scope = scope;
	}

	final f.a.c.a.a_2 scope;

	@Override
	public final PrinterAttrDao invoke(f.a.b.c.a_2 it) {
		Intrinsics.checkParameterIsNotNull(it, "it");

		final f.a.c.a.a_2 module = this.scope;

		// The cast assumes the AppDatabase key maps to an AppDatabase; DataModule registers that
		// key just before this factory.
		return ((AppDatabase) module.c().a().a(new k("", Reflection.getOrCreateKotlinClass(AppDatabase.class), null, f.a.b.c.c_2.a()))).printerAttrDao();
	}
}
