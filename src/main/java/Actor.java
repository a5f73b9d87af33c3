/**
 * Abstract base whose subclasses inherit a public scale field, starting at 1.
 */
public abstract class Actor {
	public int scale = 1;
}
