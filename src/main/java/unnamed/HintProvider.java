package unnamed;

/**
 * Supplies a hint text.
 */
public interface HintProvider {
    /**
     * Returns a CharSequence, so styled text can serve as the hint.
     */
    CharSequence getHint();
}
