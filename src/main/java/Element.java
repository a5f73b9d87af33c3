/**
 * Abstract base whose subclasses inherit a public int value, starting at 0.
 */
public abstract class Element {
	public int value = 0;
}
