/*
 * Handles JavaScript calls that check, and where needed request, four Android runtime permissions,
 * and answers with a JSON object mapping short names such as "CAMERA" to "GRANTED" or "DENIED".
 * execute picks a branch by action name. If the permission is already held it replies at once;
 * otherwise it asks PermissionHelper to prompt, and the answer arrives later in
 * onRequestPermissionResult. The instance fields callbackContext, responseMap and freshRequestList
 * are shared between the two calls. A new execute call resets them, replacing whatever a pending
 * request would have used.
 */
package com.here.cordova.appruntimepermission;

import android.Manifest;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CheckInAppPermission extends CordovaPlugin {

  /**
   * Action names sent from JavaScript; any other name makes execute return false.
   */
  private static final String CHECK_ALL_PERMISSION = "checkAllPermissions";
  private static final String CHECK_CAMERA_PERMISSION = "checkCameraPermission";
  private static final String CHECK_READ_STORAGE_PERMISSION = "checkReadStoragePermission";
  private static final String CHECK_LOCATION_PERMISSION = "checkLocationPermission";
  private static final String CHECK_AUDIO_PERMISSION = "checkAudioPermission";
  /**
   * Status strings written as the values of the JSON reply.
   */
  private static final String PERMISSION_DENIED = "DENIED";
  private static final String PERMISSION_GRANTED = "GRANTED";

  /**
   * Saved by each execute call so the later permission callback can answer that same call.
   */
  private CallbackContext callbackContext;

  /**
   * Request codes handed to PermissionHelper; the result handler builds its reply from the
   * permission names alone, not from these codes.
   */
  public static final int CAMERA_REQUEST = 0;
  public static final int LOCATION_REQUEST = 1;
  public static final int AUDIO_REQUEST = 2;
  public static final int READ_STORAGE_REQUEST = 3;

  /**
   * Short name to status, cleared at the start of each execute; entries already granted stay here
   * and are sent together with the prompt's answers.
   */
  private HashMap<String, String> responseMap = new HashMap<>();
  /**
   * Turns full Android permission strings into the reply's short keys; a string not in the map
   * yields a null key.
   */
  private HashMap<String, String> androidPermissionMap = new HashMap<>();
  /**
   * Permissions from checkAllPermissions that are not yet held, filled by checkRequestPermission.
   */
  private ArrayList<String> freshRequestList = new ArrayList<>();

  // Have a separate buildmap for android permissions

  public CheckInAppPermission() {
    androidPermissionMap.put("android.permission.CAMERA", "CAMERA");
    androidPermissionMap.put("android.permission.ACCESS_FINE_LOCATION", "LOCATION");
    androidPermissionMap.put("android.permission.RECORD_AUDIO", "AUDIO");
    androidPermissionMap.put("android.permission.READ_EXTERNAL_STORAGE", "READ_STORAGE");
  }

  /**
   * For any known action with null or empty args, this returns true without replying through
   * callbackContext.
   */
  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    this.callbackContext = callbackContext;
    responseMap.clear();
    Gson gson = new Gson();
    if (CHECK_ALL_PERMISSION.equals(action)) {
      // Each arg is a full permission string. For example, with camera held and audio not,
      // ["android.permission.CAMERA","android.permission.RECORD_AUDIO"] leaves responseMap
      // {CAMERA:GRANTED} and freshRequestList [RECORD_AUDIO], so a prompt follows and its answer
      // adds AUDIO.
      if (args != null && args.length() > 0) {
        freshRequestList.clear();
        for (int i = 0; i < args.length(); i++) {
          String result = checkRequestPermission(args.getString(i));
          if (result != null) {
            // That means the status is "GRANTED" put into our responseMap with a key value pair
            String key = androidPermissionMap.get(args.getString(i));
            responseMap.put(key, result);
          }
        }
        // Nothing left to ask for, so only the granted entries are sent right away.
        if (freshRequestList.size() == 0) {
          this.callbackContext.success(gson.toJson(responseMap));
        } else {
          String[] permissionsToRequest = freshRequestList.toArray(new String[0]);
          PermissionHelper.requestPermissions(this, LOCATION_REQUEST, permissionsToRequest);
        }
      }
    } else if (CHECK_CAMERA_PERMISSION.equals(action)) {
      if (args != null && args.length() > 0) {
        if (!PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
          PermissionHelper.requestPermission(this, CAMERA_REQUEST, Manifest.permission.CAMERA);
        } else {
          // The key is looked up from the first arg, so the caller must pass
          // "android.permission.CAMERA" to get the "CAMERA" key.
          String key = androidPermissionMap.get(args.getString(0));
          responseMap.put(key, PERMISSION_GRANTED);
          this.callbackContext.success(gson.toJson(responseMap));
        }
      }
    } else if (CHECK_LOCATION_PERMISSION.equals(action)) {
      if (args != null && args.length() > 0) {
        if (!PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
          PermissionHelper.requestPermission(this, LOCATION_REQUEST, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
          // The key is fixed here; the args are only checked for being non-empty.
          responseMap.put("LOCATION", PERMISSION_GRANTED);
          this.callbackContext.success(gson.toJson(responseMap));
        }
      }
    } else if (CHECK_AUDIO_PERMISSION.equals(action)) {
      if (args != null && args.length() > 0) {
        if (!PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
          PermissionHelper.requestPermission(this, AUDIO_REQUEST, Manifest.permission.RECORD_AUDIO);
        } else {
          responseMap.put("AUDIO", PERMISSION_GRANTED);
          this.callbackContext.success(gson.toJson(responseMap));
        }
      }
    } else if (CHECK_READ_STORAGE_PERMISSION.equals(action)) {
      if (args != null && args.length() > 0) {
        if (!PermissionHelper.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
          PermissionHelper.requestPermission(this, READ_STORAGE_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
          responseMap.put("READ_STORAGE", PERMISSION_GRANTED);
          this.callbackContext.success(gson.toJson(responseMap));
        }
      }
    } else {
      // false tells Cordova this plugin does not handle the action.
      return false;
    }
    return true;
  }

  /**
   *
   * @param permission the permission to check against
   * @return "GRANTED" if we already have permission so that it can be reported as granted in the overall result response.
   *         null if the permission is null or empty, or was not granted and will be put into the request list.
   *
   */
  private String checkRequestPermission(String permission) {
    // Null or empty entries are skipped; they are neither reported nor requested.
    if ( permission == null || permission.isEmpty()) {
      return null;
    }
    // A missing permission is queued for one combined prompt instead of being reported as denied
    // now.
    if (!PermissionHelper.hasPermission(this, permission)) {
      freshRequestList.add(permission);
      return null;
    } else {
      // Here we have permission so we want to send a status of "GRANTED" back
      return PERMISSION_GRANTED;
    }
  }

  /**
   * Called when the result to the callback request has arrived
   * @param requestCode passed in requestcode
   * @param permissions permissions that were requested
   * @param grantResults result that is either PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED
   * @throws JSONException
   */
  @Override
  public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
    // With no results, no reply is sent.
    if (grantResults.length == 0) {
      return;
    }
    for (int i = 0; i < grantResults.length; i++) {
      // permissions and grantResults are read in step by the same index.
      String key = androidPermissionMap.get(permissions[i]);
      if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
        responseMap.put(key, PERMISSION_GRANTED);
      } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
        responseMap.put(key, PERMISSION_DENIED);
      }
    }
    // The status is OK even when some entries are DENIED; denials show only in the JSON values.
    if (responseMap.size() > 0) {
      Gson gson = new Gson();
      String result = gson.toJson(responseMap);
      callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
    }
  }
}
