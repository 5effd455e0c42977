package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable of the linear system: its id indexes ProviderRegistry.slots, and it keeps the rows
 * that hold it.
 */
public final class Cursor2 {

    public enum Type { SLACK, ERROR }

    int id;
    int strength;
    // the number of rows that hold this variable
    int usageCount;
    Type type;
    /**
     * ArrayList.remove drops only the first equal entry, so a row added twice stays listed once
     * after one removal.
     */
    final List<LinearConstraint> constraints = new ArrayList<>();

    final void addConstraint(LinearConstraint constraint) {
        constraints.add(constraint);
    }

    final void removeConstraint(LinearConstraint constraint) {
        constraints.remove(constraint);
    }
}
