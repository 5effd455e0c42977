/*
 * Stand-in for android.arch.lifecycle 1.1.1, which support library 28 needs and no registry serves.
 * Only the members that support 28 calls.
 */
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
