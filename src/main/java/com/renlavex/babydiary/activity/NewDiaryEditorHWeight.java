/*
 * Screen for creating or editing a height-and-weight diary note for the current baby. onCreate
 * builds the views and a popup holding two wheels, whose string items encode values in tenths of a
 * unit. It then reads the launch extras. With isEdit set, it preloads the passed MyDiary and
 * offers deletion; otherwise it starts from the first wheel items or from a passed diary.
 * Confirming reads the text fields, builds DiaryUploadParams and uploads on a background thread,
 * and deletion also runs on a thread. Background results come back as numbered messages to
 * resultHandler, which shows a toast, resets the submit state and may finish with result code
 * 3000.
 */
package com.renlavex.babydiary.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.adapter.ArrayWheelAdapter;
import com.renlavex.babydiary.diary.DiaryNoteUploader;
import com.renlavex.babydiary.diary.DiaryUtils;
import com.renlavex.common.activity.DateTimeWheel;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.diary.DiaryUploadParams;
import com.renlavex.common.webservice.ArticleApi;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.gst.common.entity.MyDiary;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.User;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class NewDiaryEditorHWeight extends UmengActivity implements OnClickListener,OnWheelChangedListener{
	Context context;
	private WheelView heightWheel;
	private WheelView weightWheel;
	private Button backButton;
	private TextView titleText;
	private TextView heightText;
	private TextView weightText;
	private TextView timeText;
	private PopupWindow wheelPopup;
    View pickerView;
    private Button wheelBackButton;
    private Button wheelFinishButton;
    private Button deleteButton;
    private Button confirmButton;
    private String[] weightItems;
    private String[] heightItems;
    /**
     * Position extra from an edit launch; it is copied into AppConfig.loginType after a successful
     * delete or edit.
     */
    private int editPosition = 0;
    /**
     * Set only when an edit is confirmed; the 1005 case reads it to delete the old note, so that
     * case relies on confirm having run first.
     */
    private MyDiary editDiary;
    /**
     * True from the moment confirm starts an upload until resultHandler receives any message;
     * while true, a second submission only shows a toast.
     */
    private boolean submitting;
    private ProgressDialog progressDialog;
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread.
     * Codes 1003 and 1004 come from the delete thread below; the other codes arrive through the
     * handler given to DiaryNoteUploader.
     */
    Handler resultHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// Runs for every code, unknown ones included, so any reply re-enables confirm and
    		// allows a retry after a failure.
    		confirmButton.setEnabled(true);
    		submitting = false;
    		switch (msg.what) {
    		case 1001:
    			Toast.makeText(context, "\u53d1\u5e03\u6210\u529f", Toast.LENGTH_LONG).show();
    			AppConfig.sinaBound = true;
    			finish();
    			break;
    		case 1002:
    			Toast.makeText(context, "\u53d1\u5e03\u5931\u8d25\uff0c\u8bf7\u518d\u53d1\u4e00\u904d", Toast.LENGTH_LONG).show();
    			break;
    		case 1003:
    			Toast.makeText(context, "\u65e5\u8bb0\u5220\u9664\u6210\u529f", Toast.LENGTH_LONG).show();
    			AppConfig.sinaBound = true;
    			// Result code 3000 without data reports the deletion; the 1005 case sends the same
    			// code with data.
    			setResult(3000);
    			finish();
    			break;
    		case 1004:
    			Toast.makeText(context, "\u65e5\u8bb0\u5220\u9664\u5931\u8d25", Toast.LENGTH_LONG).show();
    			break;
    		case 1005:
    			Toast.makeText(context, "\u65e5\u8bb0\u4fee\u6539\u6210\u529f", Toast.LENGTH_LONG).show();
    			AppConfig.sinaBound = true;
    			Intent data = new Intent();
    			// These values are the field texts, which hold the wheel values without their
    			// unit.
    			data.putExtra("height", heightText.getText().toString().trim());
    			data.putExtra("weight", weightText.getText().toString().trim());
    			data.putExtra("time", timeText.getText().toString());
    			AppConfig.loginType = editPosition;
    			setResult(3000, data);
    			// the edited note is stored, so the old one is removed
    			new Thread(new Runnable() {

    				@Override
    				public void run() {
    					// The return value of this delete is ignored, and the activity finishes
    					// without waiting for it.
    					ArticleApi.deleteNotes(context, editDiary.getNoteId(),
    							new User(context).getEmail(), "", "");
    				}
    			}).start();
    			finish();
    			break;
    		case 1006:
    			Toast.makeText(context, "\u65e5\u8bb0\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u518d\u53d1\u4e00\u904d", Toast.LENGTH_LONG).show();
    			break;
    		default:
    			break;
    		}
    	}
    };

	private void initViews() {
		deleteButton = (Button) findViewById(R.id.diary_height_weight_delete);
		confirmButton = (Button) findViewById(R.id.diary_height_weight_confirm);
		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.diary_hw_detail_top);
		heightText = (TextView) findViewById(R.id.diary_height);
		weightText = (TextView) findViewById(R.id.diary_weight);
		timeText = (TextView) findViewById(R.id.diary_height_weight_note_time);
        // Defaults to the first ten characters of the current date-time string.
        timeText.setText(new CommonUtils().getDateAndTime().subSequence(0, 10));
	}

	private void initPopupWindow() {
        //构造wheel PopupWindow
        pickerView = getLayoutInflater().inflate(R.layout.diary_height_weight_whell, null);
        // Focusable popup, full width, with the height of its content.
        wheelPopup = new PopupWindow(pickerView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        wheelPopup.setAnimationStyle(R.style.wheel_anim);
        ColorDrawable dw = new ColorDrawable(Color.DKGRAY);
        wheelPopup.setBackgroundDrawable(dw);
        wheelPopup.update();
	}

	private void initWheels() {
		heightWheel = (WheelView) pickerView.findViewById(R.id.my_wheel_height);
        weightWheel = (WheelView) pickerView.findViewById(R.id.my_wheel_weight);

        wheelBackButton = (Button) pickerView.findViewById(R.id.diary_height_weight_back);
        wheelFinishButton = (Button) pickerView.findViewById(R.id.diary_height_weight_finish);

        // Index i*10+j holds "i.j KG", so the 1000 items run from 0.0 to 99.9 KG and an item's
        // index is its value times ten; index 125 is 12.5 KG.
        weightItems = new String[1000];
        heightItems = new String[1200];
        for (int i = 0; i < 100; i++) {
			for (int j = 0; j < 10; j++) {
				weightItems[i*10+j] = new StringBuffer().append(i).append(".").append(j).append(" KG").toString();
			}
		}
        // Heights are offset by 40: index 353 is i=35, j=3, which gives 75.3 CM. The 1200 items
        // cover 40.0 to 159.9 CM.
        for (int i = 0; i < 120; i++) {
			for (int j = 0; j < 10; j++) {
				heightItems[i*10+j] = new StringBuffer().append(i+40).append(".").append(j).append(" CM").toString();
			}
		}
        heightWheel.setViewAdapter(new ArrayWheelAdapter(this, heightItems, heightItems.length));
        heightWheel.setCurrentItem(0);
        heightWheel.addChangingListener(this);
        // Cutting the last two characters drops the unit but keeps the space before it, leaving
        // "40.0 "; confirm trims the text before upload.
        heightText.setText(heightItems[0].substring(0, heightItems[0].length()-2));

        weightWheel.setViewAdapter(new ArrayWheelAdapter(this, weightItems, weightItems.length));
        weightWheel.setCurrentItem(0);
        weightWheel.addChangingListener(this);
        weightText.setText(weightItems[0].substring(0, weightItems[0].length()-2));

        Bundle extras = this.getIntent().getExtras();
        // A null extras bundle, or isEdit missing or false, takes the new-note branch.
        if (extras != null && extras.getBoolean("isEdit")) {
        	MobclickAgent.onEvent(context, "diary_edit_hweight");
        	editPosition = extras.getInt("position");
			titleText.setText("\u66f4\u65b0\u8eab\u9ad8\u4f53\u91cd");
			MyDiary diary = (MyDiary) extras.getSerializable("data");
			setHWText(diary);
        	// A null or "0" epoch timestamp falls back to the stored note-time string.
        	if (diary.getNote_time_1970() != null && !diary.getNote_time_1970().equals("0")) {
        		timeText.setText(new CommonUtils().formatTimestampMinutes(diary.getNote_time_1970()).subSequence(0, 10));
			}else {
				timeText.setText(diary.getNoteTime().subSequence(0, 10));
				
			}
        	deleteButton.setVisibility(View.VISIBLE);
        	deleteButton.setOnClickListener(this);
        	deleteButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setTitle("\u5220\u9664\u65e5\u8bb0")
					.setMessage("\u60a8\u786e\u5b9a\u5220\u9664\u8be5\u7bc7\u65e5\u8bb0\u5417\uff1f")
					.setPositiveButton("\u786e\u8ba4\u5220\u9664", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The network delete runs off the UI thread. A null return is posted
							// as 1003 and any other value as 1004.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									String message = ArticleApi.deleteNotes(context, diary.getNoteId(),
											new User(context).getEmail(), "", "");
									Message msg = resultHandler.obtainMessage();
									if (message == null) {
										msg.what = 1003;
										AppConfig.shareEnabled = true;
										AppConfig.loginType = editPosition;
										resultHandler.sendMessage(msg);
									}else {
										msg.what = 1004;
										resultHandler.sendMessage(msg);
									}
								}
							}).start();
						}
					})
					.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					})
					.show();
				}
			});
		} else {
			titleText.setText("\u65b0\u5efa\u8eab\u9ad8\u4f53\u91cd");
			deleteButton.setVisibility(View.INVISIBLE);
			// A new note may still be prefilled from a passed diary, which also positions the
			// wheels.
			if (extras != null) {
				MyDiary diary = (MyDiary) extras.getSerializable("data");
				setHWText(diary);
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.diary_height_weight_detail);
        progressDialog = new ProgressDialog(context);
		initViews();
		initPopupWindow();
		initWheels();
		bindListeners();
		submitting = false;
	}

	private void bindListeners() {
		heightText.setOnClickListener(this);
		weightText.setOnClickListener(this);
        wheelBackButton.setOnClickListener(this);
        wheelFinishButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        submitting = false;
	}
	
	/**
	 * Shows the stored strings as they are and moves each wheel to the matching item by joining
	 * the integer part with the first decimal digit. Height "75.3" gives "753", and minus 400 that
	 * is index 353. Weight "12" has no fraction, so "0" is used, giving index 120. Any further
	 * decimal digits are dropped.
	 */
	private void setHWText(MyDiary diary){
		heightText.setText(diary.getheight());
		String[] heightVersion = diary.getheight().split("\\.");
		String[] weightVersion = diary.getweight().split("\\.");
		String androidVersion1 = "0";
		String androidVersion2 = "0";
		if (heightVersion.length > 1) {
			androidVersion1 = heightVersion[1].substring(0, 1);
		} else {
			androidVersion1 = "0";
		}
		if (weightVersion.length > 1) {
			androidVersion2 = weightVersion[1].substring(0, 1);
		} else {
			androidVersion2 = "0";
		}
		// height items start at 40.0 CM
		heightWheel.setCurrentItem(Integer.parseInt(heightVersion[0]+androidVersion1) - 400);
		weightText.setText(diary.getweight());
		weightWheel.setCurrentItem(Integer.parseInt(weightVersion[0]+androidVersion2));
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Result code 0 (RESULT_CANCELED) leaves the date unchanged.
        if (resultCode == 0) {
			return;
		}
        switch (requestCode) {
        // Request 5 is the DateTimeWheel picker started from onClick; only the first ten
        // characters of its datetime extra are kept.
        case 5:
            timeText.setText(result.getStringExtra("datetime").subSequence(0, 10));
            break;

        default:
            break;
        }
    }
    
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Reads both wheels whichever one fired, so every change refreshes both fields. The text
		// is cut before " KG" or " CM" when that suffix is found.
		String weightItem = weightItems[weightWheel.getCurrentItem()];
		String heightItem = heightItems[heightWheel.getCurrentItem()];
		int W = weightItem.indexOf(" KG");
		int H = heightItem.indexOf(" CM");
		if (W != -1) {
			weightText.setText(weightItem.substring(0, W));
		}else {
			weightText.setText(weightItem);
		}
		if (H != -1) {
			heightText.setText(heightItem.substring(0, H));
		}else {
			heightText.setText(heightItem);
		}
	}

	@Override
	public void onClick(View v) {
		CommonUtils utils = new CommonUtils();
		// Either field toggles the one popup that holds both wheels; a tap while it is showing
		// only closes it.
		if (v == heightText || v == weightText) {
			if (wheelPopup.isShowing()) {
				wheelPopup.dismiss();
				return;
			}
            wheelPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}else if (v == backButton ) {
			finish();
		}else if (v == wheelBackButton) {
			wheelPopup.dismiss();
		}else if (v == wheelFinishButton) {
			// Back and finish both just close the popup, because onClick already copied every
			// wheel change into the fields.
			wheelPopup.dismiss();
		}else if (v == timeText) {
		    Intent intent = new Intent(context,DateTimeWheel.class);
		    startActivityForResult(intent, 5);
		}else if(v == confirmButton && confirmButton.isEnabled()){
			if (submitting) {
				Toast.makeText(context, "\u6b63\u5728\u63d0\u4ea4\uff0c\u8bf7\u7a0d\u5019", Toast.LENGTH_SHORT).show();
				return;
			}
			submitting = true;
			confirmButton.setEnabled(false);
			Bundle extras = this.getIntent().getExtras();
	        if (extras != null && extras.getBoolean("isEdit")) {
	        	// Kept in a field so that the 1005 case can delete this note by its id.
	        	editDiary = (MyDiary) extras.getSerializable("data");
	        	// the edited note is uploaded as a new note; the old one is removed once that succeeded (1005)
				DiaryUploadParams params = new DiaryUploadParams();
	        	SimpleDateFormat format=new SimpleDateFormat ( "yyyy-MM-dd"); 
	        	try {
	        		Date dt = null;
	        		// Epoch seconds come from parsing with the date-only pattern above, and the
	        		// current time is used if ParseException is thrown.
	        		dt = format.parse(timeText.getText().subSequence(0, 10)+utils.getDateAndTime().substring(10, 16));
	        		params.noteTime = timeText.getText().toString().subSequence(0, 10)+utils.getDateAndTime().substring(10, 16);
	        		params.noteTime1970 = (dt.getTime()/1000)+"";
				} catch (ParseException e) {
					params.noteTime1970 = (new Date().getTime()/1000)+"";
					e.printStackTrace();
				}
				params.height = heightText.getText().toString().trim();
				params.weight = weightText.getText().toString().trim();
				params.type = "3";
				// Besides the time pattern and the uploader call, this flag value is the only
				// difference from the new-note path, which sends "0".
				params.flag = "1";
				params.email = new User(context).getEmail();
				params.babyId = new Baby(context).getBid()+"";
				// A new id is generated for every upload, edits included.
				params.diaryOnlyId = new DiaryUtils().generateDiaryId(context);
		        params.symptoms = "";
		        params.temperature = "";
		        params.extra = android.provider.Settings.Secure.getString(context.getContentResolver(),
		                        Settings.Secure.ANDROID_ID);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs on its own thread; the uploader reports back through resultHandler.
						DiaryNoteUploader.submitNoteWithImage(context, params, resultHandler,true);
					}
				}).start();
			}else {
				DiaryUploadParams params = new DiaryUploadParams();
				SimpleDateFormat format=new SimpleDateFormat ( "yyyy-MM-dd HH:mm");
				try {
					Date dt = null;
					// The note time is the chosen date plus the current hour and minute, taken
					// from characters 10 to 16 of the current date-time string. noteTime1970 is
					// that moment in epoch seconds, or now if parsing fails.
					dt = format.parse(timeText.getText().subSequence(0, 10)+utils.getDateAndTime().substring(10, 16));
					params.noteTime = timeText.getText().toString().subSequence(0, 10)+utils.getDateAndTime().substring(10, 16);
					params.noteTime1970 = (dt.getTime()/1000)+"";
				} catch (ParseException e) {
					params.noteTime1970 = (new Date().getTime()/1000)+"";
					e.printStackTrace();
				}
				params.height = heightText.getText().toString().trim();
				params.weight = weightText.getText().toString().trim();
				params.type = "3";
				params.flag = "0";
				params.email = new User(context).getEmail();
				params.babyId = new Baby(context).getBid()+"";
				params.diaryOnlyId = new DiaryUtils().generateDiaryId(context);
		        params.symptoms = "";
		        params.temperature = "";
		        params.extra = android.provider.Settings.Secure.getString(context.getContentResolver(),
		                        Settings.Secure.ANDROID_ID);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The upload is only started here; the analytics events below are sent
						// whether or not it later succeeds.
						DiaryNoteUploader.submitNote(context, params, resultHandler);
					}
					
				}).start();
				// A value of -1 means no start time is stored. Otherwise the event records the
				// number of days since that start, plus one.
				long oneDayTime = DateUtil2.getStartTime(context);
				if(oneDayTime!=-1){
					long currentDayTime = Calendar.getInstance().getTime().getTime();
					long day = DateUtil2.toDays((currentDayTime-oneDayTime))+1;
					MobclickAgent.onEvent(context, "diaryAtOneDay", day+"");
				}
				// The type is always "3" on this screen, so this event carries the same value
				// every time.
				MobclickAgent.onEvent(context, "diaryType", params.type);
			}
		}
	}

}
