package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

/**
 * A vote video (itemId = its candidate, sectionId = its category, liked 1 = the user voted for it),
 * or the answer to a vote or its removal (result).
 */
public class Vote {
  @SerializedName("result")
  private String result;

  @SerializedName("title")
  private String title;

  @SerializedName("video_id")
  private String videoId;

  @SerializedName("candidat_id")
  private int itemId;

  @SerializedName("cat_id")
  private int sectionId;

  @SerializedName("willaya")
  private String region;

  @SerializedName("votes")
  private int votes;

  @SerializedName("liked")
  private int liked;

  public String getResult() {
    return result;
  }

  public String getTitle() {
    return title;
  }

  public String getVideoId() {
    return videoId;
  }

  public int getItemId() {
    return itemId;
  }

  public int getSectionId() {
    return sectionId;
  }

  public String getRegion() {
    return region;
  }

  public int getVotes() {
    return votes;
  }

  public int getLiked() {
    return liked;
  }
}
