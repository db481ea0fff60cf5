/*
 * Holds one story item (title, subtitle, content, mp3 and picture URLs, story category id) and
 * offers a static loader. getValue posts a form with no fields to the given URL through
 * WebService.postForm. It passes the response text to GsonParse.parseStory and returns that
 * method's list unchanged.
 */
package com.renlavex.babyplan.add.base;

import com.renlavex.common.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ShakeData {
    
    public ShakeData() {
        super();
    }
    
    private String artical_id;
    private String content;
    private String mp3_url;
    private String pic_url;
    private String story_category_id;
    private String subtitle;
    private String title;
    
    /**
     * Blocking network call; how a null or failed response is handled is decided by
     * GsonParse.parseStory, not here.
     */
    public static List<ShakeData> getValue(String url) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The posted form is empty, so any parameters must already be in the url string.
        String result = WebService.postForm(url, list);
        List<ShakeData> aList = new ArrayList<ShakeData>();
        return GsonParse.parseStory(result);
    }
    
    public String getArtical_id() {
        return artical_id;
    }
    public void setArtical_id(String artical_id) {
        this.artical_id = artical_id;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getMp3_url() {
        return mp3_url;
    }
    public void setMp3_url(String mp3_url) {
        this.mp3_url = mp3_url;
    }
    public String getPic_url() {
        return pic_url;
    }
    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
    public String getStory_category_id() {
        return story_category_id;
    }
    public void setStory_category_id(String story_category_id) {
        this.story_category_id = story_category_id;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    
}
