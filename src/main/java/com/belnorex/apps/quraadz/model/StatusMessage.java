/*
 * Holds the single message string that the status-style endpoints return.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class StatusMessage {

  @SerializedName("message")
  private String message;

  public String getMessage() {
    return message;
  }
}
