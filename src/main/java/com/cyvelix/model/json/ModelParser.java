/*
 * Turns org.json objects into the model classes. Each parser first creates an empty model, then
 * copies known keys through the JsonHelper readers, so absent keys become null or false.
 * parseComment nests the others: it reads its own fields, parses each element of its attachments
 * array with parseAttachment, and parses its request object with parseRequester. parseUser,
 * parseAttachment, parseComment and parseRequester return an empty model for a null input;
 * parseArticle and parseNameValue do not check for null.
 */
package com.cyvelix.model.json;

import com.cyvelix.model.Article;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment2;
import com.cyvelix.model.FeedBack;
import com.cyvelix.model.MessageStatus;
import com.cyvelix.model.NameValuePair2;
import com.cyvelix.model.User2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelParser  extends JsonHelper
{
  public static Article parseArticle(JSONObject object)
  {
    Article article = new Article();
    // Only JSONException is caught. On that exception the fields already set are kept and the
    // partly filled article is returned after the trace prints.
    try
    {
      article.setId(getString(object, "id"));
      article.setTitle(getString(object, "title"));
      article.setContent(getString(object, "content"));
      article.setCreate_at(getString(object, "created_at"));
      return article;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return article;
  }

  public static List<NameValuePair2> parseNameValues(JSONArray array)
    throws JSONException
  {
    ArrayList list = new ArrayList();
    // A null array gives an empty list rather than null. Each element must be an object, or
    // getJSONObject throws out of this method.
    if (array != null)
    {
      int length = array.length();
      for (int i = 0; i < length; i++)
        list.add(parseNameValue(array.getJSONObject(i)));
    }
    return list;
  }

  public static User2 parseUser(JSONObject object)
    throws JSONException
  {
    User2 user = new User2();
    if (object != null)
    {
      user.setEmail(getString(object, "email"));
      user.setId(getString(object, "id"));
      // getBoolean always returns a non-null Boolean, so unboxing it here cannot throw.
      user.setIsJWTOverdue(getBoolean(object, "isJWTOverdue").booleanValue());
      // The key is all lower case, unlike the camelCase isJWTOverdue key above. JSON keys match
      // exactly, so the case must stay as written.
      user.setJwtToken(getString(object, "jwttoken"));
      user.setName(getString(object, "name"));
      user.setPhoto(getString(object, "photo"));
      user.setStatus(getString(object, "status"));
    }
    return user;
  }

  public static Attachment parseAttachment(JSONObject object)
    throws JSONException
  {
    Attachment attachment = new Attachment();
    if (object != null)
    {
      attachment.setContent_url(getString(object, "content_url"));
      attachment.setToken(getString(object, "token"));
      attachment.setName(getString(object, "name"));
    }
      return attachment;
  }

  public static Comment2 parseComment(JSONObject object)
    throws JSONException
  {
    Comment2 comment = new Comment2();
    if (object != null)
    {
      comment.setContent(getString(object, "content"));
      comment.setAuthor_name(getString(object, "author_name"));
      comment.setCreated_at(getString(object, "created_at"));
      // Anything parsed from JSON is treated as already delivered; a null object leaves the status
      // null.
      comment.setMessageStatu(MessageStatus.SUCCESS);
    }
    // A null object has no attachments array.
    JSONArray attachments = object == null ? null : getJSONArray(object, "attachments");
    // If the key is missing, the default empty list is kept. If the key is present, the list is
    // replaced even when the array is empty.
    if (attachments != null)
    {
      ArrayList list = new ArrayList();
      for (int i = 0; i < attachments.length(); i++)
        list.add(parseAttachment(attachments.getJSONObject(i)));
      comment.setList(list);
    }
    // The key read is request, not requester. A missing or non-object value still yields an empty
    // FeedBack, so the requester is non-null after parsing.
    comment.setRequester(parseRequester(object == null ? null : getJSONObject(object, "request")));
    return comment;
  }

  public static FeedBack parseRequester(JSONObject object)
    throws JSONException
  {
    FeedBack feedBack = new FeedBack();
    if (object != null)
    {
      feedBack.setId(getString(object, "id"));
      feedBack.setTitle(getString(object, "title"));
      feedBack.setDescription(getString(object, "description"));
      feedBack.setCreated_at(getString(object, "created_at"));
      feedBack.setStatus(getString(object, "status"));
      feedBack.setUpdated_at(getString(object, "updated_at"));
    }

    return feedBack;
  }

  public static NameValuePair2 parseNameValue(JSONObject object)
    throws JSONException
  {
    NameValuePair2 pair = new NameValuePair2();
    // There is no null check here, so a null object fails on the first getString call.
    pair.setName(getString(object, "name"));
    pair.setValue(getString(object, "value"));
    return pair;
  }
}
