/*
 * Holds two package-visible pools, each keeping at most 256 released objects, and a 32-entry array
 * of Cursor2.
 */
package unnamed;

import android.support.v4.util.Pools;

public final class ProviderRegistry {

    Pools.Pool<LinearConstraint> rowPool = new Pools.SimplePool<>(256);

    Pools.Pool<Cursor2> variablePool = new Pools.SimplePool<>(256);

    Cursor2[] slots = new Cursor2[32];
}
