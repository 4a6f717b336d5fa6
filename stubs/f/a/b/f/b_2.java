// Stand-in for Koin 1.0's scope (minified f.a.b.f.b_2); the app always passes null.
package f.a.b.f;

public final class b_2 {
}
