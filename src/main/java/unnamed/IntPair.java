/*
 * Mutable serializable pair of ints, with x and y set by the constructor in order.
 */
package unnamed;

import java.io.Serializable;

public final class IntPair
    implements Serializable
{
    public int x;
    public int y;

    public IntPair(int i, int j)
    {
        x = i;
        y = j;
    }
}
