/*
 * Carries one quiz of the grid, read from JSON or built by hand. All four values are ints, exposed
 * only through getters, so they stay fixed after construction.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

/**
 * A quiz of the quiz grid; name is its number, status 1 = open, 0 = locked.
 */
public class Quiz {
  @SerializedName("id")
  private int id;

  @SerializedName("level")
  private int level;

  /**
   * name is an int, not text: a quiz numbered 3 reads back as 3 from getName.
   */
  @SerializedName("name")
  private int name;

  @SerializedName("status")
  private int status;

  public Quiz() {
  }

  public Quiz(int id, int level, int name, int status) {
    this.id = id;
    this.level = level;
    this.name = name;
    this.status = status;
  }

  public int getId() {
    return id;
  }

  public int getLevel() {
    return level;
  }

  public int getName() {
    return name;
  }

  public int getStatus() {
    return status;
  }
}
