// Stand-in for Cordova, the host program: permission checks and requests through the plugin's activity.
package org.apache.cordova;

import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;

public class PermissionHelper {
  public static boolean hasPermission(CordovaPlugin plugin, String permission) {
    return plugin.cordova.getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  public static void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    ActivityCompat.requestPermissions(plugin.cordova.getActivity(), new String[] {permission}, requestCode);
  }
}
