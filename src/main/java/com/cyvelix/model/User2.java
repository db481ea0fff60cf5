/*
 * Serializable user profile filled by ModelParser.parseUser. It holds contact details, a photo and
 * status string, and a JWT token with an overdue flag.
 */
package com.cyvelix.model;

import java.io.Serializable;

public class User2 implements Serializable {
  private static final long serialVersionUID = 1L;
  private String email;
  private String id;
  /**
   * Set from the isJWTOverdue key. A missing key gives false, and only the text true, in any
   * letter case, gives true.
   */
  private boolean isJwtOverdue;
  /**
   * Kept as plain text in a Serializable object, so it is written out with the other fields when
   * serialized.
   */
  private String jwtToken;
  private String name;
  private String photo;
  private String status;

  public String getEmail() {
    return this.email;
  }

  public String getId() {
    return this.id;
  }

  public boolean getIsJWTOverdue() {
    return this.isJwtOverdue;
  }

  public String getJwtToken() {
    return this.jwtToken;
  }

  public String getName() {
    return this.name;
  }

  public String getPhoto() {
    return this.photo;
  }

  public String getStatus() {
    return this.status;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setIsJWTOverdue(boolean isJwtOverdue) {
    this.isJwtOverdue = isJwtOverdue;
  }

  public void setJwtToken(String jwtToken) {
    this.jwtToken = jwtToken;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPhoto(String photo) {
    this.photo = photo;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
