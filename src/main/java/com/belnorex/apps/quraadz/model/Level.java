/*
 * The Gson target for items from getLevels: an id, a version id, a level number, a name, three
 * date strings and a status int. id and level come from separate keys. submitEvaluation likewise
 * sends both a level and a level_id, and CandidatureDetail reads both. Dates remain unparsed
 * strings, and a missing key leaves a field null or 0.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Level {

  @SerializedName("id")
  private int id;
  @SerializedName("version_id")
  private int versionId;
  @SerializedName("level")
  private int level;
  @SerializedName("name")
  private String name;
  @SerializedName("from_date")
  private String fromDate;
  @SerializedName("to_date")
  private String toDate;
  @SerializedName("result_date")
  private String resultDate;
  @SerializedName("status")
  private int status;

  public Level() {
  }

  public Level(int id, int versionId, int level, String name, String fromDate, String toDate, String resultDate, int status) {
    this.id = id;
    this.versionId = versionId;
    this.level = level;
    this.name = name;
    this.fromDate = fromDate;
    this.toDate = toDate;
    this.resultDate = resultDate;
    this.status = status;
  }

  public String getFromDate() {
    return fromDate;
  }

  public int getId() {
    return id;
  }

  public int getLevel() {
    return level;
  }

  public String getName() {
    return name;
  }

  public String getResultDate() {
    return resultDate;
  }

  public int getStatus() {
    return status;
  }

  public String getToDate() {
    return toDate;
  }

  public int getVersionId() {
    return versionId;
  }
}
