/*
 * Writes a given CSV string to a new timestamped file on external storage and returns that file.
 * It returns null when storage isn't writable or when any step throws. The file goes under
 * Condor/DataLogger, with both directories created when missing, and is then handed to the media
 * scanner.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public final class CsvDataLogger
{
    private static final String TAG = EventCsvExporter.class.getSimpleName();

    private Context context;
    private String csvContent;

    public CsvDataLogger(Context context, String csvContent)
    {
        this.context = context;
        this.csvContent = csvContent;
    }

    public final File writeToFile()
    {
        // Writing is only attempted when external storage is mounted read-write; any other state
        // returns null at once.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState()))
            return null;

        try
        {
            File condorDirectory = new File(Environment.getExternalStorageDirectory(), "Condor");
            if (!condorDirectory.exists())
                condorDirectory.mkdirs();

            File dataLoggerDirectory = new File(condorDirectory.getAbsolutePath(), "DataLogger");
            if (!dataLoggerDirectory.exists())
                dataLoggerDirectory.mkdirs();

            // The name carries the current time down to the second, following the yyyyMMdd_HHmmss
            // pattern.
            String filename = "Condor_DataLogger_" + DateUtils.formatNow("yyyyMMdd_HHmmss") + ".csv";
            File file = new File(dataLoggerDirectory.getAbsolutePath(), filename);

            // try-with-resources closes the stream even if the write throws. The content is
            // encoded as UTF-8.
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"))) {
                writer.write(csvContent);
                writer.flush();
            }

            // Only the path is passed; the null mime types and null callback leave the scanner to
            // infer the type and report nothing back.
            MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null, null);

            return file;
        }
        catch (Exception e)
        {
            // a failed export yields null
        }
        return null;
    }
}
