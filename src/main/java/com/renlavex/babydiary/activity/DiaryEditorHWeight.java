/*
 * Lets the user record a baby's height and weight as a diary entry of type "3", either creating a
 * new one or updating one passed in the launching intent. onCreate builds the screen views, then
 * the popup, then fills the two wheels inside it, so heightText, detailTop and popupView must
 * exist before initWheels runs. Turning either wheel rewrites both labels through onChanged. On
 * confirm the values are read back from those labels, not from the wheels. The "isEdit" extra
 * decides between updating the passed record and inserting a new one through DiaryDao.
 */
package com.renlavex.babydiary.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.babydiary.R;
import com.renlavex.babydiary.adapter.ArrayWheelAdapter;
import com.renlavex.babydiary.date.DateFormatter;
import com.renlavex.babydiary.diary.DiaryDao;
import com.renlavex.babydiary.diary.DiaryRecord;
import com.renlavex.babydiary.diary.DiaryUtils;
import com.renlavex.common.activity.DateTimeWheel;
import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.LogUtil;
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.newapi.base.Baby;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

//身高体重
public class DiaryEditorHWeight extends UmengActivity implements OnWheelChangedListener, View.OnClickListener{
		
	private WheelView heightWheel;
	private WheelView weightWheel;
	
	private PopupWindow popupWindow;
	private View popupView;
		
	private String[] heights;
	private String[] weights;
			
	private Button backButton;
	private Button finishButton;
	private Button deleteButton;
	private Button confirmButton;
	
	private TextView heightText;
	private TextView weightText;
	private TextView noteTime;
	private TextView detailTop;

	/**
	 * Assigned only when an edit is confirmed.
	 */
	private DiaryRecord currentRecord;
	
	/**
	 * Set to this at the start of onCreate; initWheels needs it for analytics and the DAO.
	 */
	Context context;
	
	
	private void initViews(){
		deleteButton = (Button) findViewById(R.id.diary_height_weight_delete);
		confirmButton = (Button) findViewById(R.id.diary_height_weight_confirm);
		detailTop = (TextView) findViewById(R.id.diary_hw_detail_top);
		heightText = (TextView) findViewById(R.id.diary_height);
		weightText = (TextView) findViewById(R.id.diary_weight);
		
		noteTime=(TextView) findViewById(R.id.diary_height_weight_note_time);
		// Default date for a new record; edit mode replaces it with the record's date, and the
		// DateTimeWheel result can replace it later.
		noteTime.setText(DateFormatter.getFormateCreatedDate2());
	}
	
