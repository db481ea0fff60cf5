/*
 * Serializable holder for one article, with snake_case-style accessor names such as getCreate_at
 * and setForum_id. ModelParser.parseArticle fills only the id, title, content and creation time,
 * so every other field keeps its default after parsing.
 */
package com.cyvelix.model;

import java.io.Serializable;

public class Article implements Serializable {
  /**
   * Explicit serial version. Without it Java derives one from the class shape, so any member
   * change could stop older serialized articles from loading.
   */
  private static final long serialVersionUID = 1L;
  private String authorName;
  private String content;
  /**
   * Timestamp kept as the raw string from the source; it is never parsed or checked here.
   */
  private String createAt;
  /**
   * This flag and the next four boolean flags default to false until their setters run.
   */
  private boolean disableComments;
  private String forumId;
  private String id;
  private boolean isDraft;
  private boolean isHighlight;
  private boolean isHome;
  private boolean isTop;
  private String title;
  private String updatedAt;
  private String url;

  public String getAuthorName() {
    return this.authorName;
  }
  public String getContent() {
    return this.content;
  }
  public String getCreate_at() {
    return this.createAt;
  }
  public String getForum_id() {
    return this.forumId;
  }
  public String getId() {
    return this.id;
  }
  public String getTitle() {
    return this.title;
  }
  public String getUpdated_at() {
    return this.updatedAt;
  }
  public String getUrl() {
    return this.url;
  }

  public void setAuthorName(String authorName) {
    this.authorName = authorName;
  }
  public void setContent(String content) {
    this.content = content;
  }
  public void setCreate_at(String createAt) {
    this.createAt = createAt;
  }

  public void setDisable_comments(boolean disableComments) {
    this.disableComments = disableComments;
  }
  public void setForum_id(String forumId) {
    this.forumId = forumId;
  }
  public void setId(String id) {
    this.id = id;
  }
  public void setIs_draft(boolean isDraft) {
    this.isDraft = isDraft;
  }
  public void setIs_highlight(boolean isHighlight) {
    this.isHighlight = isHighlight;
  }
  public void setIs_home(boolean isHome) {
    this.isHome = isHome;
  }
  public void setIs_top(boolean isTop) {
    this.isTop = isTop;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  public void setUpdated_at(String updatedAt) {
    this.updatedAt = updatedAt;
  }
  public void setUrl(String url) {
    this.url = url;
  }
}
