/*
 * Holds one test-report row per server record and fetches a baby's complete report set for local
 * storage. insertTestReportByUser reads the current email from User and the baby id from Baby,
 * then calls getTestAllByUser to post them to the GetTestAllByBid action. getTestAllByUserWithGson
 * turns the folder array of the reply into TestReport objects, and each one is inserted through
 * TestReportDaoImpl. The four sub-level getters replace a null value with "0", so readers get a
 * string even for levels the server omitted.
 */
package com.renlavex.newapi.base;

import android.content.Context;

import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.LogUtil;
import com.renlavex.common.webservice.WebService;
import com.renlavex.newapi.base.dao.TestReportDaoImpl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tgb.lk.orm.annotation.Column;
import com.tgb.lk.orm.annotation.Id;
import com.tgb.lk.orm.annotation.Table;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智力 报告.
 */

@Table(name = "testreport")
public class TestReport {
    /**
     * Row identifier. Gson fills it from a JSON key named id and leaves it at 0 when that key is
     * absent.
     */
    @Id
    @Column(name = "id")
    private int id;

    /**
     * Filled from the JSON key baby_id; the report fetch sends the same name as a form field.
     */
    @Column(name = "baby_id", length = 50)
    private String baby_id;
    // 大类
    @Column(name = "biglevel", length = 20)
    private String biglevel;
    // 知觉
    @Column(name = "cognitivelevel", length = 50)
    private String cognitivelevel;
    // 语言
    @Column(name = "languagelevel", length = 50)
    private String languagelevel;
    // 行动
    @Column(name = "actionlevel", length = 50)
    private String actionlevel;
    // 大运动
    @Column(name = "motionlevel", length = 50)
    private String motionlevel;

    @Column(name = "category_id", length = 50)
    private String category_id;

    @Column(name = "date", length = 50)
    private String date;

    @Column(name = "chaoling", length = 50)
    private String chaoling;

    @Column(name = "level", length = 50)
    private String level;

    @Column(name = "l72", length = 50)
    private String l72;

    @Column(name = "l73", length = 50)
    private String l73;

    @Column(name = "l74", length = 50)
    private String l74;

    @Column(name = "l75", length = 50)
    private String l75;

    /**
     * Appends the GetTestAllByBid query to the AppConfig base URL, with no separator added here.
     */
    private static String GET_TEST_ALL_BY_BID(Context context) {
        String url = new AppConfig().getBodooUrl(context)
                + "controller=test&action=GetTestAllByBid";
        return url;
    }

