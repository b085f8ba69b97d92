/*
 * Stand-in for TedPermission's request builder, which is not served here under this package: it
 * reports at once when every permission is held, else asks Android through a small activity and
 * reports granted or denied.
 */
package permissionrequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionListener;

public class PermissionRequest {
    private static PermissionRequest pending;
    private PermissionListener listener;
    private String deniedMessage;
    private String[] permissions = new String[0];

    public static PermissionRequest create() {
        return new PermissionRequest();
    }

    public PermissionRequest setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionRequest setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        Context context = application();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        }
        if (denied.isEmpty()) {
            if (listener != null) listener.onPermissionGranted();
            return;
        }
        pending = this;
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra("permissions", denied.toArray(new String[0])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void onResult(Context context, List<String> denied) {
        if (listener == null) return;
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            // Here the denied message is a long toast shown after the system dialog; TedPermission
            // shows it in its own dialog, which offers a way to the app's settings.
            if (deniedMessage != null) Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
            listener.onPermissionDenied(denied);
        }
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks for the permissions and hands the answer back to the pending request. */
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
            }
            PermissionRequest request = pending;
            pending = null;
            if (request != null) request.onResult(getApplicationContext(), denied);
            finish();
        }
    }
}
