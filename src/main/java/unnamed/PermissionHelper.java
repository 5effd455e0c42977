/*
 * Asks for one runtime permission at a time and reports the outcome to a callback. When the
 * permission is already held, requestPermission answers on a later frame; otherwise it may show a
 * rationale dialog, then records a PendingRequest in the shared static list and calls
 * ActivityCompat.requestPermissions. The activity must forward its onRequestPermissionsResult to
 * the static method here, which matches the result to a pending entry by activity, request code
 * and first permission, calls that entry's callback and removes the entry.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PermissionHelper {

    /**
     * A single static list shared by all activities. Each entry holds its Activity until a result
     * removes it, or a later result finds that Activity destroyed.
     */
    static List<PendingRequest> pendingRequests = new ArrayList<>();

    /**
     * Reads only the first entry of permissions and grantResults, so both arrays must hold at
     * least one value, as the one-permission arrays built by sendRequest do.
     */
    public static void onRequestPermissionsResult(Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest request = null;
        // A recreated activity, after a rotation for one, gets the result in its new instance, so
        // the old instance's requests can never match: they go with it.
        for (Iterator<PendingRequest> iterator = pendingRequests.iterator(); iterator.hasNext(); ) {
            if (iterator.next().activity.isDestroyed()) {
                iterator.remove();
            }
        }
        for (PendingRequest pendingRequest : pendingRequests) {
            // The activity is compared by equals, so only the same instance that asked can match.
            // If one activity asked twice for the same permission with the same code, each result
            // answers and removes only the earliest of those entries.
            if (pendingRequest.activity.equals(activity) && pendingRequest.requestCode == requestCode && pendingRequest.permission.equals(permissions[0])) {
                request = pendingRequest;
                break;
            }
        }
        if (request != null) {
            // Only the first grant result decides the outcome, since each request holds a single
            // permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                request.callback.onResult(true);
            } else {
                if (!TextUtils.isEmpty(request.dialogMessage)) {
                    final PendingRequest denied = request;
                    new AlertDialog.Builder(request.activity)
                            .setCancelable(false)
                            .setMessage(request.dialogMessage)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    denied.callback.onResult(false);
                                    pendingRequests.remove(denied);
                                }
                            })
                            .setNegativeButton(R.string.change_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", denied.activity.getPackageName(), null);
                                    intent.setData(uri);
                                    denied.activity.startActivityForResult(intent, denied.requestCode);
                                }
                            })
                            .show();
                    return;
                } else {
                    request.callback.onResult(false);
                }
            }
            // The entry is removed only after its callback has run, so a matching result reaches a
            // callback once and is then dropped.
            pendingRequests.remove(request);
        }
    }

    public static void requestPermission(final Activity activity, final String permission, final int requestCode, CharSequence rationale, final PermissionCallback callback) {
        boolean accessGranted = ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        if (accessGranted) {
            // Posting to the decor view runs the callback later, never inside this call, so
            // callers get the answer asynchronously whether the permission was held or had to be
            // requested.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(true);
                }
            });
            return;
        }
        // This is true when the user has denied the permission before without choosing not to be
        // asked again; in that case the rationale is shown before asking.
        boolean requestRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        final PendingRequest pendingRequest = new PendingRequest(activity, permission, requestCode, rationale, callback);
        if (requestRationale) {
            // The dialog can't be dismissed by back or an outside touch, and its only button sends
            // the request, so the request goes out only after the user presses OK.
            new AlertDialog.Builder(pendingRequest.activity)
                    .setCancelable(false)
                    .setMessage(pendingRequest.rationale)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendRequest(pendingRequest);
                        }
                    })
                    .show();
        } else {
            sendRequest(pendingRequest);
        }
    }

    static void sendRequest(final PendingRequest request) {
        // The entry is added before the system request so that it is already in the list when the
        // result comes back.
        pendingRequests.add(request);
        ActivityCompat.requestPermissions(request.activity, new String[]{request.permission}, request.requestCode);
    }

    public interface PermissionCallback {

        void onResult(boolean granted);

    }

    /**
     * Links one outstanding system request to the activity that made it and to the callback that
     * must get its answer.
     */
    static final class PendingRequest {

        final Activity activity;

        final String permission;

        final int requestCode;

        final CharSequence rationale;

        final CharSequence dialogMessage;

        final PermissionCallback callback;

        PendingRequest(Activity activity, String permission, int requestCode, CharSequence rationale, PermissionCallback callback) {
            this.activity = activity;
            this.permission = permission;
            this.requestCode = requestCode;
            this.rationale = rationale;
            this.dialogMessage = null;
            this.callback = callback;
        }

    }

}
