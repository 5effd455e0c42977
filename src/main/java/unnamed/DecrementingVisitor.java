package unnamed;

/**
 * Constraint that steps the cursor's usage count back by one after each variable is added.
 */
public final class DecrementingVisitor extends LinearConstraint
{
    public DecrementingVisitor(ProviderRegistry settings) {
        super(settings);
    }

    @Override
    public final void addVariable(Cursor2 cursor)
    {
        // Parent runs first, so it sees the count before the decrement.
        super.addVariable(cursor);
        cursor.usageCount--;
    }
}
