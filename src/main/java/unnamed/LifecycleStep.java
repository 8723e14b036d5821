/*
 * Work item that reports an integer code and performs its call when dispatch runs.
 */
package unnamed;

public interface LifecycleStep {
	public abstract int getStateCode();
	public abstract void dispatch();
}
