/*
 * Checks that permissions are granted and requests them, optionally after a toast.
 */
package app.permission.runtime.request.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionUtils {
    /**
     * Stops at the first permission not granted; with no permissions passed the loop never runs
     * and the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions, first showing the rationale when there is one.
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... permissions) {
        if (rationale != null) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        }
        // The toast does not hold this call back, so the system dialog opens while the toast is
        // still showing.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