	private void initPopup(){
		popupView = getLayoutInflater().inflate(R.layout.diary_height_weight_whell, null);
		// The popup is focusable (last argument true), full width and as tall as its wheel layout;
		// it holds both wheels and the back/finish buttons.
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,true);
		popupWindow.setAnimationStyle(R.style.wheel_anim);    
		ColorDrawable dw = new ColorDrawable(0xFF444444);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
	}
	
	private void initWheels(){
		heightWheel = (WheelView) popupView.findViewById(R.id.my_wheel_height);
		weightWheel = (WheelView) popupView.findViewById(R.id.my_wheel_weight);
		
		backButton = (Button) popupView.findViewById(R.id.diary_height_weight_back);
		finishButton = (Button) popupView.findViewById(R.id.diary_height_weight_finish);
				
		// Weights cover 0.0 to 99.9 KG in 0.1 steps, so index i*10+j holds "i.j KG"; e.g. index 32
		// is "3.2 KG".
		weights = new String[1000];
		heights = new String[1200];
		
		for(int i = 0; i < 100; i++){
			for(int j = 0; j < 10; j++){
				weights[i * 10 + j] = i + "." + j + " " + "KG";
			}
		}

		// Heights start at 40.0 CM: index i*10+j holds "(i+40).j CM", covering 40.0 to 159.9; e.g.
		// index 353 is "75.3 CM".
		for(int i = 0; i < 120; i++){
			for(int j = 0; j < 10; j++){
				heights[i * 10 + j] = (i + 40) + "." + j + " " + "CM";
			}
		}
		
		heightWheel.setViewAdapter(new ArrayWheelAdapter(this, heights, heights.length));
		heightWheel.setCurrentItem(0);
		heightWheel.addChangingListener(this);
		// Cutting the last two characters from "40.0 CM" leaves "40.0 " with a trailing space,
		// which the trim() on confirm removes.
		heightText.setText("身高：" + heights[0].substring(0, heights[0].length() - 2));
		
		weightWheel.setViewAdapter(new ArrayWheelAdapter(this, weights, weights.length));
		weightWheel.setCurrentItem(0);
		weightWheel.addChangingListener(this);
		weightText.setText("体重：" + weights[0].substring(0, weights[0].length() - 2));
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null && bundle.getBoolean("isEdit")){
            MobclickAgent.onEvent(context, "diary_edit_hweight");
			
			detailTop.setText("更新身高体重");
			// Edit mode requires a serializable DiaryRecord under "data"; its height, weight and
			// date prefill the screen.
			final DiaryRecord record = (DiaryRecord) bundle.getSerializable("data");
			setHWText(record);
			noteTime.setText(record.getDiarydate());
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(this);
			// Tapping delete opens the shared delete dialog for this record's id.
			deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DiaryUtils.showDeleteDialog(DiaryEditorHWeight.this, record.id);
				}
			});
		}else{
			detailTop.setText("新建身高体重");
			deleteButton.setVisibility(View.INVISIBLE);
			DiaryDao dao = new DiaryDao(context);
			dao.openWritable();
			// New mode prefills the wheels and labels from the first type-three diary returned for
			// the current baby, if there is one.
			DiaryRecord records[] = dao.getBabyTypeThreeDiaries(Integer.toString(new Baby(context).getBid()));
			dao.closeDatabase();
			if (records != null && records.length > 0){
				DiaryRecord diary =records[0];
				LogUtil.logDebugMessage("diary:"+ diary);
	    		setHWText(diary);
			}
		}
	}
	
	private void bindListeners() {
		heightText.setOnClickListener(this);
		weightText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		noteTime.setOnClickListener(this);
	}
	
	/**
	 * Positions both wheels from a record's height and weight strings, keeping one fractional
	 * digit. Example: height "75.36" splits into "75" and "36", giving "753", so the wheel goes to
	 * 753 − 400 = 353 ("75.3 CM"); "75" without a dot becomes "750", index 350. The labels show
	 * the record's full strings, not the truncated wheel values. Non-numeric parts make parseInt
	 * throw NumberFormatException.
	 */
	private void setHWText(DiaryRecord record){
		heightText.setText("身高：" + record.getHeight());
		String [] height = record.getHeight().split("\\.");
		String [] weight = record.getWeight().split("\\.");
		String h1 = "0";
		String w1 = "0";
		if (height.length>1){
			h1 = height[1].substring(0,1);
		}
		if (weight.length>1){
			w1 = weight[1].substring(0,1);
		}
		String dh = height[0]+h1;
		String dw = weight[0]+w1;
		int hh = Integer.parseInt(dh);
		hh = hh-400;
		heightWheel.setCurrentItem(hh);
		
		weightText.setText("体重：" + record.getWeight());
		// The weight index is the value times ten with no offset, e.g. "3.25" → "32" → index 32.
		weightWheel.setCurrentItem(Integer.parseInt(dw));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is RESULT_CANCELED, so a cancelled date picker leaves the date unchanged.
        if (resultCode == 0)
            return;
        switch (requestCode) {
        // Request 5 is the DateTimeWheel started from noteTime; the chosen text comes back in
        // "datetime".
        case 5:
        	noteTime.setText(data.getStringExtra("datetime"));
            break;
        default:
            return;
        }
     
    }
	
	
	/**
	 * Whichever wheel moved, both labels are rebuilt from the current positions, dropping the "
	 * CM" or " KG" suffix.
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
		String sign2 = weights[weightWheel.getCurrentItem()];
		String sign1 = heights[heightWheel.getCurrentItem()];
		
		int count1 = sign1.indexOf(" CM");
		int count2 = sign2.indexOf(" KG");
		
		weightText.setText("体重：" + (count2 != -1 ? sign2.substring(0, count2) : sign2));
		heightText.setText("身高：" + (count1 != -1 ? sign1.substring(0, count1) : sign1));

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		
		setContentView(R.layout.diary_height_weight_detail);
		initViews();
		initPopup();
		initWheels();
		bindListeners();
	}
	
    @Override
	public void onClick(View v) {
    	CommonUtils commonUtils = new CommonUtils();
		// Tapping either label toggles the wheel popup anchored at the bottom of the screen.
		if (v == heightText || v == weightText) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		} else if (v == backButton) {
			popupWindow.dismiss();
		} else if (v == finishButton) {
			popupWindow.dismiss();
		} else if (v == noteTime) {
			Intent intent = new Intent(context, DateTimeWheel.class);
			startActivityForResult(intent, 5);
		} else if (v == confirmButton){
			Bundle bundle = this.getIntent().getExtras();
			if (bundle!=null && bundle.getBoolean("isEdit")){
				currentRecord = (DiaryRecord) bundle.getSerializable("data");
				// substring(3) drops the three-character prefix "身高：" or "体重：", and trim removes
				// the trailing space, leaving e.g. "75.3".
				currentRecord.setHeight(heightText.getText().toString().substring(3,heightText.length()).trim());
				currentRecord.setWeight(weightText.getText().toString().substring(3,weightText.length()).trim());
				// Edit mode keeps only the date text before the first space and sets the time to "
				// 00:00".
				currentRecord.setDiarydate(new StringBuilder(String.valueOf(noteTime.getText().toString().split(" ")[0])).append(" 00:00").toString());
				currentRecord.setType("3");
				// Updated records get flag "1"; new inserts below get flag "0".
				currentRecord.setFlag("1");
				DiaryUtils diaryUtils = new DiaryUtils();
				diaryUtils.updateDiaryRecord(context, currentRecord);
				setResult(0);
			    finish();
			}else{
				DiaryRecord diaryRecord = new DiaryRecord();
				diaryRecord.setHeight(heightText.getText().toString().substring(3,heightText.length()).trim());
				diaryRecord.setWeight(weightText.getText().toString().substring(3,weightText.length()).trim());
				// New records append characters 10 to 15 of the current date-time string to the
				// chosen date text.
				diaryRecord.setDiarydate(new StringBuilder(String.valueOf(noteTime.getText().toString())).append(commonUtils.getDateAndTime().substring(10, 16)).toString());
				diaryRecord.setType("3");
				diaryRecord.setFlag("0");
				diaryRecord.setBabyId(Integer.toString(new Baby(context).getBid()));
				DiaryUtils diaryUtils = new DiaryUtils();
				diaryRecord.setDiaryOnlyId(diaryUtils.generateDiaryId(context));
				DiaryDao dao = new DiaryDao(this);
				dao.openWritable();
				dao.insertDiary(diaryRecord);
				dao.closeDatabase();
				// When a first diary time exists (not -1), the millisecond gap to now is turned
				// into days, plus one, and sent as the "diaryAtOneDay" event.
				long diaryDate = DateUtil2.getFirstDiaryTime(context);
				if (diaryDate != -1){
					Calendar calendar = Calendar.getInstance();
					long nowDate = calendar.getTime().getTime();
					long days = nowDate - diaryDate;
					int dayno = DateUtil2.daysBetween(days) + 1;
					MobclickAgent.onEvent(context, "diaryAtOneDay", dayno+"");
				}
				MobclickAgent.onEvent(this, "diaryType", diaryRecord.getType());		
				// Both branches finish with result code 0.
				setResult(0);
			    finish();
			}
			
		}
		
	}
 
}
