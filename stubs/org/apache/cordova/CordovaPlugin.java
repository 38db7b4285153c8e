// Stand-in for Cordova, the host program: the base class of a plugin that the host calls.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
  public CordovaInterface cordova;

  /** Returns false where the plugin does not handle the action. */
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    return false;
  }

  /** Takes the answer to a permission request that the plugin made. */
  public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {}
}
