/*
 * Carries a candidate between the app and the server: Gson fills it from the replies of
 * loginCandidat, registerCandidat and addUserVote, and the setters let code fill a blank instance
 * field by field. @SerializedName binds each field to a wire key, and several keys differ from the
 * field names, such as willaya for wilaya, mi9dar for quota and far3_id for branchId. A key
 * missing from the JSON leaves its field at the Java default (null for Strings, 0 for ints), so
 * getId() returns 0 when a reply carries no id.
 */
package com.belnorex.apps.quraadz.model;

import com.google.gson.annotations.SerializedName;

public class Candidate {

  @SerializedName("id")
  private int id;
  @SerializedName("first_name")
  private String firstName;
  @SerializedName("last_name")
  private String lastName;
  @SerializedName("date_naissance")
  private String dateOfBirth;
  @SerializedName("email")
  private String email;
  @SerializedName("phone")
  private String phone;
  /**
   * Decoded from the password key whenever a reply includes it, and setPassword stores a value
   * exactly as given.
   */
  @SerializedName("password")
  private String password;
  @SerializedName("job")
  private String job;
  @SerializedName("willaya")
  private String wilaya;
  @SerializedName("commune")
  private String commune;
  @SerializedName("madrassa")
  private String madrassa;
  /**
   * Changing any of these key strings, rather than the Java field name, makes Gson silently skip
   * the server's value and leave the field at 0 or null.
   */
  @SerializedName("far3_id")
  private int branchId;
  @SerializedName("mi9dar")
  private int quota;
  @SerializedName("ijaza")
  private int ijaza;
  @SerializedName("categorie_id")
  private int categoryId;
  /**
   * Filled from message_add, the text the server attaches to a reply. It has no setter, so only
   * decoding can set it.
   */
  @SerializedName("message_add")
  private String message;

  public void setCommune(String commune) {
    this.commune = commune;
  }

  public void setDateOfBirth(String dateOfBirth) {
    this.dateOfBirth = dateOfBirth;
  }

  public String getDateOfBirth() {
    return dateOfBirth;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setJob(String job) {
    this.job = job;
  }

  public String getFirstName() {
    return firstName;
  }

  public int getId() {
    return id;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getLastName() {
    return lastName;
  }

  public String getMadrassa() {
    return madrassa;
  }

  public String getMessage() {
    return message;
  }

  public int getQuota() {
    return quota;
  }

  public String getPassword() {
    return password;
  }

  public String getPhone() {
    return phone;
  }

  public String getWilaya() {
    return wilaya;
  }

  public int getCategoryId() {
    return categoryId;
  }

  public String getCommune() {
    return commune;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getEmail() {
    return email;
  }

  public int getBranchId() {
    return branchId;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setMadrassa(String madrassa) {
    this.madrassa = madrassa;
  }

  public int getIjaza() {
    return ijaza;
  }

  public String getJob() {
    return job;
  }

  public void setWilaya(String wilaya) {
    this.wilaya = wilaya;
  }

  public void setCategoryId(int categoryId) {
    this.categoryId = categoryId;
  }

  public void setBranchId(int branchId) {
    this.branchId = branchId;
  }

  public void setIjaza(int ijaza) {
    this.ijaza = ijaza;
  }

  public void setQuota(int quota) {
    this.quota = quota;
  }
}
