/*
 * Serializable pair of a string key and a string value with no validation; both stay null until
 * their setters run.
 */
package com.cyvelix.model;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
  private static final long serialVersionUID = 1L;
  private String key;
  private String value;

  public String getKey() {
    return this.key;
  }

  public String getValue() {
    return this.value;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
