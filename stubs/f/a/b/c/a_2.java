// Stand-in for Koin 1.0's parameter list (minified f.a.b.c.a_2); the app passes none.
package f.a.b.c;

public final class a_2 {
}
