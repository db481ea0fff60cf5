/*
 * Defines a shelf entry and two loaders that fetch the GetSubPlate data for a category.
 * getMediaArtical walks the "artical" groups from last to first and drops items whose category_id
 * is "413". It stamps each remaining item with its group's title and small picture, then splits
 * each group into rows of exactly three, padding with null. getRecipeBook compares a fresh
 * response with the copy cached by SpUtil and returns null when they match. Otherwise it caches
 * the new response and parses it with plist.parseRecipeBook.
 */
package com.renlavex.babyplan.add.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.renlavex.gst.common.util.SpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shelf {

    public Shelf() {
        super();
    }

    private String pic_url;
    private String big_pic_url;
    /**
     * Gson fills this from the key heng_pic_url because it matches by field name, while the
     * accessors are the camel-case getHengPicUrl and setHengPicUrl; heng_big_pic_url works the
     * same way.
     */
    private String heng_pic_url;
    private String heng_big_pic_url;
    private String title;
    private String level;
    private String category_id;
    private String desctext;
    private String top_title;
    private String top_small_pic_url;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getBig_pic_url() {
        return big_pic_url;
    }

    public void setBig_pic_url(String big_pic_url) {
        this.big_pic_url = big_pic_url;
    }

    public String getHengPicUrl() {
        return heng_pic_url;
    }

    public void setHengPicUrl(String heng_pic_url) {
        this.heng_pic_url = heng_pic_url;
    }

    public String getHengBigPicUrl() {
        return heng_big_pic_url;
    }

    public void setHengBigPicUrl(String heng_big_pic_url) {
        this.heng_big_pic_url = heng_big_pic_url;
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

    public String getTop_title() {
        return top_title;
    }

    public void setTop_title(String top_title) {
        this.top_title = top_title;
    }

    public String getTop_small_pic_url() {
        return top_small_pic_url;
    }

    public void setTop_small_pic_url(String top_small_pic_url) {
        this.top_small_pic_url = top_small_pic_url;
    }

    /**
     * Returns rows of three entries, where a slot may be null. It returns null when
     * Base.canGetData rejects the response or a JSONException occurs.
     */
    public List<List<Shelf>> getMediaArtical(Context context, String category_id) {

        String json = WebService.httpGetJson(new AppConfig().getBodooUrl(context) + "controller=" + "Plate" + "&action=" + "GetSubPlate" + "&category_id=" + category_id);
        if (!Base.canGetData(json)) {
            return null;
        }

        JSONObject jsonObject;
        JSONArray jsonArray;
        List<List<Shelf>> a = new ArrayList<List<Shelf>>();
        Type type = new TypeToken<LinkedList<Shelf>>() {}.getType();
        try {
            jsonObject = new JSONObject(json);
            jsonArray = jsonObject.getJSONArray("artical");
            Gson gson = new Gson();
            // Groups are read from last to first, so for groups A then B the rows of B come before
            // the rows of A; items inside a group keep server order.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                List<Shelf> artical = new ArrayList<Shelf>();
                String top_title = jsonArray.getJSONObject(i).getString("title");
                String top_small_pic_url = jsonArray.getJSONObject(i).getString("small_pic_url");
                String strJson = jsonArray.getJSONObject(i).getJSONArray("data").toString();
                LinkedList<Shelf> data = gson.fromJson(strJson, type);
                Iterator<Shelf> iter = data.iterator();
                Shelf b;
                while (iter.hasNext()) {
                    b = iter.next();
                    // An item without category_id makes this throw NullPointerException, which the
                    // JSONException catch does not handle.
                    if (!b.getCategory_id().equals("413")) {
                        b.setTop_title(top_title);
                        b.setTop_small_pic_url(top_small_pic_url);
                        artical.add(b);
                    }
                }
                // group items into rows of three, padding the last row with null
                for (int j = 0; j < (artical.size() % 3 == 0 ? artical.size() / 3 : artical.size() / 3 + 1); j++) {
                    List<Shelf> c = new ArrayList<Shelf>();
                    for (int k = 0; k < 3; k++) {
                        if (j * 3 + k < artical.size()) {
                            // Only the first row of a group keeps top_small_pic_url; items in
                            // later rows have it cleared to "".
                            if (j != 0) {
                                artical.get(j * 3 + k).setTop_small_pic_url("");
                            }
                            c.add(artical.get(j * 3 + k));
                        } else {
                            // Padding keeps every row at exactly three slots, so consumers must
                            // null-check each slot before use.
                            c.add(null);
                        }
                    }
                    a.add(c);
                }
            }

            return a;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the response matches the cached copy, meaning nothing changed; otherwise
     * it returns whatever plist.parseRecipeBook gives for the new response.
     */
    public List<Shelf> getRecipeBook(Context context, String category_id) {
        String json = WebService.httpGetJson(new AppConfig().getBodooUrl(context) + "controller=" + "Plate" + "&action=" + "GetSubPlate" + "&category_id=" + category_id);
        String json2 = new SpUtil().getFoodBook(context);
        // A null response skips the comparison and goes to the else branch.
        if (json != null && json.equals(json2)) {
            return null;
        } else {
            // The cache is written before parsing, so a repeat of the same response returns null
            // next time even if this parse yields nothing.
            new SpUtil().spFoodBook(context, json);
            List<Shelf> aList = new ArrayList<Shelf>();
            return new plist().parseRecipeBook(json);
        }
    }

}
