/*
 * Shows a grid of campaigns. onCreate binds the views, then a background thread fetches the list
 * and posts message 0 to the main-thread handler, which builds a CampaignAdapter and attaches it
 * to the grid. The campaigns field is shared between that thread and the handler. A null or empty
 * result leaves the grid without an adapter.
 */
package com.renlavex.babyplan.activity.huodong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.ImageView;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.CampaignAdapter;
import com.renlavex.babyplan.add.base.Campaign;
import com.renlavex.gst.common.activity.UmengActivity;

import java.util.ArrayList;
import java.util.List;

public class CampaignActivity extends UmengActivity {

    private GridView gridView;
    private CampaignAdapter adapter;
    
    private List<Campaign> campaigns;
    private Context context;

    private ImageView bannerView;
    
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and is the only place the grid is touched. Message 0 means the fetch finished.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                if (campaigns != null && campaigns.size() > 0) {
                    adapter = new CampaignAdapter(context, campaigns);
                    gridView.setAdapter(adapter);
                }
                break;
            default:
                break;
            }
        }
    };

    private void loadCampaigns() {
        Thread campaignThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Replaces the empty list made in onCreate before the message is sent, so the
                // handler reads the fetched list.
                campaigns = new Campaign().campaignList(context);
                handler.sendMessage(handler.obtainMessage(0));
            }
        });
        campaignThread.start();
    }

    private void initViews() {
        bannerView = (ImageView) findViewById(R.id.iv_banner_pic);
        gridView = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign);

        context = this;
        campaigns = new ArrayList<Campaign>();

        initViews();
        loadCampaigns();
    }
}
