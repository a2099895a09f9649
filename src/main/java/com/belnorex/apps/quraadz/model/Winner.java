package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Winner {
  @SerializedName("id")
  private int id;

  @SerializedName("version")
  private int version;

  @SerializedName("page_title")
  private String pageTitle;

  @SerializedName("page_link")
  private String pageLink;

  @SerializedName("page_description")
  private String pageDescription;

  @SerializedName("page_image")
  private String pageImage;

  @SerializedName("status")
  private int status;

  public int getId() {
    return id;
  }

  public int getVersion() {
    return version;
  }

  public String getPageTitle() {
    return pageTitle;
  }

  public String getPageLink() {
    return pageLink;
  }

  public String getPageDescription() {
    return pageDescription;
  }

  public String getPageImage() {
    return pageImage;
  }

  public int getStatus() {
    return status;
  }
}
