/*
 * Lists image folders in a three-column grid and relays the pictures chosen inside a folder back
 * to its own caller. Each onResume runs MediaFolder.getFolders on a new worker thread and sends
 * the list to the handler, which installs a fresh FolderAdapter on the main thread. When
 * PictureActivity returns, onActivityResult passes its data on as RESULT_OK, whatever the child's
 * resultCode, and finishes.
 */
package com.renlavex.babyalbum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import com.renlavex.babyalbum.R;
import com.renlavex.babyalbum.media.MediaFolder;
import com.renlavex.common.util.LogUtil;
import com.renlavex.gst.common.activity.UmengActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureFolderActivity extends UmengActivity implements Serializable {

	private static final long serialVersionUID = 6978055005868131732L;
	private Context context;
	private GridView grid;
	private FolderAdapter adapter;
	/**
	 * The only message code the worker sends.
	 */
	final int loadWhat = 0;
	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there,
	 * where the grid may be touched.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case loadWhat:
				// Each load replaces the adapter rather than updating the old one.
				adapter = new FolderAdapter(context, (ArrayList<MediaFolder>)msg.obj);
				grid.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
	    LogUtil.logDebugMessage("requestCode:"+requestCode +" resultCode:"+resultCode);
	    // data is null when the child closed without setting a result, and is forwarded unchanged.
	    setResult(Activity.RESULT_OK, data);
		finish();
	    super.onActivityResult(requestCode, resultCode, data);    
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_folder_gridview);		
		context = this;
		grid = (GridView) findViewById(R.id.gride);
		grid.setNumColumns(3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override      
    protected void onResume() {      
    	super.onResume();      
    	// Only the finished list crosses to the handler; the media query itself stays off the main
    	// thread.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(loadWhat, MediaFolder.getFolders(PictureFolderActivity.this)));
			}
		}).start();
    }
}
