package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Exports events as CSV file
 */
public class EventCsvExporter {

	/**
	 * Writes EventRecord lists as semicolon-separated CSV files under the external storage
	 * Condor/Event folder.
	 */
	private static final String TAG = "zw";

	/**
	 * The events
	 */
	private List<EventRecord> events;

	/**
	 * The application context
	 */
	private Context context;

	/**
	 * Initializes a new {@link EventCsvExporter}
	 *
	 * @param context The application context
	 * @param events  The events
	 */
	public EventCsvExporter(Context context, List<EventRecord> events) {
		this.context = context;
		this.events = events;
	}

	/**
	 * Builds the CSV header
	 *
	 * @return The header String
	 */
	private String buildHeader() {
		// The header columns come from this resource, and their count and order must match the
		// five fields written for each event. Event rows end with a separator after details; the
		// header does not.
		String[] fields = context.getResources().getStringArray(com.tallevik.condor.R.array.array_csv_header);
		StringBuilder header = new StringBuilder();
		// Fields are joined with ";" and no trailing separator, giving for example "a;b;c" for
		// three header entries.
		for (int i = 0; i < fields.length; i++) {
			header.append(fields[i]);
			// add the separator except the last field
			if (i < fields.length - 1) header.append(";");
		}
		// add the line separator
		header.append(System.getProperty("line.separator"));
		return header.toString();
	}

	/**
	 * Exports the events as CSV file
	 *
	 * @return The file exported, or NULL on error
	 */
	public final File exportCsv() {
		// Stays null unless every step succeeds, so callers treat null as a failed export.
		File result = null;
		// check if the external storage is mounted and writable
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
			// Any exception below leaves result null, and a partly written file can remain on
			// disk.
			try {
				// find the primary directory for files on the device
				File baseDir = new File(Environment.getExternalStorageDirectory(), "Condor");
				if (!baseDir.exists()) {
					// The mkdirs result is not checked. A failed create surfaces as an exception
					// when the file is opened, which ends as a null result.
					baseDir.mkdirs();
				}
				// find the directory for the Condor files
				File outDir = new File(baseDir.getAbsolutePath(), "Event");
				if (!outDir.exists()) {
					outDir.mkdirs();
				}
				// initialize the file
				String fileName = "CondorEvent_" + DateUtils.formatNow("yyyyMMdd_HHmmss") + ".csv";
				// The name has one-second resolution, so two exports within the same second write
				// to the same file.
				File file = new File(outDir.getAbsolutePath(), fileName);
				// open the file writer
				try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(file), "UTF8"))) {
					// writes the header
					writer.write(buildHeader());
					// writes the events
					for (EventRecord event : events) {
						// the event type name
						String typeName;
						switch (event.type) {
							case 0:
								typeName = context.getString(com.tallevik.condor.R.string.event_type_local);
								break;
							case 1:
								typeName = context.getString(com.tallevik.condor.R.string.event_type_alarm);
								break;
							case 2:
								typeName = context.getString(com.tallevik.condor.R.string.event_type_remote);
								break;
							default:
								// Unknown types are concatenated as the literal text "null".
								typeName = null;
								break;
						}
						// event.dateTime must hold at least two space-separated tokens; the first two
						// become the date and time columns, and fewer throws and aborts the export.
						writer.write(event.dateTime.split(" ")[0] + ";" +
								event.dateTime.split(" ")[1] + ";" +
								typeName + ";" +
								event.getDescription(context) + ";" +
								(event.details == null ? "" : event.details) + ";" +
								System.getProperty("line.separator"));
					}
					// flush the stream; the try closes it, on failure too
					writer.flush();
				}
				// notify the media scanner
				MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
				// Set only after the file has been fully written and closed and the scan
				// requested.
				result = file;
			} catch (Exception ignore) {
			}
		}
		// Null when storage is not writable or any step threw.
		return result;
	}
}
