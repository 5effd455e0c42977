package unnamed;

public final class ProviderRegistry {

    /**
     * Two pools and a fixed array of 32 slots are held per registry instance.
     */
    ObjectPools.Pool<LinearConstraint> factories = new ObjectPools.SimplePool<>();

    ObjectPools.Pool<Cursor2> singletons = new ObjectPools.SimplePool<>();

    Cursor2[] slots = new Cursor2[32];
}
