/*
 * Shows inventory lists handed over in the intent: three serializable extras become the names,
 * types and per-list Check entries given to an InventoryAdapter.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.InventoryAdapter;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.newapi.base.Check;

import java.util.ArrayList;
import java.util.List;

public class MyInventoryActivity extends TopicActivity {

    private ListView listView;
    private Context context;
    private InventoryAdapter adapter;
    private List<String> names;
    private List<String> types;
    private List<List<Check>> details;

    private void initView(){
        setTopView();
        tvTitle.setText("我的清单");

        listView = (ListView) findViewById(R.id.list_view);

        adapter = new InventoryAdapter(context, names, types, details);
        listView.setAdapter(adapter);
    }

    /**
     * getExtras() must be non-null. getSerializable returns null for a missing key, and that null
     * replaces the empty list created in onCreate.
     */
    private void getIntentValue() {
        names = (List<String>) getIntent().getExtras().getSerializable("qing_dan");
        types = (List<String>) getIntent().getExtras().getSerializable("list_type");
        details = (List<List<Check>>) getIntent().getExtras().getSerializable("list_detail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_activity);
        context = this;
        names = new ArrayList<String>();
        types = new ArrayList<String>();
        details = new ArrayList<List<Check>>();
        // getIntentValue runs before initView so the adapter receives the intent's lists.
        getIntentValue();
        initView();
    }
}
