package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

/**
 * A recitation video: videoId is a YouTube video id.
 */
public class Recitation {
  @SerializedName("title")
  private String title;

  @SerializedName("video_id")
  private String videoId;

  public String getTitle() {
    return title;
  }

  public String getVideoId() {
    return videoId;
  }
}
