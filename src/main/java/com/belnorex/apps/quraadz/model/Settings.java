/*
 * Holds the contest settings object that Gson reads from JSON: flags as plain ints and the two
 * terms texts as strings. Nothing here interprets the values, so each caller decides what a number
 * means, and no setter changes them after reading.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

/**
 * The contest's settings: the active level and its phase (status_current_level: 1 = submissions open),
 * the terms (conditions), the vote terms, and the newest version code (forceUpgrade 1 = forced update).
 */
public class Settings {
  @SerializedName("id")
  private int id;

  @SerializedName("current_level")
  private int currentLevel;

  @SerializedName("register_status")
  private int registerStatus;

  @SerializedName("vote_status")
  private int voteStatus;

  @SerializedName("status_current_level")
  private int statusCurrentLevel;

  @SerializedName("conditions")
  private String conditions;

  @SerializedName("conditions_vote")
  private String conditionsVote;

  /**
   * The newest version code sent with the settings. Comparing it with the installed version is up
   * to the caller.
   */
  @SerializedName("version_code")
  private int versionCode;

  @SerializedName("forceUpgrade")
  private int forceUpgrade;

  @SerializedName("recommendUpgrade")
  private int recommendUpgrade;

  public Settings() {
  }

  /**
   * The ten arguments follow field order. currentLevel, registerStatus, voteStatus and
   * statusCurrentLevel are ints side by side, so a swapped argument still compiles.
   */
  public Settings(int id, int currentLevel, int registerStatus, int voteStatus, int statusCurrentLevel, String conditions, String conditionsVote, int versionCode, int forceUpgrade, int recommendUpgrade) {
    this.id = id;
    this.currentLevel = currentLevel;
    this.registerStatus = registerStatus;
    this.voteStatus = voteStatus;
    this.statusCurrentLevel = statusCurrentLevel;
    this.conditions = conditions;
    this.conditionsVote = conditionsVote;
    this.versionCode = versionCode;
    this.forceUpgrade = forceUpgrade;
    this.recommendUpgrade = recommendUpgrade;
  }

  public int getId() {
    return id;
  }

  public int getCurrentLevel() {
    return currentLevel;
  }

  public int getRegisterStatus() {
    return registerStatus;
  }

  public int getVoteStatus() {
    return voteStatus;
  }

  public int getStatusCurrentLevel() {
    return statusCurrentLevel;
  }

  public String getConditions() {
    return conditions;
  }

  public String getConditionsVote() {
    return conditionsVote;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public int getForceUpgrade() {
    return forceUpgrade;
  }

  public int getRecommendUpgrade() {
    return recommendUpgrade;
  }
}
