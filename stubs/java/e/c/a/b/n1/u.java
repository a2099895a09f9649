// Stand-in for ExoPlayer 2.11's DefaultMediaSourceEventListener (its subclasses give every callback).
package e.c.a.b.n1;

public abstract class u implements b0 {
}
