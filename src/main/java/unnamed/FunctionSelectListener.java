/*
 * Callback that receives the index of a selected function.
 */
package unnamed;

public interface FunctionSelectListener {

    void onFunctionSelected(int index);
}
