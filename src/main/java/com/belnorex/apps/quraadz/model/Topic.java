/*
 * The Gson target for items from getTopics and getTopicsByCandidate. Each item ties a subject,
 * read from the mawdi3 key, to a level, a category id and a version id. The no-arg constructor
 * serves Gson.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Topic {

  @SerializedName("id")
  private int id;
  @SerializedName("version_id")
  private int versionId;
  @SerializedName("level")
  private int level;
  @SerializedName("categorie_id")
  private int categoryId;
  @SerializedName("mawdi3")
  private String subject;

  public int getCategoryId() {
    return categoryId;
  }

  public int getId() {
    return id;
  }

  public int getLevel() {
    return level;
  }

  public String getSubject() {
    return subject;
  }

  public int getVersionId() {
    return versionId;
  }

  public Topic() {
  }

  public Topic(int id, int versionId, int level, int categoryId, String subject) {
    this.id = id;
    this.versionId = versionId;
    this.level = level;
    this.categoryId = categoryId;
    this.subject = subject;
  }
}
