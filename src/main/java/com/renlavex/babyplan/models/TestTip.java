/*
 * Loads age-keyed tips from the TestTips.plist asset and wraps each age in a TestTip.
 * getTestTipsListByPlist runs a SAX parse with PlistHandler and returns its top-level map.
 * getTestTipsList then turns each entry into a TestTip, putting a plain list of strings into
 * tipStrList or a map of named string lists into tipMap. Each TestTip fills at most one of the two
 * collections, so the other stays empty.
 */
package com.renlavex.babyplan.models;

import android.content.Context;

import com.renlavex.babyplan.util.PlistHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 
 * 妈妈测试王 TIPS
 * 
 */
public class TestTip {

    /**
     * 宝宝年龄【阶段】
     */
    private String age;

    /**
     * 当有Tips内容时
     */
    private ArrayList<Object> tipStrList;

    /**
     * 当有二级目录时
     */
    private HashMap<String, ArrayList<String>> tipMap;

    /**
     * Starts with age "0" and empty collections, so the getters return null only after a setter
     * passes null.
     */
    public TestTip() {
        age = "0";
        tipStrList = new ArrayList<Object>();
        tipMap = new HashMap<String, ArrayList<String>>();
    }

    /**
     * Builds a fresh map on each call, re-reading the asset every time; its keys are the plist's
     * top-level keys.
     */
    public static HashMap<String, TestTip> getTestTipsList(Context context) {
        HashMap<String, TestTip> mapTestTips = new HashMap<String, TestTip>();
        HashMap<String, Object> mapAll = getTestTipsListByPlist(context);
        Iterator<Entry<String, Object>> iterator = mapAll.entrySet().iterator();
        while (iterator.hasNext()) {
            TestTip testTip = new TestTip();
            Entry<String, Object> entry = iterator.next();
            testTip.age = entry.getKey();
            // Strings are copied one by one into tipStrList, so later changes to the parsed list
            // do not reach it.
            if (entry.getValue() instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<String> arrList = (ArrayList<String>) entry.getValue();
                for (String str : arrList) {
                    testTip.tipStrList.add(str);
                }
            } else if (entry.getValue() instanceof HashMap) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> mapMap = (HashMap<String, Object>) entry
                        .getValue();
                for (Entry<String, Object> entry2 : mapMap.entrySet()) {
                    String key = entry2.getKey();
                    Object object = entry2.getValue();
                    // Inside a nested map only list values are kept; a value of any other type is
                    // dropped without notice.
                    if (object instanceof ArrayList) {
                        @SuppressWarnings("unchecked")
                        ArrayList<String> arrValues = (ArrayList<String>) object;
                        testTip.tipMap.put(key, arrValues);
                    }
                }
            }
            // A value that is neither a list nor a map still yields a TestTip, with both
            // collections empty.
            mapTestTips.put(testTip.age, testTip);
        }

        return mapTestTips;
    }

    /**
     * Parse errors are printed, not thrown, so this returns whatever the handler holds after a
     * failed or partial parse.
     */
    private static HashMap<String, Object> getTestTipsListByPlist(Context context) {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp;
        PlistHandler plist = new PlistHandler();
        try {
            sp = spf.newSAXParser();
            // The plist must sit at the root of the app's assets under this exact name.
            sp.parse(context.getAssets().open("TestTips.plist"), plist);
        } catch (SAXException se) {
            se.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return plist.getMapResult();
    }

    public String getAge() {
        return age;
    }

    public HashMap<String, ArrayList<String>> getTipMap() {
        return tipMap;
    }

    public ArrayList<Object> getTipStrList() {
        return tipStrList;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setTipMap(HashMap<String, ArrayList<String>> tipMap) {
        this.tipMap = tipMap;
    }

    public void setTipStrList(ArrayList<Object> tipStrList) {
        this.tipStrList = tipStrList;
    }

    @Override
    public String toString() {
        return "TestTip [age=" + age + ", tipStrList=" + tipStrList
                + ", tipMap=" + tipMap + "]";
    }

}
