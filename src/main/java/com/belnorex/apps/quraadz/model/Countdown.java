/*
 * The Gson target for items from getCountdowns: a name, a deadline message and a date, plus id,
 * version and status ints. date stays the server's raw string, since nothing here parses it, and a
 * missing key leaves it null.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Countdown {

  @SerializedName("id")
  private int id;
  @SerializedName("version_id")
  private int versionId;
  @SerializedName("name")
  private String name;
  @SerializedName("message_deadline")
  private String messageDeadline;
  @SerializedName("date")
  private String date;
  @SerializedName("status")
  private int status;

  public Countdown() {
  }

  /**
   * Sets all six fields, in declaration order, so an instance can be built without Gson.
   */
  public Countdown(int id, int versionId, String name, String messageDeadline, String date, int status) {
    this.id = id;
    this.versionId = versionId;
    this.name = name;
    this.messageDeadline = messageDeadline;
    this.date = date;
    this.status = status;
  }

  public String getDate() {
    return date;
  }

  public int getId() {
    return id;
  }

  public String getMessageDeadline() {
    return messageDeadline;
  }

  public String getName() {
    return name;
  }

  public int getStatus() {
    return status;
  }

  public int getVersionId() {
    return versionId;
  }
}
