/*
 * The Gson target for items from getGalleries: id, title, version id, an image string, and the
 * is_view_on_web int exposed as viewOnWeb. The no-arg constructor serves Gson, while the full
 * constructor sets all five fields directly.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Gallery {

  @SerializedName("id")
  private int id;
  @SerializedName("title")
  private String title;
  @SerializedName("version_id")
  private int versionId;
  @SerializedName("image")
  private String image;
  @SerializedName("is_view_on_web")
  private int viewOnWeb;

  public Gallery() {
  }

  public Gallery(int id, String title, int versionId, String image, int viewOnWeb) {
    this.id = id;
    this.title = title;
    this.versionId = versionId;
    this.image = image;
    this.viewOnWeb = viewOnWeb;
  }

  public int getId() {
    return id;
  }

  public String getImage() {
    return image;
  }

  public int getViewOnWeb() {
    return viewOnWeb;
  }

  public String getTitle() {
    return title;
  }

  public int getVersionId() {
    return versionId;
  }
}
