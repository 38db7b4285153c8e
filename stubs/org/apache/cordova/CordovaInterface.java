// Stand-in for Cordova, the host program: what the host hands a plugin.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
  Activity getActivity();
}