    /**
     * Returns null when postForm yields null, and otherwise the parser's result, which may also be
     * null.
     */
    private static List<TestReport> getTestAllByUser(Context context,
            String email, String baby_id) {
        List<TestReport> list = null;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("baby_id", baby_id));
        String result = WebService.postForm(GET_TEST_ALL_BY_BID(context),
                nameValuePairs);
        // Printed before the null check, so a missing reply shows up as "result :null" on standard
        // output.
        System.out.println("result :" + result);
        if (result == null) {
            return list;
        }
        list = getTestAllByUserWithGson(result);
        return list;
    }

    /**
     * Expects folder to be the report array itself. A reply with folder [] yields an empty list,
     * while a failed code check or a missing folder key yields null.
     */
    private static List<TestReport> getTestAllByUserWithGson(String result) {
        List<TestReport> list = null;
        if (!WebService.isCodeOk(result))
            return list;
        JSONObject object;
        try {
            object = new JSONObject(result);
            // getJSONArray throws JSONException when folder is missing or is not an array. The
            // catch below handles it and leaves list null.
            JSONArray array = object.getJSONArray("folder");
            Gson gson = new Gson();
            // The TypeToken subclass keeps the List<TestReport> element type, so Gson creates
            // TestReport objects and maps JSON keys onto field names such as cognitivelevel and
            // l72.
            Type listType = new TypeToken<List<TestReport>>() {
            }.getType();
            list = gson.fromJson(array.toString(), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 通过email 和 baby_id 获取该用户的 测试 [所有] 的结果.
     * 
     * @param context
     */
    public void insertTestReportByUser(Context context) {
        // The method uses no fields of this instance, so any TestReport can serve as the receiver.
        // The email comes from a fresh User built on the context.
        String email = new User(context).getEmail();
        // Concatenating with an empty string turns getBid's result into text for the form field;
        // for example, 12 becomes "12".
        String baby_id = new Baby(context).getBid() + "";
        // One DAO instance is built per call from the context and is used for every insert in this
        // run.
        TestReportDaoImpl testReportDaoImpl = new TestReportDaoImpl(context);
        List<TestReport> list = getTestAllByUser(context, email, baby_id);
        LogUtil.logDebugMessage("insertTestReportByUser email:" + email);
        // A null or empty list inserts nothing. Otherwise each report is inserted once, in the
        // order the server returned it.
        if (list != null && list.size() > 0) {
            for (TestReport testReport : list) {
                LogUtil.logDebugMessage("insertTestReportByUser testReport:"
                        + testReport);
                testReportDaoImpl.insert(testReport);
            }
        }
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the biglevel
     */
    public String getBiglevel() {
        return biglevel;
    }

    /**
     * @return the cognitivelevel
     */
    public String getCognitivelevel() {
        // A null level, for example when the reply had no cognitivelevel key, is read as "0". The
        // language, action and motion getters follow the same rule, while biglevel is returned as
        // stored.
        return cognitivelevel == null ? "0" : cognitivelevel;
    }

    /**
     * @return the actionlevel
     */
    public String getActionlevel() {
        return actionlevel == null ? "0" : actionlevel;
    }

    /**
     * @return the motionlevel
     */
    public String getMotionlevel() {
        return motionlevel == null ? "0" : motionlevel;
    }

    /**
     * @return the category_id
     */
    public String getCategory_id() {
        return category_id;
    }

    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * @return the chaoling
     */
    public String getChaoling() {
        return chaoling;
    }

    /**
     * @return the level
     */
    public String getLevel() {
        return level;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param baby_id the baby_id to set
     */
    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    /**
     * @param biglevel the biglevel to set
     */
    public void setBiglevel(String biglevel) {
        this.biglevel = biglevel;
    }

    /**
     * @param cognitivelevel the cognitivelevel to set
     */
    public void setCognitivelevel(String cognitivelevel) {
        this.cognitivelevel = cognitivelevel;
    }

    /**
     * @return the languagelevel
     */
    public String getLanguagelevel() {
        return languagelevel == null ? "0" : languagelevel;
    }

    /**
     * @param languagelevel the languagelevel to set
     */
    public void setLanguagelevel(String languagelevel) {
        this.languagelevel = languagelevel;
    }

    /**
     * @param actionlevel the actionlevel to set
     */
    public void setActionlevel(String actionlevel) {
        this.actionlevel = actionlevel;
    }

    /**
     * @param motionlevel the motionlevel to set
     */
    public void setMotionlevel(String motionlevel) {
        this.motionlevel = motionlevel;
    }

    /**
     * @param category_id the category_id to set
     */
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @param chaoling the chaoling to set
     */
    public void setChaoling(String chaoling) {
        this.chaoling = chaoling;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * @return the l72
     */
    public String getL72() {
        return l72;
    }

    /**
     * @return the l73
     */
    public String getL73() {
        return l73;
    }

    /**
     * @return the l74
     */
    public String getL74() {
        return l74;
    }

    /**
     * @return the l75
     */
    public String getL75() {
        return l75;
    }

    /**
     * @param l72 the l72 to set
     */
    public void setL72(String l72) {
        this.l72 = l72;
    }

    /**
     * @param l73 the l73 to set
     */
    public void setL73(String l73) {
        this.l73 = l73;
    }

    /**
     * @param l74 the l74 to set
     */
    public void setL74(String l74) {
        this.l74 = l74;
    }

    /**
     * @param l75 the l75 to set
     */
    public void setL75(String l75) {
        this.l75 = l75;
    }

    /**
     * @return the baby_id
     */
    public String getBaby_id() {
        return baby_id;
    }

    /**
     * Lists id, the five level fields as stored (nulls print as null, not "0"), category_id and
     * date.
     */
    @Override
    public String toString() {
        return "TestReport [id=" + id + ", biglevel=" + biglevel
                + ", cognitivelevel=" + cognitivelevel + ", actionlevel="
                + actionlevel + ", motionlevel=" + motionlevel
                + ", languagelevel=" + languagelevel + ", category_id="
                + category_id + ", date=" + date + "]";
    }

}
