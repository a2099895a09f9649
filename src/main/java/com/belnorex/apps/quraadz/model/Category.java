/*
 * The Gson target for items from getCategories. Some wire keys differ from the field names: nom
 * fills name and descrption fills description, so those strings must stay exactly as the server
 * spells them. status and versionId are plain ints with no meaning assigned here.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Category {

  @SerializedName("id")
  private int id;
  @SerializedName("version_id")
  private int versionId;
  /**
   * far3_id is the same key that Candidate maps to branchId.
   */
  @SerializedName("far3_id")
  private int branchId;
  @SerializedName("nom")
  private String name;
  @SerializedName("descrption")
  private String description;
  @SerializedName("status")
  private int status;

  public Category() {
  }

  public Category(int id, int versionId, int branchId, String name, String description, int status) {
    this.id = id;
    this.versionId = versionId;
    this.branchId = branchId;
    this.name = name;
    this.description = description;
    this.status = status;
  }

  public String getDescription() {
    return description;
  }

  public int getBranchId() {
    return branchId;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getStatus() {
    return status;
  }

  public int getVersionId() {
    return versionId;
  }
}
