/*
 * Stand-in for android.arch.lifecycle 1.1.1, which support library 28 needs and no registry serves.
 * Only the members that support 28 calls.
 */
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
