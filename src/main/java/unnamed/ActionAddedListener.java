/*
 * Callback through which the add dialogs hand back each newly built Measurement.
 */
package unnamed;

public interface ActionAddedListener {
    void onActionAdded(Measurement action);
}
