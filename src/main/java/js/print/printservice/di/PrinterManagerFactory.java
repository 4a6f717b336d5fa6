/*
 * Constructs a PrinterManager around the PrinterAttrDao that the captured scope yields, which
 * links the data module's registration to the manager module's.
 */
package js.print.printservice.di;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import f.a.b.b.k;

import js.print.printservice.job.PrinterManager;
import js.print.printservice.model.dao.PrinterAttrDao;

final class PrinterManagerFactory extends Lambda<PrinterManager> implements Function1<f.a.b.c.a_2, PrinterManager> {

	PrinterManagerFactory(f.a.c.a.a_2 scope) {
		super(1);
		this.scope = scope;
	}

	/**
	 * Captured at registration in ManagerModule and read only when invoke runs, so the DAO need
	 * not exist yet while the module is being built.
	 */
	final f.a.c.a.a_2 scope;

	@Override
	public final PrinterManager invoke(f.a.b.c.a_2 it) {
		Intrinsics.checkParameterIsNotNull(it, "it");
		final f.a.c.a.a_2 module = this.scope;
		return new PrinterManager((PrinterAttrDao) module.c().a().a(new k("", Reflection.getOrCreateKotlinClass(PrinterAttrDao.class), null, f.a.b.c.c_2.a())));
	}
}
