/*
 * Shows, in a grid, the users who liked one diary note. onCreate sets the layout, reads the note
 * id and page from the intent extras, binds the views, then calls getData. getData fetches the
 * list with PraiseUserLoader on a background thread and hands it to PraiseUserAdapter on the main
 * thread. praiseUsers holds the same list the adapter shows, so a grid position tapped by the user
 * indexes straight into it.
 */
package com.renlavex.babydiary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.adapter.PraiseUserAdapter;
import com.renlavex.babydiary.model.PraiseUser;
import com.renlavex.babydiary.praise.PraiseUserLoader;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.newapi.base.Areas;
import com.renlavex.newapi.base.dao.AreasDaoImpl;

import java.util.ArrayList;

public class DiaryPraiseUsersActivity extends UmengActivity implements View.OnClickListener {

	private Context context;
	
	private Button backButton;
	private TextView titleView;
	private GridView praiseGrid;
	
	private PraiseUserAdapter praiseAdapter;
	private PraiseUserLoader praiseService;
	
	private String noteId;
	/**
	 * Page number sent to the loader as a string. It is overwritten from the "page" extra, and
	 * getInt gives 0 when that key is absent.
	 */
	private int page = 1;
	
	private ArrayList<PraiseUser> praiseUsers;
	
	/**
	 * Area lookup used to turn a user's home id into a city name.
	 */
	private final AreasDaoImpl areasDao = new AreasDaoImpl(DiaryPraiseUsersActivity.this);
	
	
	/**
	 * Needs the launching intent to carry extras, because a null from getExtras makes the first
	 * call throw. It must run before initViews and getData, which use context, noteId and
	 * praiseUsers.
	 */
	private void loadArguments() {
		noteId = getIntent().getExtras().getString("note_id");
		page = getIntent().getExtras().getInt("page");
		
		praiseService = new PraiseUserLoader();
		
		context = this;
		
		praiseUsers = new ArrayList<PraiseUser>();
		
	}
	
	private void initViews() {
		
		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		
		praiseGrid = (GridView) findViewById(R.id.gv_praise_user);
		praiseGrid.setCacheColorHint(0);
		
		// Copies the tapped user's profile fields, VIP flag, city name and baby description into
		// an Intent.
		praiseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent();
				intent.putExtra("pic_url", praiseUsers.get(position).icon);
				intent.putExtra("uid", praiseUsers.get(position).uid);
				intent.putExtra("user_name", praiseUsers.get(position).username);
				intent.putExtra("memberid", praiseUsers.get(position).memberId);
				intent.putExtra("groupid", praiseUsers.get(position).groupId);
				// isVip is compared with "1" directly, so a null value would throw; any other string
				// counts as not VIP.
				if (praiseUsers.get(position).isVip.equals("1")) {
					intent.putExtra("isVip", true);
				} else {
					intent.putExtra("isVip", false);
				}
				
				// home (the area id) is parsed as an integer, so a non-numeric value throws
				// NumberFormatException.
				Areas area = areasDao.get(Integer.valueOf(praiseUsers.get(position).home));
				
				String baby_area = new CommonUtils().getCityName(area);
				
				String baby_content = new CommonUtils().describeBabies(praiseUsers.get(position).babies, 2);
				
				intent.putExtra("baby_content", baby_content);
				intent.putExtra("baby_area", baby_area);
				
			}
			
		});

	}
	
	private void getData() {
		// A raw AsyncTask: doInBackground runs loadPraiseUsers off the main thread, and
		// onPostExecute casts the result back and passes it to showPraiseUsers on the main thread.
		new AsyncTask()
		{
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<PraiseUser> doInBackground(Object... params) {
				return loadPraiseUsers(params);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				showPraiseUsers((ArrayList<PraiseUser>) result);
			}

			protected ArrayList<PraiseUser> loadPraiseUsers(Object...params) {

				return praiseService.fetchPraiseUsers(DiaryPraiseUsersActivity.this, noteId, page + "");
			}
			
			protected void showPraiseUsers(ArrayList<PraiseUser> result) {
				
				super.onPostExecute(result);
				
				// Assigned before the null check, so after a failed load praiseUsers is null; the
				// grid then gets no adapter from this call.
				praiseUsers = result;
				
				if (result != null) {
				
					praiseAdapter = new PraiseUserAdapter(context, result);

					praiseGrid.setAdapter(praiseAdapter);
					// Scrolls back to the first item once the new adapter is set.
					praiseGrid.setSelection(0);
					praiseAdapter.notifyDataSetChanged();

				} else {
					// The code treats a null result from the loader as a network failure and only
					// shows a toast.
					Toast.makeText(context, "网络不给力，请稍后再试！", Toast.LENGTH_LONG).show();
				}
			}

		}.execute();
	}
	
	@Override
	public void onClick(View v) {
		
		if (v == backButton) {
			finish();
		}
		
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.diary_praise_users);
		
		loadArguments();
		initViews();
		getData();
		
	}

}
