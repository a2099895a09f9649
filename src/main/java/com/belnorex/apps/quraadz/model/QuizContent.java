/*
 * Holds one quiz question with its three choices and the text of the correct one, filled by Gson
 * from the JSON keys or by the full constructor. The class never compares answer with the choices
 * itself, and no value changes after construction.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

/**
 * One question of a quiz: answer holds the text of the right choice among opta, optb, optc.
 */
public class QuizContent {
  @SerializedName("id")
  private int id;

  @SerializedName("id_quiz")
  private int idQuiz;

  @SerializedName("question")
  private String question;

  @SerializedName("answer")
  private String answer;

  @SerializedName("opta")
  private String opta;

  @SerializedName("optb")
  private String optb;

  @SerializedName("optc")
  private String optc;

  public QuizContent() {
  }

  /**
   * Arguments follow field order, and opta, optb and optc keep their given order. Swapping two of
   * these string arguments swaps what getOpta and getOptb return, with no compile error.
   */
  public QuizContent(int id, int idQuiz, String question, String answer, String opta, String optb, String optc) {
    this.id = id;
    this.idQuiz = idQuiz;
    this.question = question;
    this.answer = answer;
    this.opta = opta;
    this.optb = optb;
    this.optc = optc;
  }

  public int getId() {
    return id;
  }

  public int getIdQuiz() {
    return idQuiz;
  }

  public String getQuestion() {
    return question;
  }

  public String getAnswer() {
    return answer;
  }

  public String getOpta() {
    return opta;
  }

  public String getOptb() {
    return optb;
  }

  public String getOptc() {
    return optc;
  }
}
