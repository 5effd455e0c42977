package unnamed;

/**
 * Holds the interface of an option that stores an integer and shows a string resource.
 */
public final class LabeledValues {

    /**
     * An option is stored by getValue and shown through getLabelResId.
     */
    public interface LabeledValue {
        int getValue();

        int getLabelResId();
    }
}
