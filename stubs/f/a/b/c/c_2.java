// Stand-in for Koin 1.0's emptyParameterDefinition() (minified f.a.b.c.c_2).
package f.a.b.c;

import kotlin.jvm.functions.Function0;

public final class c_2 {
    public static Function0<a_2> a() {
        return a_2::new;
    }
}
