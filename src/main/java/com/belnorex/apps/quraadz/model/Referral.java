/*
 * Holds a referred friend's id and names as read from the id, first_name and last_name keys. It
 * has no setters and no constructor of its own.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

/**
 * A friend whom the user invited and who registered.
 */
public class Referral {
  @SerializedName("id")
  private int id;

  @SerializedName("first_name")
  private String firstName;

  @SerializedName("last_name")
  private String lastName;

  public int getId() {
    return id;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }
}
