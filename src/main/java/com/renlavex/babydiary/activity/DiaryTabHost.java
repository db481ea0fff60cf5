/*
 * Hosts two diary list screens as tabs and switches them with a radio group rather than the tab
 * widget's own indicators. The bottom new button starts the screen that matches the current tab.
 * Tab ONE opens the picture album, and onActivityResult forwards the pictures chosen there to
 * DiaryMutiSelectPic. Tab TWO opens DiaryEditorHWeight.
 */
package com.renlavex.babydiary.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.renlavex.babyalbum.activity.PictureFolderActivity;
import com.renlavex.babydiary.R;

public class DiaryTabHost extends TabActivity implements View.OnClickListener{
	public TabHost tabHost;
	private RadioGroup tabRadioGroup;
	private ImageButton newButton, printButton;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.diary_tabhost_activity);
		
	
		tabHost = this.getTabHost();
		context = this;
		// The tags "ONE" and "TWO" are the keys that the radio listener and onClick match on, so a
		// renamed tag must be changed in each of those places.
		tabHost.addTab(tabHost.newTabSpec("ONE").setIndicator("ONE").setContent(new Intent(this, DiaryListPhoto.class)));
		tabHost.addTab(tabHost.newTabSpec("TWO").setIndicator("TWO").setContent(new Intent(this, DiaryListHWeight.class)));
		
		tabRadioGroup = (RadioGroup) this.findViewById(R.id.tabs_all_diary_list);
		newButton = (ImageButton) this.findViewById(R.id.diary_bottom_new);
		printButton = (ImageButton) this.findViewById(R.id.diary_bottom_print);
		
		newButton.setOnClickListener(this);
		printButton.setOnClickListener(this);
		
		// Maps each radio button id to a tab tag; any other checked id leaves the current tab
		// unchanged.
		tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.tab_diary_image_text_list) {
					tabHost.setCurrentTabByTag("ONE");
				} else if (checkedId == R.id.tab_diary_kg_list) {
					tabHost.setCurrentTabByTag("TWO");
				}
				
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		
		if (v == newButton) {
			if (tabHost.getCurrentTabTag().equals("ONE")) {
				Toast.makeText(context, "正在打开相册，请稍候", Toast.LENGTH_LONG).show();
				// Opens the album from a worker thread after the toast, with request code 1, whose
				// picked pictures go on to DiaryMutiSelectPic.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						startActivityForResult(new Intent(context, PictureFolderActivity.class), 1);
					}
				}).start();
				
			} else if (tabHost.getCurrentTabTag().equals("TWO")) {
				Intent intent = new Intent(context, DiaryEditorHWeight.class);
				startActivityForResult(intent, 0);
			} else if (tabHost.getCurrentTabTag().equals("THREE")) {
				Intent intent = new Intent(context, DiaryEditorSymptom.class);
				startActivityForResult(intent, 0);
			}
		}

	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1, the album, is handled; the editors' results are not needed
            // here.
            case 1:
                // data is null when the album returns without an Intent, and then nothing opens;
                // otherwise the id and path arrays are passed on under new key names.
                if (data != null) {
                    Intent intent = new Intent(context, DiaryMutiSelectPic.class);
                    intent.putExtra("pictureListId", data.getStringArrayExtra("imageListId"));
                    intent.putExtra("pictureListPath", data.getStringArrayExtra("imageListPath"));
                    startActivity(intent);
                }
                break;
        }
    }

}
