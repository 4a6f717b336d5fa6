/*
 * Registers PrinterManager under the Single kind, with PrinterManagerFactory building it from the
 * PrinterAttrDao that DataModule registers, so both modules must be loaded together, as AppModules
 * does.
 */
package js.print.printservice.di;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import js.print.printservice.job.PrinterManager;

final class ManagerModule extends Lambda implements Function1 {

	public static final ManagerModule INSTANCE = new ManagerModule();

	ManagerModule() {
		super(1);
	}

	@Override
	public Object invoke(Object obj) {
		invoke((f.a.c.a.a_2) obj);
		return Unit.INSTANCE;
	}

	/**
	 * A null module throws here, before any registration is added.
	 */
	public final void invoke(f.a.c.a.a_2 module) {
		Intrinsics.checkParameterIsNotNull(module, "receiver$0");
		PrinterManagerFactory kindFactory = new PrinterManagerFactory(module);
		f.a.c.b.b_2 factory = new f.a.c.b.b_2("", Reflection.getOrCreateKotlinClass(PrinterManager.class), null, null, f.a.c.b.c_2.Single, false, false, null, kindFactory, 140, null);

		module.b().add(factory);
	}
}
