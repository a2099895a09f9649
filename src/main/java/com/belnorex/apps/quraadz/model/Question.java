package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

/**
 * A candidate's progress on one quiz: score is the number of its questions answered.
 */
public class Question {
  @SerializedName("quiz_number")
  private int quizNumber;

  @SerializedName("score")
  private int score;

  public int getQuizNumber() {
    return quizNumber;
  }

  public int getScore() {
    return score;
  }
}
