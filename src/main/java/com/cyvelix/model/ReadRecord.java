/*
 * Non-serializable record of whether the entry with a given id has been read, with its update time
 * kept as an unparsed string.
 */
package com.cyvelix.model;

public class ReadRecord
{
  private String id;
  private boolean read;
  private String updateTime;

  public boolean isRead() {
    return this.read;
  }
  public String getId() {
    return this.id;
  }
  public String getUpdateTime() {
    return this.updateTime;
  }
  public void setId(String id) {
    this.id = id;
  }
  public void setRead(boolean read) {
    this.read = read;
  }
  public void setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
  }
}
