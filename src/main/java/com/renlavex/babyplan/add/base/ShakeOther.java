/*
 * Holds one item with id, title, bage, eage, level, picture URL, two content strings and rank, and
 * offers a static loader. getValue posts a form with no fields to the given URL through
 * WebService.postForm. It hands the response text to GsonParse.parseOther and returns that list
 * unchanged.
 */
package com.renlavex.babyplan.add.base;

import com.renlavex.common.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ShakeOther {
    
    public ShakeOther() {
        super();
    }
    
    private String artical_id;
    private String title;
    private String bage;
    private String eage;
    private String level;
    private String pic_url;
    private String content;
    private String content2;
    private String rank;
    
    /**
     * Blocking network call; the result, including what comes back for an empty or failed
     * response, comes entirely from GsonParse.parseOther.
     */
    public static List<ShakeOther> getValue(String url) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // No form fields are sent, so the caller's url must carry every parameter.
        String result = WebService.postForm(url, list);
        List<ShakeOther> aList = new ArrayList<ShakeOther>();
        return GsonParse.parseOther(result);
    }
    
    public String getArtical_id() {
        return artical_id;
    }
    public void setArtical_id(String artical_id) {
        this.artical_id = artical_id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getBage() {
        return bage;
    }
    public void setBage(String bage) {
        this.bage = bage;
    }
    public String getEage() {
        return eage;
    }
    public void setEage(String eage) {
        this.eage = eage;
    }
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getPic_url() {
        return pic_url;
    }
    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getContent2() {
        return content2;
    }
    public void setContent2(String content2) {
        this.content2 = content2;
    }
    public String getRank() {
        return rank;
    }
    public void setRank(String rank) {
        this.rank = rank;
    }
    
}
