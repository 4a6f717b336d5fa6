/*
 * Collects the three module definitions (view models, data and managers) into one list that
 * getModules hands out. Each entry wraps the matching INSTANCE lambda through f.a.c.c.b_2.a,
 * giving a function from f.a.b.c_2 to f.a.c.a.a_2.
 */
package js.print.printservice.di;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class AppModules {

	private static final Function1<f.a.b.c_2, f.a.c.a.a_2> viewModelModule = f.a.c.c.b_2.a(null, false, false, ViewModelModule.INSTANCE, 7, null);

	private static final Function1<f.a.b.c_2, f.a.c.a.a_2> dataModule = f.a.c.c.b_2.a(null, false, false, DataModule.INSTANCE, 7, null);

	private static final Function1<f.a.b.c_2, f.a.c.a.a_2> managerModule = f.a.c.c.b_2.a(null, false, false, ManagerModule.INSTANCE, 7, null);

	/**
	 * Built once at class load; every call to getModules returns this same list instance.
	 */
	private final static List<Function1<f.a.b.c_2, f.a.c.a.a_2>> modules = kotlin.collections.CollectionsKt.listOf(new Function1[]{viewModelModule, dataModule, managerModule});

	public static final List<Function1<f.a.b.c_2, f.a.c.a.a_2>> getModules() {
		return modules;
	}
}
