/*
 * Describes one test-game entry that is both a persisted row and a Gson target for the server's
 * category response. getTestGameCategory builds the request URL with GET_TEST_GAME_CATEGORY, posts
 * category_id and score as form fields, and passes the reply text to getTestGameCategoryWithGson.
 * That parser checks the response code and merges the artical arrays of the first two folder
 * entries into one list. The caller gets null when there is no reply, when the code check fails or
 * when the expected JSON shape is absent. The remaining members are plain accessors over the
 * parsed fields, including the nested TestKeyword3 and TestKeyword4 lists.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.webservice.WebService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Table and Column annotations give the persisted table name and the column names and lengths.
 * Gson ignores them and matches JSON keys to the Java field names themselves, so renaming a field
 * changes both mappings.
 */
@Table(name = "testgame")
public class TestGame implements Serializable {
    /**
     * Fixed so the serialized form keeps the same class identity when the class is recompiled. The
     * nested keyword lists use ArrayList with Serializable element types, so the whole object
     * graph can be serialized.
     */
    private static final long serialVersionUID = 7733273426692293102L;
    /**
     * Marked as the row identifier. Gson also overwrites it from the JSON key testgame_category_id
     * whenever a response is parsed.
     */
    @Id
    @Column(name = "testgame_category_id")
    private int testgame_category_id;

    // 测试信息id
    @Column(name = "testgame_information_id", length = 20)
    private String testgame_information_id;

    @Column(name = "title", length = 20)
    private String title;

    @Column(name = "mp3_url", length = 20)
    private String mp3_url;

    @Column(name = "pic_url", length = 20)
    private String pic_url;
    @Column(name = "created_at", length = 20)
    private String created_at;

    @Column(name = "content", length = 5000)
    private String content;

    @Column(name = "flag", length = 20)
    private String flag;

    @Column(name = "artical_id", length = 20)
    private String artical_id;

    @Column(name = "type_id", length = 20)
    private String type_id;

    @Column(name = "type", length = 20)
    private String type;

    @Column(name = "like_number", length = 20)
    private String like_number;

    @Column(name = "comment_number", length = 20)
    private String comment_number;

    @Column(name = "month", length = 20)
    private String month;

    /**
     * Gson fills this from a JSON array named keyword, mapping each element onto TestKeyword3
     * fields by name. It stays null when the key is absent from the reply.
     */
    @Column(name = "keyword", length = 20)
    private ArrayList<TestKeyword3> keyword;

    /**
     * Filled the same way from a JSON array named keyword2, with TestKeyword4 as the element type.
     */
    @Column(name = "keyword2", length = 20)
    private ArrayList<TestKeyword4> keyword2;

    @Column(name = "level", length = 20)
    private int level;

    @Column(name = "status", length = 50)
    private String status;

    @Column(name = "baby_id", length = 50)
    private String baby_id;

    /**
     * Appends the category action's query string directly to the base URL from AppConfig. No
     * separator is added here, so the base URL decides how the query is joined.
     */
    private static String GET_TEST_GAME_CATEGORY(Context context) {
        String url = new AppConfig().getBodooUrl(context)
                + "controller=artical&action=GetTestGameCategory";
        return url;
    }

