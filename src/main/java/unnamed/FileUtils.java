package unnamed;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's static helpers.
 */
public final class FileUtils {
    /**
     * Private so the class is never instantiated.
     */
    private FileUtils() {
    }

    /**
     * The database key for the given name; the name is handed on as the key.
     */
    public static String keyFromString(String name) {
        return name;
    }

    /**
     * The SHA-256 digest of the password as lower-case hex; User.PasswordHash holds this.
     */
    public static String hashPassword(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes becomes two hex digits, so the result is always 64
            // characters. A negative byte prints as its unsigned value, e.g. -1 gives "ff".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is an algorithm every Java platform must provide, so this is not expected;
            // it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * This build is the development one: debug tools on, not the production build.
     */
    public static boolean isDebugBuild() {
        return true;
    }

    public static boolean isProductionBuild() {
        return false;
    }

    public static boolean isProduction() {
        return isProductionBuild();
    }

    /**
     * The SHA-256 digest of the text as lower-case hex, as for passwords.
     */
    public static String hash(String text) {
        return hashPassword(text);
    }

    /**
     * The records of a serialized configuration as Base64 text, one chunk per record, for the
     * server.
     */
    public static List<String> toChunks(List<byte[]> records) {
        List<String> chunks = new ArrayList<>();
        for (byte[] record : records) {
            // NO_WRAP keeps each chunk on one line with no line breaks; toByteArray decodes with
            // the same flag.
            chunks.add(Base64.encodeToString(record, Base64.NO_WRAP));
        }
        return chunks;
    }

    /**
     * The records back from the server's chunks (see toChunks).
     */
    public static List<byte[]> toByteArray(List<String> chunks) {
        List<byte[]> records = new ArrayList<>();
        for (String chunk : chunks) {
            // A chunk that is not valid Base64 throws IllegalArgumentException, and no list is
            // returned.
            records.add(Base64.decode(chunk, Base64.NO_WRAP));
        }
        return records;
    }

    /**
     * The whole content of the file.
     */
    public static byte[] readAllBytes(File file) {
        try {
            // Reads the whole file into memory; an I/O error comes out unchecked as
            // IllegalStateException.
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the shared external storage is mounted for reading and writing.
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Whether the shared external storage is mounted for reading only.
     */
    public static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    /**
     * Readies a folder for new files: creates it with its parents when it is missing.
     */
    public static void prepareDirectory(File directory) {
        // Does nothing when the folder already exists.
        directory.mkdirs();
    }

    /**
     * The part of the file name after its last dot, or "" when it has none.
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // e.g. "log.tar.gz" gives "gz", ".hidden" gives "hidden" and "name." gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
