/*
 * The Gson target for items from getLatestNews: a title, the page_description text, an image
 * string, a view count read from nb_views, and a date kept as the server's string. Fields have
 * getters only, and the full constructor sets all six fields so an item can be built without Gson.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class News {

  @SerializedName("id")
  private int id;
  @SerializedName("title")
  private String title;
  @SerializedName("page_description")
  private String pageDescription;
  @SerializedName("image")
  private String image;
  @SerializedName("nb_views")
  private int nbViews;
  @SerializedName("date")
  private String date;

  public News() {
  }

  public News(int id, String title, String pageDescription, String image, int nbViews, String date) {
    this.id = id;
    this.title = title;
    this.pageDescription = pageDescription;
    this.image = image;
    this.nbViews = nbViews;
    this.date = date;
  }

  public String getDate() {
    return date;
  }

  public int getId() {
    return id;
  }

  public String getImage() {
    return image;
  }

  public int getNbViews() {
    return nbViews;
  }

  public String getPageDescription() {
    return pageDescription;
  }

  public String getTitle() {
    return title;
  }
}
