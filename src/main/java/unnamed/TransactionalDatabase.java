package unnamed;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds the open database and its transaction calls, so callers can group DAO writes into one
 * transaction.
 */
public class TransactionalDatabase {
    /**
     * Must be set before any call here.
     */
    protected SQLiteDatabase database;

    public final void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Marks the open transaction to be committed by endTransaction; without it endTransaction rolls
     * back.
     */
    public final void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public final void endTransaction() {
        // Must follow every beginTransaction. Without a prior setTransactionSuccessful it rolls
        // back.
        database.endTransaction();
    }

    public final void close() {
        database.close();
    }
}
