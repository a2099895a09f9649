/*
 * The Gson target shared by getAllImages and getPartnerImages, where each item carries its own id,
 * a gallery_id and an image string.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class GalleryImage {

  @SerializedName("id")
  private int id;
  @SerializedName("gallery_id")
  private int galleryId;
  @SerializedName("image")
  private String image;

  public GalleryImage() {
  }

  public GalleryImage(int id, int galleryId, String image) {
    this.id = id;
    this.galleryId = galleryId;
    this.image = image;
  }

  public int getGalleryId() {
    return galleryId;
  }

  public int getId() {
    return id;
  }

  public String getImage() {
    return image;
  }
}
