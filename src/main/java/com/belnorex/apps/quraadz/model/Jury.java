/*
 * Holds a jury member as returned by loginJury. Its name keys are firstname and lastname, without
 * the underscore used in Candidate's keys. Only email and password have setters, and message takes
 * the server's message_add text, which is null when absent.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Jury {

  @SerializedName("id")
  private int id;
  @SerializedName("firstname")
  private String firstName;
  @SerializedName("lastname")
  private String lastName;
  @SerializedName("password")
  private String password;
  @SerializedName("email")
  private String email;
  @SerializedName("message_add")
  private String message;

  public String getEmail() {
    return email;
  }

  public String getFirstName() {
    return firstName;
  }

  public int getId() {
    return id;
  }

  public String getLastName() {
    return lastName;
  }

  public String getMessage() {
    return message;
  }

  public String getPassword() {
    return password;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
