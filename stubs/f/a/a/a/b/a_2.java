// Stand-in for Koin 1.0's androidContext() in a module (minified f.a.a.a.b.a_2).
package f.a.a.a.b;

import android.content.Context;

public final class a_2 {
    public static Context a(f.a.c.a.a_2 module) {
        return module.c().context;
    }
}
