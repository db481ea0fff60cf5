/*
 * Serializable holder for one comment, with its author, plain and HTML text, a send status, an
 * attachment list and a FeedBack parsed from the comment's request object.
 * ModelParser.parseComment builds it and marks it SUCCESS.
 */
package com.cyvelix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment2 implements Serializable {
  private static final long serialVersionUID = 1L;
  private String authorId;
  private String authorName;
  /**
   * Starts as an empty list, so getList returns non-null unless setList was given null.
   * parseComment replaces it only when an attachments array is present.
   */
  private List<Attachment> attachments = new ArrayList();
  private String content;
  private String createdAt;
  private String htmlContent;
  private String id;
  /**
   * Null until set. Parsed comments get SUCCESS; SENDING and FAILED can only come through
   * setMessageStatu.
   */
  private MessageStatus messageStatus;
  /**
   * Kept as a string rather than a boolean, so any value passes through unchanged.
   */
  private String publicFlag;
  private FeedBack requester;

  public String getAuthor_id() {
    return this.authorId;
  }

  public String getAuthor_name() {
    return this.authorName;
  }

  public String getContent() {
    return this.content;
  }

  public String getCreated_at() {
    return this.createdAt;
  }

  public String getHtml_content() {
    return this.htmlContent;
  }

  public String getId() {
    return this.id;
  }

  /**
   * Returns the field itself, so changes a caller makes to the list also change this comment.
   */
  public List<Attachment> getList() {
    return this.attachments;
  }

  public MessageStatus getMessageStatu() {
    return this.messageStatus;
  }

  public String getPublic() {
    return this.publicFlag;
  }

  public FeedBack getRequester() {
    return this.requester;
  }

  public void setAuthor_id(String authorId) {
    this.authorId = authorId;
  }

  public void setAuthor_name(String authorName) {
    this.authorName = authorName;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setCreated_at(String createdAt) {
    this.createdAt = createdAt;
  }

  public void setHtml_content(String htmlContent) {
    this.htmlContent = htmlContent;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setList(List<Attachment> attachments) {
    this.attachments = attachments;
  }

  public void setMessageStatu(MessageStatus messageStatus) {
    this.messageStatus = messageStatus;
  }

  public void setPublic(String publicFlag) {
    this.publicFlag = publicFlag;
  }

  public void setRequester(FeedBack requester) {
    this.requester = requester;
  }
}
