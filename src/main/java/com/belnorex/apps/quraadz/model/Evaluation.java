/*
 * Holds an evaluation read back through getJuryEvaluation or getCandidateEvaluation: eight
 * criterion scores, a note, a qualifier int and a gender string. The keys c1 to c8 and note use
 * the same names that submitEvaluation posts, so criterionN holds whatever came back under cN.
 * Fields have getters only, and a missing key reads as 0.0 or null.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Evaluation {

  @SerializedName("gender")
  private String gender;
  @SerializedName("qualifier")
  private int qualifier;
  @SerializedName("c1")
  private double criterion1;
  @SerializedName("c2")
  private double criterion2;
  @SerializedName("c3")
  private double criterion3;
  @SerializedName("c4")
  private double criterion4;
  @SerializedName("c5")
  private double criterion5;
  @SerializedName("c6")
  private double criterion6;
  @SerializedName("c7")
  private double criterion7;
  @SerializedName("c8")
  private double criterion8;
  @SerializedName("note")
  private double note;

  public double getCriterion1() {
    return criterion1;
  }

  public double getCriterion2() {
    return criterion2;
  }

  public double getCriterion3() {
    return criterion3;
  }

  public double getCriterion4() {
    return criterion4;
  }

  public double getCriterion5() {
    return criterion5;
  }

  public double getCriterion6() {
    return criterion6;
  }

  public double getCriterion7() {
    return criterion7;
  }

  public double getCriterion8() {
    return criterion8;
  }

  public String getGender() {
    return gender;
  }

  public double getNote() {
    return note;
  }

  public int getQualifier() {
    return qualifier;
  }
}
