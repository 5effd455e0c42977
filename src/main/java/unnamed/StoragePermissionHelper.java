package unnamed;

import android.app.Activity;

import com.tallevik.condor.R;

/**
 * Helper for requesting the storage permission.
 *
 * @see PermissionHelper
 */
public final class StoragePermissionHelper {

    /**
     * Requests the permission to write to external storage, giving the user
     * the reason for it.
     */
    public static void requestWriteStorage(Activity activity,
            final PermissionHelper.PermissionCallback callback) {
        // The reason string is passed along so the user is told why storage access is wanted
        // before the request goes out.
        final String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Request code 201 identifies this request when the result comes back; it has to stay
        // distinct from other codes sent through the same activity.
        final int requestCode = 201;
        final String reason = activity.getString(R.string.request_reason_access_write_external_storage);
        PermissionHelper.requestPermission(activity, permission, requestCode, reason, callback);
    }
}
