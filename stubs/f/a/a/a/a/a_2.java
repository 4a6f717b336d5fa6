// Stand-in for Koin 1.0's Android start and getKoin() for components (minified f.a.a.a.a.a_2).
package f.a.a.a.a;

import android.content.ComponentCallbacks;
import android.content.Context;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Holds the instance built by start, which a() returns, throwing before start has run.
 */
public final class a_2 {
    private static f.a.b.c_2 koin;

    public static f.a.b.c_2 start(Context context, List<Function1<f.a.b.c_2, f.a.c.a.a_2>> modules) {
        f.a.b.c_2 started = new f.a.b.c_2(context);
        for (Function1<f.a.b.c_2, f.a.c.a.a_2> module : modules) {
            started.load(module.invoke(started));
        }
        koin = started;
        return started;
    }

    public static f.a.b.c_2 a(ComponentCallbacks component) {
        if (koin == null) {
            throw new IllegalStateException("Koin is not started");
        }
        return koin;
    }
}
