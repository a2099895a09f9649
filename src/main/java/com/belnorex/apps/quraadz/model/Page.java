/*
 * Holds one page row as Gson maps it from JSON by the SerializedName keys, or as the full
 * constructor builds it. There are no setters, so the fields only change during that mapping or
 * construction.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

/**
 * A page of the contest, or of the actor table (the same columns).
 */
public class Page {
  @SerializedName("id")
  private int id;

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

  /**
   * The empty constructor leaves every field at 0 or null, and Gson can fill such an instance
   * field by field.
   */
  public Page() {
  }

  public Page(int id, String pageTitle, String pageLink, String pageDescription, String pageImage, int status) {
    this.id = id;
    this.pageTitle = pageTitle;
    this.pageLink = pageLink;
    this.pageDescription = pageDescription;
    this.pageImage = pageImage;
    this.status = status;
  }

  public int getId() {
    return id;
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
