/*
 * Builds the Room AppDatabase stored in the file printer.db, using the Context that
 * f.a.a.a.b.a_2.a returns for the captured scope; DataModule registers it under the Single kind.
 */
package js.print.printservice.di;

import androidx.room.Room;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import js.print.printservice.model.AppDatabase;

final class AppDatabaseFactory extends Lambda<AppDatabase> implements Function1<f.a.b.c.a_2, AppDatabase> {

	AppDatabaseFactory(f.a.c.a.a_2 scope) {
		super(1);
		this.scope = scope;
	}

	final f.a.c.a.a_2 scope;

	@Override
	public final AppDatabase invoke(f.a.b.c.a_2 it) {
		Intrinsics.checkParameterIsNotNull(it, "it");

		// Each call builds a new database object, so repeated invokes open separate handles onto
		// the same file.
		return Room
				.databaseBuilder(f.a.a.a.b.a_2.a(this.scope), AppDatabase.class, "printer.db")
				.build();
	}
}
