/*
 * Serializable holder for one file attached to a comment. ModelParser.parseAttachment fills only
 * content_url, token and name, so id, size and url stay null after parsing.
 */
package com.cyvelix.model;

import java.io.Serializable;

public class Attachment implements Serializable {
  private static final long serialVersionUID = 1L;
  private String contentUrl;
  private String id;
  private String name;
  /**
   * The size is kept as a string, so no unit or numeric range is enforced here.
   */
  private String size;
  private String token;
  private String url;

  public String getContent_url() {
    return this.contentUrl;
  }

  public String getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public String getSize() {
    return this.size;
  }

  public String getToken() {
    return this.token;
  }

  public String getUrl() {
    return this.url;
  }

  public void setContent_url(String contentUrl) {
    this.contentUrl = contentUrl;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
