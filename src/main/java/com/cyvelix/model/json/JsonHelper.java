/*
 * Static readers that return a default when a key is absent: null for strings, objects and arrays,
 * -100 for integers and false for booleans. ModelParser extends this class to use them.
 */
package com.cyvelix.model.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper
{
  public static String getString(JSONObject object, String key)
    throws JSONException
  {
      return object.has(key) ? object.getString(key) : null;
  }

  public static JSONObject getJSONObject(JSONObject object, String key)
    throws JSONException
  {
    JSONObject result = null;
    // If the value is present but is not an object, the exception is swallowed and null is
    // returned. getJSONArray instead lets that exception escape.
    if (object.has(key))
      try
      {
        result = object.getJSONObject(key);
      }
      catch (Exception e)
      {
        // value is not a JSON object
      }
    return result;
  }

  public static JSONArray getJSONArray(JSONObject object, String key)
    throws JSONException
  {
    JSONArray result = null;
    if (object.has(key))
      result = object.getJSONArray(key);
    return result;
  }

  public static Integer getInteger(JSONObject object, String key)
    throws JSONException
  {
    Integer result;
    // Reads through getString, so "42" and 42 both give 42. "4.5", a missing key or a null object
    // all give -100, the same as a stored -100.
    if (object != null && object.has(key))
      try
      {
        result = Integer.parseInt(object.getString(key));
      }
      catch (NumberFormatException e)
      {
        result = -100;
      }
    else
      result = -100;
    return result;
  }

  protected static Boolean getBoolean(JSONObject object, String key)
    throws JSONException
  {
        // A present value is read as text and parsed by Boolean.parseBoolean, so "TRUE" gives true
        // while "yes" or 1 give false.
        return object.has(key) ?  Boolean.valueOf(Boolean.parseBoolean(object.getString(key))) :Boolean.valueOf(false);
  }
}
