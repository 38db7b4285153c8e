// Stand-in for Cordova, the host program: what the host hands a plugin.
package org.apache.cordova;

import androidx.appcompat.app.AppCompatActivity;

public interface CordovaInterface {
  AppCompatActivity getActivity();
}
