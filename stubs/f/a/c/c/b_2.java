// Stand-in for Koin 1.0's module { } builder (minified f.a.c.c.b_2.a, the default-argument form):
// returns a module function that runs the body on a new module definition.
package f.a.c.c;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class b_2 {
    public static Function1<f.a.b.c_2, f.a.c.a.a_2> a(Object path, boolean createOnStart, boolean override,
            Function1<? super f.a.c.a.a_2, Unit> body, int mask, Object marker) {
        return koin -> {
            f.a.c.a.a_2 module = new f.a.c.a.a_2(koin);
            body.invoke(module);
            return module;
        };
    }
}
