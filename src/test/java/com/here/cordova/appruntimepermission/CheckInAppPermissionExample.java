/*
 * Runs the plugin as the host would for a single call set by system properties, on a Robolectric
 * activity, and prints the execute result, any reply and any permission request. activity() builds
 * an activity with the given permissions already held. answer() then plays a person's answer to
 * the last request and hands it to the plugin recorded in PermissionHelper.asking. The tests reuse
 * both helpers.
 */
package com.here.cordova.appruntimepermission;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import java.util.Arrays;
import java.util.List;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * Does Cordova's part for one call: -Daction, -Dargs (a JSON array), -Dheld and -Dallow
 * (comma-separated permissions already held, and allowed when asked). Prints what happens.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInAppPermissionExample {

  @Test
  public void run() throws Exception {
    // An unset "held" splits to one empty string, so grantPermissions gets a single empty name
    // that matches no real permission.
    Activity activity = activity(System.getProperty("held", "").split(","));
    CheckInAppPermission plugin = new CheckInAppPermission();
    // CordovaInterface has one method, so a lambda returning the activity serves; PermissionHelper
    // reaches the activity through it.
    plugin.cordova = () -> activity;
    CallbackContext callback = new CallbackContext(r -> System.out.println("reply: " + r.getMessage()));
    JSONArray args = new JSONArray(System.getProperty("args", "[]"));
    System.out.println("execute: " + plugin.execute(System.getProperty("action", ""), args, callback));
    PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    // Null when the call requested nothing, in which case no answer is played.
    if (asked != null) {
      System.out.println("asked: " + Arrays.toString(asked.requestedPermissions) + " code " + asked.requestCode);
      answer(activity, System.getProperty("allow", "").split(","));
    }
  }

  static Activity activity(String... held) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    shadowOf(activity.getApplication()).grantPermissions(held);
    return activity;
  }

  /** Answers the activity's last permission request as a person allowing only the given ones. */
  static void answer(Activity activity, String... allow) throws Exception {
    PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    List<String> allowed = Arrays.asList(allow);
    // Results run parallel to requestedPermissions by index: asked [LOCATION, AUDIO] with allow
    // LOCATION gives [GRANTED, DENIED].
    int[] results = new int[asked.requestedPermissions.length];
    for (int i = 0; i < results.length; i++) {
      boolean yes = allowed.contains(asked.requestedPermissions[i]);
      if (yes) {
        // Granting in the shadow application lets later checkSelfPermission calls see the
        // permission as held, which a fresh execute in the tests relies on.
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions[i]);
      }
      results[i] = yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }
    CordovaPlugin plugin = PermissionHelper.asking;
    // Cleared before the callback, so a later answer without a new request reaches no stale
    // plugin, while a request made inside the callback sets the field again and keeps it.
    PermissionHelper.asking = null;
    if (plugin != null) {
      plugin.onRequestPermissionResult(asked.requestCode, asked.requestedPermissions, results);
    }
  }
}
