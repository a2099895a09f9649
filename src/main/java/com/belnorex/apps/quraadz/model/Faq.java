/*
 * The Gson target for items from getFaqs, mapping id, question and answer one to one onto fields
 * with read-only getters.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Faq {

  @SerializedName("id")
  private int id;
  @SerializedName("question")
  private String question;
  @SerializedName("answer")
  private String answer;

  public String getAnswer() {
    return answer;
  }

  public int getId() {
    return id;
  }

  public String getQuestion() {
    return question;
  }
}
