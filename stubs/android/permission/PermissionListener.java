/* Stand-in for TedPermission's PermissionListener, which is not served here under this package. */
package permission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
