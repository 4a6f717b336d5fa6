// Stand-in for Koin 1.0's module definition (minified f.a.c.a.a_2): the receiver that module
// functions add bean definitions to.
package f.a.c.a;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    private final f.a.b.c_2 koin;
    private final List<f.a.c.b.b_2<?>> definitions = new ArrayList<>();

    public a_2(f.a.b.c_2 koin) {
        this.koin = koin;
    }

    public List<f.a.c.b.b_2<?>> b() {
        return definitions;
    }

    public f.a.b.c_2 c() {
        return koin;
    }
}
