package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

/**
 * A winners' page: the columns of a page, and the contest's version it belongs to.
 */
public class Winner extends Page {
  @SerializedName("version")
  private int version;

  public int getVersion() {
    return version;
  }
}
