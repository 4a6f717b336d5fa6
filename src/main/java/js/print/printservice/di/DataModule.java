/*
 * Registers the persistence pair, AppDatabase and PrinterAttrDao, both under the Single kind, each
 * with a factory that closes over the module being filled. The DAO factory fetches AppDatabase
 * through the scope, so the DAO resolves only because AppDatabase is registered in this same
 * module.
 */
package js.print.printservice.di;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import js.print.printservice.model.AppDatabase;
import js.print.printservice.model.dao.PrinterAttrDao;

final class DataModule extends Lambda implements Function1 {

	public static final DataModule INSTANCE = new DataModule();

	DataModule() {
		super(1);
	}

	@Override
	public Object invoke(Object obj) {
		invoke((f.a.c.a.a_2) obj);
		return Unit.INSTANCE;
	}

	public final void invoke(f.a.c.a.a_2 module) {
		Intrinsics.checkParameterIsNotNull(module, "receiver$0");

		AppDatabaseFactory kindFactory = new AppDatabaseFactory(module);
		f.a.c.b.b_2 factory = new f.a.c.b.b_2("", Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null, f.a.c.b.c_2.Single, false, false, null, kindFactory, 140, null);

		module.b().add(factory);

		PrinterAttrDaoFactory kindFactory2 = new PrinterAttrDaoFactory(module);
		f.a.c.b.b_2 factory2 = new f.a.c.b.b_2("", Reflection.getOrCreateKotlinClass(PrinterAttrDao.class), null, null, f.a.c.b.c_2.Single, false, false, null, kindFactory2, 140, null);

		module.b().add(factory2);
	}
}
