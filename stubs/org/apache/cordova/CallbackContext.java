// Stand-in for Cordova, the host program: carries a plugin's replies back to whoever made the call.
package org.apache.cordova;

import java.util.function.Consumer;

public class CallbackContext {
  private final Consumer<PluginResult> caller;

  public CallbackContext(Consumer<PluginResult> caller) {
    this.caller = caller;
  }

  public void success(String message) {
    sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
  }

  public void sendPluginResult(PluginResult result) {
    caller.accept(result);
  }
}
