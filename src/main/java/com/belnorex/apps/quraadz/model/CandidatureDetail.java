/*
 * The row type for the candidature lists returned by the paged, jury and jury-rated endpoints.
 * Each row pairs the candidate's names and wilaya with the candidature's id, level, clip,
 * narration and video fields. Fields have getters only, so values come from decoding alone.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class CandidatureDetail {

  @SerializedName("first_name")
  private String firstName;
  @SerializedName("last_name")
  private String lastName;
  /**
   * id and candidateId come from separate keys (id and id_candidat), and neither value is derived
   * from the other.
   */
  @SerializedName("id")
  private int id;
  @SerializedName("id_candidat")
  private int candidateId;
  @SerializedName("ma9ta3")
  private String clip;
  @SerializedName("riwaya")
  private String narration;
  @SerializedName("video_link")
  private String videoLink;
  @SerializedName("level")
  private int level;
  @SerializedName("level_id")
  private int levelId;
  @SerializedName("thumb")
  private String thumb;
  @SerializedName("hosted_link")
  private String hostedLink;
  @SerializedName("willaya")
  private String wilaya;
  /**
   * Read from the key catergory exactly as written. This string must match the server's key, or
   * the field stays null.
   */
  @SerializedName("catergory")
  private String category;

  public String getCategory() {
    return category;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getHostedLink() {
    return hostedLink;
  }

  public int getId() {
    return id;
  }

  public int getCandidateId() {
    return candidateId;
  }

  public String getLastName() {
    return lastName;
  }

  public int getLevel() {
    return level;
  }

  public int getLevelId() {
    return levelId;
  }

  public String getClip() {
    return clip;
  }

  public String getNarration() {
    return narration;
  }

  public String getThumb() {
    return thumb;
  }

  public String getVideoLink() {
    return videoLink;
  }

  public String getWilaya() {
    return wilaya;
  }
}
