/*
 * Replaces the app's encrypted database with a file of the same name from external storage, as a
 * debug-only helper. It does nothing unless the build checks pass, and it reports failure only
 * through a null result.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public abstract class DebugDatabaseCopier {
    private static final String TAG = "adr";

    // Overwrites the app's database with the copy on external storage; returns that copy, or null on failure.
    public static File copyDebugDatabase(Context context) {
        File file = null;

        // Both checks must pass, so a production build returns null without touching any files.
        if (FileUtils.isDebugBuild() && !FileUtils.isProductionBuild()) {
            try {
                // The app's own database file.
                File internalDatabaseFile = context.getDatabasePath("Condor.db");

                File sdcard = Environment.getExternalStorageDirectory();
                File externalDatabaseFile = new File(sdcard, "Condor.db");

                // Opening the FileOutputStream truncates the internal file at once.
                // Try-with-resources closes both channels even if the transfer throws.
                try (FileChannel externalDatabaseChannel = new FileInputStream(externalDatabaseFile).getChannel();
                     FileChannel internalDatabaseChannel = new FileOutputStream(internalDatabaseFile).getChannel()) {
                    internalDatabaseChannel.transferFrom(externalDatabaseChannel, 0, externalDatabaseChannel.size());
                }
                // Set only after the transfer completes. Any exception skips this line and leaves
                // the result null.
                file = externalDatabaseFile;
            } catch (Exception e) {
            }
        }

        return file;
    }
}
