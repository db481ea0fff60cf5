/*
 * Shows test help tips. onCreate first reads the title and the isShowCeping flag from the intent
 * extras, then builds the views, then fills the list from the local tips plist. The order matters
 * because initViews needs the title and the flag, and getValue needs listView. The flag makes
 * exactly one of two views visible: the list, which carries the intro text as a header, or the
 * scroll view.
 */
package com.renlavex.babyplan.activity.test;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.TestHelpAdapter;
import com.renlavex.babyplan.add.base.ParsePlistBiz;
import com.renlavex.gst.common.activity.TopicActivity;

import java.util.Map;

public class TestHelpActivity extends TopicActivity {

    private TextView headerText;
    private View headerView;
    private ListView listView;
    private ScrollView scrollView;
    private Context context;
    private String title;
    private Map<String, Object> tips;
    private TestHelpAdapter adapter;
    private boolean showEvaluation = false;

    /**
     * 初始化控件 设置值
     */
    private void initViews() {
        setTopView();
        headerView = View.inflate(context, R.layout.help_head, null);
        headerText = (TextView) headerView.findViewById(R.id.tv_content);
        listView = (ListView) findViewById(R.id.list_view);
        scrollView = (ScrollView ) findViewById(R.id.sv_scrollview);

        headerText.setText("   " + getString(R.string.test_help_content));
        // The header is added here, before getValue sets any adapter; on older platform versions,
        // calling addHeaderView after setAdapter throws.
        listView.addHeaderView(headerView);
        tvTitle.setText(title);
        if(showEvaluation){
            setContentVisibility(View.VISIBLE, View.GONE);
        } else {
            setContentVisibility(View.GONE, View.VISIBLE);
        }
    }

    private void setContentVisibility(int listviewV, int scrollviewV){
        listView.setVisibility(listviewV);
        scrollView.setVisibility(scrollviewV);
    }

    /**
     * 获取传递过来的值
     */
    private void getIntentValue() {
        // The launching intent must carry extras, because getExtras returns null otherwise and
        // this line would throw NullPointerException.
        title = getIntent().getExtras().getString("title");
        showEvaluation = getIntent().getExtras().getBoolean("isShowCeping");
    }

    /**
     * 获取本地的提示值
     */
    private void getValue() {
        tips = new ParsePlistBiz().getTipsIntroducePlistValue(context);

        // When the tips map is null or empty, no adapter is set on the list.
        if (tips != null && tips.size() > 0) {
            adapter = new TestHelpAdapter(context, tips);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_help);
        context = TestHelpActivity.this;
        getIntentValue();
        initViews();
        getValue();
    }
}
