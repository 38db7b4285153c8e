/*
 * Tests CheckInAppPermission through the stubbed host. Each execute builds a fresh plugin over the
 * shared activity and collects its replies in one list. reply() requires exactly one OK reply,
 * consumes it and parses its JSON into a map of short keys to GRANTED or DENIED, and asked() reads
 * the last runtime request Robolectric recorded. The cases cover missing permissions asked for
 * together, an immediate reply when all are held, each single action, and inputs that must send
 * nothing.
 */
package com.here.cordova.appruntimepermission;

import static com.here.cordova.appruntimepermission.CheckInAppPermissionExample.activity;
import static com.here.cordova.appruntimepermission.CheckInAppPermissionExample.answer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class CheckInAppPermissionTest {
  private static final String CAMERA = Manifest.permission.CAMERA;
  private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
  private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
  private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

  /**
   * Shared by every execute in a test; reply() removes what it checks, so a second reply or a
   * missing one fails the size assertion.
   */
  private final List<PluginResult> replies = new ArrayList<>();
  private Activity activity;
  private CheckInAppPermission plugin;

  /**
   * The field keeps the latest plugin so a test can call execute or onRequestPermissionResult on
   * that same instance again.
   */
  private boolean execute(String action, String... args) throws Exception {
    plugin = new CheckInAppPermission();
    plugin.cordova = () -> activity;
    return plugin.execute(action, new JSONArray(Arrays.asList(args)), new CallbackContext(replies::add));
  }

  private Map<?, ?> reply() {
    assertEquals(1, replies.size());
    PluginResult result = replies.remove(0);
    assertEquals(PluginResult.Status.OK, result.getStatus());
    // Gson yields a map of strings here, which compares equal to a Map.of built from the expected
    // keys.
    return new Gson().fromJson(result.getMessage(), Map.class);
  }

  private PermissionsRequest asked() {
    return shadowOf(activity).getLastRequestedPermission();
  }

  @Test
  public void checkAllPermissionsAsksForTheMissingOnesTogetherThenRepliesWithEveryKey() throws Exception {
    // CAMERA and STORAGE are held, and LOCATION and AUDIO are missing; the trailing empty argument
    // is expected to add no key to the reply.
    activity = activity(CAMERA, STORAGE);
    assertTrue(execute("checkAllPermissions", CAMERA, LOCATION, AUDIO, STORAGE, ""));
    assertTrue(replies.isEmpty());
    assertArrayEquals(new String[] {LOCATION, AUDIO}, asked().requestedPermissions);
    assertEquals(CheckInAppPermission.LOCATION_REQUEST, asked().requestCode);
    // Allowing only LOCATION is expected to produce one reply with all four keys, with AUDIO
    // DENIED.
    answer(activity, LOCATION);
    assertEquals(
        Map.of("CAMERA", "GRANTED", "LOCATION", "GRANTED", "AUDIO", "DENIED", "READ_STORAGE", "GRANTED"), reply());
    // Same plugin instance; LOCATION is now held because answer granted it, so the reply is
    // expected at once.
    plugin.execute("checkAllPermissions", new JSONArray(List.of(LOCATION)), new CallbackContext(replies::add));
    assertEquals("GRANTED", reply().get("LOCATION"));
  }

  @Test
  public void checkAllPermissionsRepliesAtOnceWhenAllAreHeld() throws Exception {
    activity = activity(CAMERA, AUDIO);
    assertTrue(execute("checkAllPermissions", CAMERA, AUDIO));
    assertNull(asked());
    assertEquals(Map.of("CAMERA", "GRANTED", "AUDIO", "GRANTED"), reply());
  }

  @Test
  public void singleActionsAskForTheirOwnPermissionOrReplyGranted() throws Exception {
    // Each row: action, permission, reply key, request code.
    Object[][] cases = {
      {"checkCameraPermission", CAMERA, "CAMERA", CheckInAppPermission.CAMERA_REQUEST},
      {"checkLocationPermission", LOCATION, "LOCATION", CheckInAppPermission.LOCATION_REQUEST},
      {"checkAudioPermission", AUDIO, "AUDIO", CheckInAppPermission.AUDIO_REQUEST},
      {"checkReadStoragePermission", STORAGE, "READ_STORAGE", CheckInAppPermission.READ_STORAGE_REQUEST},
    };
    // Nothing is held, and the activity is shared by all rows; each row uses a different
    // permission, so earlier grants do not affect later rows.
    activity = activity();
    for (Object[] c : cases) {
      String permission = (String) c[1];
      assertTrue(execute((String) c[0], permission));
      assertTrue(replies.isEmpty());
      assertArrayEquals(new String[] {permission}, asked().requestedPermissions);
      assertEquals(c[3], asked().requestCode);
      // Granted directly instead of through answer(), so the second execute must reply from the
      // permission check alone.
      shadowOf(activity.getApplication()).grantPermissions(permission);
      assertTrue(execute((String) c[0], permission));
      assertEquals(Map.of(c[2], "GRANTED"), reply());
    }
  }

  @Test
  public void unknownActionsEmptyArgsAndEmptyAnswersSendNothing() throws Exception {
    activity = activity(CAMERA);
    assertFalse(execute("checkNothing", AUDIO));
    for (String action : new String[] {"checkAllPermissions", "checkCameraPermission",
        "checkLocationPermission", "checkAudioPermission", "checkReadStoragePermission"}) {
      assertTrue(execute(action));
    }
    assertNull(asked());
    // CAMERA is held and AUDIO is missing, and the call is expected to send no reply.
    assertTrue(execute("checkAllPermissions", CAMERA, AUDIO));
    // An empty answer fed straight to the plugin is expected to send no reply.
    plugin.onRequestPermissionResult(CheckInAppPermission.LOCATION_REQUEST, new String[0], new int[0]);
    assertTrue(replies.isEmpty());
  }
}
