package unnamed;

/**
 * The linear system a LinearConstraint is built in.
 */
public interface Row {

    /**
     * Returns a new error variable of the given strength (1 to 5).
     */
    Cursor2 getVariable(int strength);

    interface Constraint {
        Cursor2 pickEntering(boolean[] mask);

        void reset();

        void copyFrom(Constraint source);

        Cursor2 getBasicVariable();

        void addVariable(Cursor2 variable);
    }
}
