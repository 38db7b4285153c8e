// Stand-in for Cordova, the host program: one reply of a plugin.
package org.apache.cordova;

public class PluginResult {
  public enum Status { OK }

  private final Status status;
  private final String message;

  public PluginResult(Status status, String message) {
    this.status = status;
    this.message = message;
  }

  public Status getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }
}