    /**
     * Returns null when WebService.postForm yields null, and otherwise whatever the parser
     * returns. Callers must treat null and an empty list separately, because a reply with two
     * empty artical arrays gives an empty list rather than null.
     */
    public static List<TestGame> getTestGameCategory(Context context, String category_id, String score) {
        List<TestGame> list = null;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("category_id", category_id));
        nameValuePairs.add(new BasicNameValuePair("score", score));
        // Both form fields are sent exactly as given, so a null category_id or score is passed to
        // BasicNameValuePair unchanged.
        String result = WebService.postForm(GET_TEST_GAME_CATEGORY(context),
                nameValuePairs);
        if (result == null) {
            return list;
        }
        list = getTestGameCategoryWithGson(result);
        return list;
    }

    /**
     * Assumes the reply holds a folder array with at least two objects, each carrying an artical
     * array. For example, artical lists of three and two items yield five TestGame objects, with
     * the first folder's items first.
     */
    private static List<TestGame> getTestGameCategoryWithGson(String result) {
        List<TestGame> list = null;
        // A reply whose code WebService.isCodeOk rejects returns null before any JSON parsing.
        if (!WebService.isCodeOk(result))
            return list;
        JSONObject object;
        try {
            object = new JSONObject(result);
            // getJSONArray and getJSONObject throw JSONException when a key is missing or folder
            // has fewer than two entries. That lands in the catch below with list still null.
            JSONArray array = object.getJSONArray("folder").getJSONObject(0)
                    .getJSONArray("artical");
            JSONArray tempJsonArray = object.getJSONArray("folder").getJSONObject(1).getJSONArray("artical");
            Gson gson = new Gson();
            // An anonymous TypeToken subclass captures the generic List<TestGame> type, which a
            // plain class literal cannot express. This makes Gson build TestGame elements rather
            // than untyped maps.
            Type listType = new TypeToken<List<TestGame>>() {
            }.getType();
            // Each artical array is turned back into text and parsed by Gson, so its nested
            // keyword arrays are converted as well.
            List<TestGame> listOne = gson.fromJson(array.toString(), listType);
            List<TestGame> listTwo = gson
                    .fromJson(tempJsonArray.toString(), listType);
            // The merged list is created only after both arrays parse, so a failure never returns
            // a partial result.
            list = new ArrayList<TestGame>();
            list.addAll(listOne);
            list.addAll(listTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @return the testgame_category_id
     */
    public int getTestgame_category_id() {
        return testgame_category_id;
    }

    /**
     * @return the testgame_information_id
     */
    public String getTestgame_information_id() {
        return testgame_information_id;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the mp3_url
     */
    public String getMp3_url() {
        return mp3_url;
    }

    /**
     * @return the pic_url
     */
    public String getPic_url() {
        return pic_url;
    }

    /**
     * @return the created_at
     */
    public String getCreated_at() {
        return created_at;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return the flag
     */
    public String getFlag() {
        return flag;
    }

    /**
     * @return the artical_id
     */
    public String getArtical_id() {
        return artical_id;
    }

    /**
     * @return the type_id
     */
    public String getType_id() {
        return type_id;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the like_number
     */
    public String getLike_number() {
        return like_number;
    }

    /**
     * @return the comment_number
     */
    public String getComment_number() {
        return comment_number;
    }

    /**
     * @return the month
     */
    public String getMonth() {
        return month;
    }

    /**
     * @return the keyword
     */
    public ArrayList<TestKeyword3> getKeyword() {
        return keyword;
    }

    /**
     * @return the keyword2
     */
    public ArrayList<TestKeyword4> getKeyword2() {
        return keyword2;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the baby_id
     */
    public String getBaby_id() {
        return baby_id;
    }

    /**
     * @param testgame_category_id the testgame_category_id to set
     */
    public void setTestgame_category_id(int testgame_category_id) {
        this.testgame_category_id = testgame_category_id;
    }

    /**
     * @param testgame_information_id the testgame_information_id to set
     */
    public void setTestgame_information_id(String testgame_information_id) {
        this.testgame_information_id = testgame_information_id;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param mp3_url the mp3_url to set
     */
    public void setMp3_url(String mp3_url) {
        this.mp3_url = mp3_url;
    }

    /**
     * @param pic_url the pic_url to set
     */
    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    /**
     * @param created_at the created_at to set
     */
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param flag the flag to set
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * @param artical_id the artical_id to set
     */
    public void setArtical_id(String artical_id) {
        this.artical_id = artical_id;
    }

    /**
     * @param type_id the type_id to set
     */
    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @param like_number the like_number to set
     */
    public void setLike_number(String like_number) {
        this.like_number = like_number;
    }

    /**
     * @param comment_number the comment_number to set
     */
    public void setComment_number(String comment_number) {
        this.comment_number = comment_number;
    }

    /**
     * @param month the month to set
     */
    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * @param keyword the keyword to set
     */
    public void setKeyword(ArrayList<TestKeyword3> keyword) {
        this.keyword = keyword;
    }

    /**
     * @param keyword2 the keyword2 to set
     */
    public void setKeyword2(ArrayList<TestKeyword4> keyword2) {
        this.keyword2 = keyword2;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param baby_id the baby_id to set
     */
    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    @Override
    public String toString() {
        return "TestGame [testgame_category_id=" + testgame_category_id
                + ", testgame_information_id=" + testgame_information_id
                + ", title=" + title + ", mp3_url=" + mp3_url + ", pic_url="
                + pic_url + ", created_at=" + created_at + ", content="
                + content + ", flag=" + flag + ", artical_id=" + artical_id
                + ", type_id=" + type_id + ", type=" + type + ", like_number="
                + like_number + ", comment_number=" + comment_number
                + ", month=" + month + ", keyword=" + keyword + ", keyword2="
                + keyword2 + ", level=" + level + "]";
    }

}
