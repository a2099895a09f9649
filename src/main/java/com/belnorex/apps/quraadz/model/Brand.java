/*
 * A Gson data holder for one item from getBrands, whose keys map directly onto same-named fields
 * exposed through read-only getters. Gson uses the no-arg constructor, while the five-argument
 * constructor sets every field when an instance is built by hand.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Brand {

  @SerializedName("id")
  private int id;
  @SerializedName("name")
  private String name;
  @SerializedName("description")
  private String description;
  @SerializedName("image")
  private String image;
  @SerializedName("link")
  private String link;

  public Brand() {
  }

  public Brand(int id, String name, String description, String image, String link) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.image = image;
    this.link = link;
  }

  public String getDescription() {
    return description;
  }

  public int getId() {
    return id;
  }

  public String getImage() {
    return image;
  }

  public String getLink() {
    return link;
  }

  public String getName() {
    return name;
  }
}
