/*
 * Defines a story item and loads the grouped stories of one category from the server.
 * getMediaArtical builds a GET request for controller Plate, action GetSubPlate and the given
 * category id on the AppConfig base URL. It reads the "artical" array, where each element is a
 * group with its own title, pic_url, small_pic_url and a "data" array. Gson turns each "data"
 * array into NewStory objects, and each one is then stamped with its group's title and pictures in
 * the top_* fields. The result holds one inner list per group in server order, or null when there
 * is no usable data or the JSON is malformed.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewStory {

    public NewStory() {
        super();
    }

    private String pic_url;
    private String small_pic_url;
    private String title;
    private String level;
    private String bage;
    private String eage;
    private String category_id;
    private String desctext;
    private String parent;
    /**
     * Filled by getMediaArtical from the enclosing group's "title", overwriting any value Gson
     * read from the item itself; the same holds for top_pic_url and top_small_pic_url.
     */
    private String top_title;
    private String top_pic_url;
    private String top_small_pic_url;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getEage() {
        return eage;
    }

    public void setEage(String eage) {
        this.eage = eage;
    }

    public String getBage() {
        return bage;
    }

    public void setBage(String bage) {
        this.bage = bage;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getDesctext() {
        return desctext;
    }

    public void setDesctext(String desctext) {
        this.desctext = desctext;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getTop_title() {
        return top_title;
    }

    public void setTop_title(String top_title) {
        this.top_title = top_title;
    }

    public String getTop_pic_url() {
        return top_pic_url;
    }

    public void setTop_pic_url(String top_pic_url) {
        this.top_pic_url = top_pic_url;
    }

    public String getSmall_pic_url() {
        return small_pic_url;
    }

    public void setSmall_pic_url(String small_pic_url) {
        this.small_pic_url = small_pic_url;
    }

    public String getTop_small_pic_url() {
        return top_small_pic_url;
    }

    public void setTop_small_pic_url(String top_small_pic_url) {
        this.top_small_pic_url = top_small_pic_url;
    }

    /**
     * Makes a blocking network call and returns a list of groups, each a list of items; a null
     * return means the response failed Base.canGetData or a JSONException occurred, and callers
     * must check for it.
     */
    public List<List<NewStory>> getMediaArtical(Context context, String category_id) {

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("category_id", category_id));
        String json = WebService.httpGetJson(new AppConfig().getBodooUrl(context) + "controller=" + "Plate" + "&action=" + "GetSubPlate" + "&category_id=" + category_id);
        // Stops before parsing for any response Base.canGetData rejects, so a null return can come
        // from either this check or the catch below.
        if (!Base.canGetData(json)) {
            return null;
        }

        List<List<NewStory>> art = new ArrayList<List<NewStory>>();
        // The anonymous TypeToken subclass keeps the generic type LinkedList<NewStory> at run
        // time, so Gson builds typed NewStory elements despite erasure.
        Type type = new TypeToken<LinkedList<NewStory>>() {
        }.getType();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray;
            // getJSONArray and the getString calls below throw JSONException when a key is
            // missing, so one malformed group makes the whole method return null rather than
            // skipping that group.
            jsonArray = jsonObject.getJSONArray("artical");
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                List<NewStory> artical = new ArrayList<NewStory>();
                String top_title = jsonArray.getJSONObject(i).getString("title");
                String top_pic_url = jsonArray.getJSONObject(i).getString("pic_url");
                String top_small_pic_url = jsonArray.getJSONObject(i).getString("small_pic_url");
                String strJson = jsonArray.getJSONObject(i).getJSONArray("data").toString();
                // An empty "data" array gives an empty list, and that group still adds an empty
                // inner list. A Gson JsonSyntaxException is not a JSONException and is not caught
                // here.
                LinkedList<NewStory> data = gson.fromJson(strJson, type);

                Iterator<NewStory> iter = data.iterator();

                // Each item receives its group's header fields, so a consumer holding only an item
                // can still show the group title and pictures.
                while (iter.hasNext()) {
                    NewStory a = iter.next();
                    a.setTop_title(top_title);
                    a.setTop_pic_url(top_pic_url);
                    a.setTop_small_pic_url(top_small_pic_url);
                    artical.add(a);
                }
                // One inner list is added per server group, so art.get(i) lines up with the i-th
                // element of "artical".
                art.add(artical);
            }
            return art;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
