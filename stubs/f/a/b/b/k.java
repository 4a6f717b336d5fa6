// Stand-in for Koin 1.0's instance request (minified f.a.b.b.k); Koin 1.0 is not served.
package f.a.b.b;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

public final class k {
    public final String name;
    public final KClass<?> clazz;
    public final f.a.b.f.b_2 scope;
    public final Function0<f.a.b.c.a_2> parameters;

    public k(String name, KClass<?> clazz, f.a.b.f.b_2 scope, Function0<f.a.b.c.a_2> parameters) {
        this.name = name;
        this.clazz = clazz;
        this.scope = scope;
        this.parameters = parameters;
    }
}
