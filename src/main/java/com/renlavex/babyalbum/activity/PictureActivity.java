/*
 * Shows a three-column grid of the images whose bucket name matches the folderName extra and lets
 * the user tick them through PictureAdapter. The right-hand button returns the ticked image ids
 * and paths as two parallel string arrays with RESULT_OK and finishes, so the caller gets them in
 * onActivityResult.
 */
package com.renlavex.babyalbum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.renlavex.babyalbum.R;
import com.renlavex.babyalbum.media.MediaFolder;
import com.renlavex.common.util.LogUtil;
import com.renlavex.gst.common.activity.Topic2Activity;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 选择某文件夹的相片
 * @see Topic2Activity
 */
public class PictureActivity extends Topic2Activity implements Serializable {

	private static final long serialVersionUID = -3624819935542403862L;
	private GridView grid;
	private Activity activity;
	private PictureAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_pic_gridview);

		this.setTopView();
		
		activity = PictureActivity.this;
		grid = (GridView) findViewById(R.id.gride);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Assumes the launching intent carries extras; FolderAdapter always puts folderName.
		String f = bundle.getString("folderName");
		LogUtil.logDebugMessage("folderName:"+f);
		
		adapter = new PictureAdapter(activity, MediaFolder.getImagesInFolder(PictureActivity.this, f));
		grid.setNumColumns(3);
		grid.setAdapter(adapter);
		
		// btnRight comes from the base activity and is set up by setTopView above.
		btnRight.setText("使用");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count = adapter.getCount();
				String[] imageIdList = new String[count];
				String[] imagePathList = new String[count];
				int index = 0;
				// Packs the ticked positions into the front of both arrays in grid order; for
				// example, five images with positions 1 and 3 ticked leave index at 2.
				for(int i = 0; i < count; i++) {
					if(adapter.checked.get(i) == true) {
						imageIdList[index] = adapter.getImageId(i);
						imagePathList[index] = adapter.getImagePath(i);
						index++;
					}
				}
				// Trims both arrays to the ticked count, so with nothing ticked they are empty
				// rather than full of nulls.
				imageIdList = Arrays.copyOf(imageIdList, index);
				imagePathList = Arrays.copyOf(imagePathList, index);
				Intent intent = new Intent();
				intent.putExtra("imageListId", imageIdList);
				intent.putExtra("imageListPath", imagePathList);
				PictureActivity.this.setResult(Activity.RESULT_OK, intent);
				PictureActivity.this.finish();
			}
		});
	}

}
