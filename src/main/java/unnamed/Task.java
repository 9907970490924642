/*
 * A unit of work whose run method the worker thread executes.
 */
package unnamed;

public abstract interface Task {
   public abstract void run();
}
