/*
 * Shows one list of Check entries passed in the intent, titled from the title extra. When the
 * activity is destroyed, it saves the numbers the adapter reports as checked through
 * BaseCommon.spSetInventory, under a key chosen from that title.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.InventoryDetailAdapter;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Check;

import java.util.ArrayList;
import java.util.List;

public class MyInventoryDetailActivity extends TopicActivity {

    private ListView listView;
    private Context context;
    private List<Check> checks;
    private InventoryDetailAdapter adapter;
    /**
     * inventoryType is the storage key for the checked entries; only the title "宝宝用品" changes it
     * to baby_inventory.
     */
    private String title, inventoryType = "mother_inventory";

    private void initView(){
        setTopView();
        tvTitle.setText(title);

        listView = (ListView) findViewById(R.id.list_view);

        adapter = new InventoryDetailAdapter(context, checks, inventoryType);
        listView.setAdapter(adapter);
    }

    private void getIntentValue() {
        title = getIntent().getExtras().getString("title");
        // getExtras() must be non-null. A missing listCheck extra leaves checks null in place of
        // the empty list from onCreate.
        checks = (List<Check>) getIntent().getExtras().getSerializable("listCheck");
        if(title != null && title.equals("宝宝用品")){
            inventoryType = "baby_inventory";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_detail_activity);
        context = this;
        checks = new ArrayList<Check>();
        // The title is read before initView, which both shows it and passes inventoryType to the
        // adapter.
        getIntentValue();
        initView();
    }

    /**
     * Saves the adapter's checked numbers joined by commas, e.g. [3, 7, 12] becomes "3,7,12" once
     * the trailing comma is cut off. With nothing checked an empty string is written, so the
     * earlier checked entries are cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // save the checked entries as a comma separated list
        List<Integer> i = adapter.getNum();
        if(i != null && i.size() > 0){
            StringBuffer buffer = new StringBuffer();
            for(int j = 0; j < i.size(); j ++){
                String s = i.get(j).toString().trim();
                buffer.append(s + ",");
            }
            String str = buffer.toString().substring(0, buffer.length() - 1);
            System.out.println("value :" + str);
            new BaseCommon().spSetInventory(context, inventoryType, str);
        } else {
            new BaseCommon().spSetInventory(context, inventoryType, "");
        }
        finish();
    }
}
