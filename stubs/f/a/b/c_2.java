// Stand-in for Koin 1.0's context (minified f.a.b.c_2): holds the bean definitions and resolves a
// request by class; a Single is made once and kept, a Factory is made anew each time.
package f.a.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
    public final Context context;
    final List<f.a.c.b.b_2<?>> definitions = new ArrayList<>();

    public c_2(Context context) {
        this.context = context;
    }

    public void load(f.a.c.a.a_2 module) {
        definitions.addAll(module.b());
    }

    public c_2 a() {
        return this;
    }

    /**
     * Matches by class alone and ignores the request's name and scope, unlike Koin, which also
     * matches named definitions.
     */
    public synchronized Object a(f.a.b.b.k request) {
        for (f.a.c.b.b_2<?> definition : definitions) {
            if (definition.primaryType.equals(request.clazz)) {
                return definition.get(request.parameters.invoke());
            }
        }
        throw new IllegalStateException("No definition found for " + request.clazz);
    }
}
