package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

/**
 * A stored quiz answer (point 0 or 1, reponse_index = the choice 1..3), or the answer to storing one (message).
 */
public class QuizAnswer {
  @SerializedName("point")
  private int points;

  @SerializedName("reponse_index")
  private int choice;

  @SerializedName("message")
  private String message;

  public int getPoints() {
    return points;
  }

  public int getChoice() {
    return choice;
  }

  public String getMessage() {
    return message;
  }
}
