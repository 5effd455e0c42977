/*
 * Copies the app database file "Condor.db" into a new timestamped file under Condor/Database on
 * external storage, then asks the media scanner to index the copy. Returns that file, or null when
 * external storage is not writable, FileUtils.isProduction() is true, or any step throws.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public abstract class FileBackup {
    private static final String TAG = "adp";

    public static File backupDatabase(Context context) {
        File backupFile = null;
        if (FileUtils.isExternalStorageWritable() && !FileUtils.isProduction()) {
            try {
                File rootDirectory = new File(Environment.getExternalStorageDirectory(), "Condor");
                if (!rootDirectory.exists()) {
                    rootDirectory.mkdirs();
                }
                File databaseDirectory = new File(rootDirectory.getAbsolutePath(), "Database");
                if (!databaseDirectory.exists()) {
                    databaseDirectory.mkdirs();
                }
                File databaseFile = context.getDatabasePath("Condor.db");
                // The yyyyMMdd_HHmmss stamp only resolves to the second, so two backups within one
                // second write to the same name, and FileOutputStream replaces the earlier copy.
                backupFile = new File(databaseDirectory.getAbsolutePath(), "Condor_" + DateUtils.formatNow("yyyyMMdd_HHmmss") + ".db");
                try (FileChannel source = new FileInputStream(databaseFile).getChannel();
                     FileChannel target = new FileOutputStream(backupFile).getChannel()) {
                    // One transferFrom call copies source.size() bytes, starting at position 0 of
                    // the target.
                    target.transferFrom(source, 0, source.size());
                }
                MediaScannerConnection.scanFile(context, new String[]{backupFile.toString()}, null, null);
            } catch (Exception e) {
                // A failed copy gives no file to share.
                backupFile = null;
            }
        }
        return backupFile;
    }
}
