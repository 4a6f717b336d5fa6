// Stand-in for Koin 1.0's bean definition (minified f.a.c.b.b_2); the constructor has the shape of
// Kotlin's default-argument constructor, and only the type, kind and definition are used.
package f.a.c.b;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

public final class b_2<T> {
    public final KClass<?> primaryType;
    private final c_2 kind;
    private final Function1<f.a.b.c.a_2, T> definition;
    private T instance;

    /**
     * createOnStart is ignored, so a Single is built only on its first get, unlike Koin, which
     * builds such definitions at start.
     */
    public b_2(String name, KClass<?> primaryType, Object types, Object path, c_2 kind, boolean createOnStart,
            boolean override, Object attributes, Function1<f.a.b.c.a_2, T> definition, int mask, Object marker) {
        this.primaryType = primaryType;
        this.kind = kind;
        this.definition = definition;
    }

    public T get(f.a.b.c.a_2 parameters) {
        if (kind == c_2.Factory) {
            return definition.invoke(parameters);
        }
        if (instance == null) {
            instance = definition.invoke(parameters);
        }
        return instance;
    }
}
