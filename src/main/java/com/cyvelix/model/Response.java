/*
 * Mutable result holder that pairs an int error status and a message with an optional JSON array,
 * JSON object or bitmap payload. Nothing here keeps these fields consistent with one another.
 */
package com.cyvelix.model;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response
{
  /**
   * Defaults to 0 when never set, and this class gives no meaning to any value.
   */
  private int errorStatus;
  private String message;
  private JSONArray jsonArray;
  private JSONObject jsonObject;
  private Bitmap bitmap;

  public Bitmap getBitmap() {
    return this.bitmap;
  }

  public int getErrorStatus() {
    return this.errorStatus;
  }

  public JSONArray getJsonArray() {
    return this.jsonArray;
  }

  public JSONObject getJsonObject() {
    return this.jsonObject;
  }

  public String getMessage() {
    return this.message;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public void setErrorStatus(int errorStatus) {
    this.errorStatus = errorStatus;
  }

  public void setJsonArray(JSONArray jsonArray) {
    this.jsonArray = jsonArray;
  }

  public void setJsonObject(JSONObject jsonObject) {
    this.jsonObject = jsonObject;
  }
  public void setMessage(String message) {
    this.message = message;
  }
}
