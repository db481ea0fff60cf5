/*
 * Shows a mobile assessment report from a list of NewReport objects passed as the serializable
 * intent extra "new_report". onCreate reads that extra before initViews. initViews sets a
 * NewReportAdapter only when the list is non-null and non-empty; otherwise the list view has no
 * adapter.
 */
package com.renlavex.babyplan.activity.test;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.NewReportAdapter;
import com.renlavex.babyplan.add.base.NewReport;
import com.renlavex.gst.common.activity.TopicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版报告页面
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public class TestNewReportActivity extends TopicActivity {

    private Context context;
    private ListView listView;
    private NewReportAdapter adapter;
    private List<NewReport> reports = new ArrayList<NewReport>();

    /**
     * 初始化控件
     */
    private void initViews() {
        setTopView();
        listView = (ListView) findViewById(R.id.list_view);
        tvTitle.setText("手机版测评报告");
        if (reports != null && reports.size() > 0) {
            adapter = new NewReportAdapter(context, reports);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 获取传递过来的值
     */
    private void getIntentValue() {
        Bundle bundle = getIntent().getExtras();
        // This replaces the initial empty list. If the key is absent, reports becomes null, which
        // initViews handles.
        reports = (List<NewReport>) bundle.getSerializable("new_report");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_report);
        context = TestNewReportActivity.this;
        getIntentValue();
        initViews();
    }
}
