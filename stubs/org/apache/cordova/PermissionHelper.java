// Stand-in for Cordova, the host program: permission checks and requests through the plugin's activity.
package org.apache.cordova;

import android.content.pm.PackageManager;

public class PermissionHelper {
  /** The plugin that made the last request; as in Cordova, only it is handed the answer. */
  public static CordovaPlugin asking;

  public static boolean hasPermission(CordovaPlugin plugin, String permission) {
    return plugin.cordova.getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  public static void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    requestPermissions(plugin, requestCode, new String[] {permission});
  }

  public static void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
    asking = plugin;
    plugin.cordova.getActivity().requestPermissions(permissions, requestCode);
  }
}
