// Stand-in for Koin 1.0's definition kind (minified f.a.c.b.c_2).
package f.a.c.b;

public enum c_2 {
    Single, Factory
}
