/*
 * Lets the user create or edit one symptom diary entry (type "4") made of a symptom, a
 * temperature, free text and a date. onCreate binds the screen's views and sets the default time
 * text, then calls initPopup and initViews in that order, since initViews reads the wheels from
 * the popup and writes into labels found in onCreate. One popup window holds both wheels and is
 * toggled from either label, while onChanged copies the wheel choice into the matching label. The
 * confirm button reads the labels and text back and either updates the record passed in the intent
 * extras or inserts a new one for the current baby.
 */
package com.renlavex.babydiary.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.renlavex.gst.common.activity.UmengActivity;
import com.renlavex.newapi.base.Baby;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class DiaryEditorSymptom extends UmengActivity implements OnClickListener,
        OnWheelChangedListener {

    /**
     * Set to this activity in onCreate; used for analytics calls, the intent to the date picker
     * and the diary helpers.
     */
    Context context;

    private PopupWindow wheelPopup;
    private View popupView;

    private WheelView symptomWheel, temperatureWheel;

    private Button backButton, finishButton;
    private ImageButton deleteButton, confirmButton;

    private TextView timeView, symptomView, temperatureView;
    private EditText detailEdit;

    private String[] symptoms, temperatures;


    /**
     * Builds the wheel popup once per activity; it is shown and dismissed repeatedly from onClick
     * but never rebuilt, and the true argument makes the popup focusable.
     */
    private void initPopup() {
        popupView = getLayoutInflater().inflate(R.layout.diary_symptom_whell, null);
        wheelPopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
        wheelPopup.setAnimationStyle(R.style.wheel_anim);
        ColorDrawable dw = new ColorDrawable(0xFF444444);
        wheelPopup.setBackgroundDrawable(dw);
        wheelPopup.update();

    }

    /**
     * Needs popupView from initPopup and the label views from onCreate, otherwise the lookups or
     * setText calls fail with a null pointer.
     */
    private void initViews() {
        symptomWheel = (WheelView) popupView.findViewById(R.id.my_wheel_symptom);
        temperatureWheel = (WheelView) popupView.findViewById(R.id.my_wheel_temperature);
        backButton = (Button) popupView.findViewById(R.id.diary_symptom_back);
        finishButton = (Button) popupView.findViewById(R.id.diary_symptom_finish);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        symptoms = new String[]{"新生儿黄疸", "新生儿呕吐", "新生儿便秘", "新生儿腹泻", "鹅口疮",
                "新生儿脐部疾病", "新生儿化脓脑膜炎", "小儿感冒发烧", "小儿肺炎", "小儿支气管炎",
                "小儿哮喘", "小儿湿疹", "中耳炎", "小儿泌尿科疾病", "小儿营养不良", "小儿肥胖症",
                "小儿肠胃炎", "小儿贫血", "矮小症", "佝偻病", "惊厥", "水痘", "手足口病"};
        symptomWheel.setViewAdapter(new ArrayWheelAdapter(this, symptoms, symptoms.length));
        symptomWheel.setCurrentItem(0);
        symptomWheel.addChangingListener(this);
        // The label starts from the same index the wheel is set to, so label and wheel agree
        // before any scrolling.
        symptomView.setText(symptoms[0]);

        temperatures = new String[]{"正常", "37.0 ℃", "37.1 ℃", "37.2 ℃", "37.3 ℃", "37.4 ℃",
                "37.5 ℃", "37.6 ℃", "37.7 ℃", "37.8 ℃", "37.9 ℃", "38.0 ℃", "38.1 ℃", "38.2 ℃",
                "38.3 ℃", "38.4 ℃", "38.5 ℃", "38.6 ℃", "38.7 ℃", "38.8 ℃", "38.9 ℃", "39.0 ℃",
                "39.1 ℃", "39.2 ℃", "39.3 ℃", "39.4 ℃", "39.5 ℃", "39.6 ℃", "39.7 ℃", "39.8 ℃",
                "39.9 ℃", "40.0 ℃", "40.1 ℃", "40.2 ℃", "40.3 ℃", "40.4 ℃", "40.5 ℃", "40.6 ℃",
                "40.7 ℃", "40.8 ℃", "40.9 ℃", "41.0 ℃"};
        temperatureWheel.setViewAdapter(new ArrayWheelAdapter(this, temperatures, temperatures.length));
        temperatureWheel.setCurrentItem(0);
        temperatureWheel.addChangingListener(this);
        // Index 0 is the non-numeric entry, so a new record shows that text until the user picks a
        // temperature.
        temperatureView.setText(temperatures[0]);

        Bundle bundle = getIntent().getExtras();
        // In edit mode the record's stored texts overwrite the defaults set just above, while both
        // wheels stay at index 0.
        if (bundle != null && bundle.getBoolean("isEdit")) {
            MobclickAgent.onEvent(context, "diary_edit_symptom");
            final DiaryRecord data = (DiaryRecord) bundle.getSerializable("data");
            deleteButton.setVisibility(View.VISIBLE);
            detailEdit.setText(data.getDiarydetails());
            symptomView.setText(data.getSymptom());
            temperatureView.setText(data.getTemperature());
            timeView.setText(data.getDiarydate());
            // The listener captures the record read here, so the delete dialog gets the id of the
            // record being edited.
            deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DiaryUtils.showDeleteDialog(DiaryEditorSymptom.this, data.id);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout for new records.
            deleteButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the one used when the time label launches the date-time picker; the
        // returned intent is read without a null check, so any non-cancelled result must carry it.
        if (resultCode != RESULT_CANCELED){
            switch (requestCode){
                case 5:
                    timeView.setText(data.getStringExtra("datetime"));
                    break;
            }
        }
    }

    /**
     * Only the label of the wheel that fired is rebuilt, so the other label keeps its text, which
     * in edit mode is the record's stored value.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == symptomWheel) {
            symptomView.setText(symptoms[symptomWheel.getCurrentItem()]);
            return;
        }
        // Cuts each wheel entry at the degree sign so only the number is stored, e.g. "38.5 ℃" has
        // "℃" at index 5, giving "38.5 " with its trailing space; "正常" has no sign, so indexOf
        // returns -1 and the whole string is kept.
        String temp = temperatures[temperatureWheel.getCurrentItem()].substring(0, temperatures[temperatureWheel.getCurrentItem()].indexOf("℃") != -1 ? temperatures[temperatureWheel.getCurrentItem()].indexOf("℃") : temperatures[temperatureWheel.getCurrentItem()].length());
        temperatureView.setText(temp);
    }

    @Override
    public void onClick(View v) {
        // Only used by the new-record branch to supply the time part of the date.
        CommonUtils comm = new CommonUtils();
        if (v == timeView) {
            startActivityForResult(new Intent(context, DateTimeWheel.class), 5);
        } else if (v == symptomView || v == temperatureView) {
            if (wheelPopup.isShowing()) {
                wheelPopup.dismiss();
            } else {
                wheelPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        } else if (v == backButton) {
            wheelPopup.dismiss();
        } else if (v == finishButton) {
            // Only closes the popup, because onChanged has already written each wheel change into
            // its label.
            wheelPopup.dismiss();
        } else if (v == confirmButton) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.getBoolean("isEdit")) {
                // The record is the serialized copy from the launching intent; its fields are
                // replaced and it is saved through DiaryUtils.updateDiaryRecord with flag "1".
                DiaryRecord record = (DiaryRecord) bundle.getSerializable("data");
                record.setSymptom(symptomView.getText().toString());
                record.setTemperature(temperatureView.getText().toString());
                record.setDiarydetails(detailEdit.getText().toString());
                // When editing, only the day of the date text is kept and the time is set to " 00:00".
                record.setDiarydate(timeView.getText().toString().split(" ")[0] + " 00:00");
                record.setType("4");
                record.setFlag("1");
                DiaryUtils d = new DiaryUtils();
                d.updateDiaryRecord(context, record);
                finish();
            } else {
                DiaryRecord record = new DiaryRecord();
                record.setSymptom(symptomView.getText().toString());
                record.setTemperature(temperatureView.getText().toString());
                record.setDiarydetails(detailEdit.getText().toString());
                record.setType("4");
                // New entries get flag "0", edited ones get "1" above.
                record.setFlag("0");
                // The date label text is followed by characters 10 to 15 of
                // CommonUtils.getDateAndTime(), so the stored value takes its time part from the
                // current clock.
                record.setDiarydate(timeView.getText().toString() + comm.getDateAndTime().substring(10,16) );
                Baby sync = new Baby(context);
                record.setBabyId(Integer.toString(sync.getBid()));
                DiaryDao diaryDao = new DiaryDao(this);
                // The DAO must be opened for writing before insertDiary and is closed right after
                // the single insert.
                diaryDao.openWritable();
                diaryDao.insertDiary(record);
                diaryDao.closeDatabase();
                // getBirthdayMillis returns -1 when no birthday is known, and then the day-count
                // event is skipped.
                long babyBorn = DateUtil2.getBirthdayMillis(context);
                if (babyBorn != -1) {
                    Calendar calendar = Calendar.getInstance();
                    long current = calendar.getTime().getTime();
                    int i = DateUtil2.millisToDays(current - babyBorn);
                    // The day count is shifted by one so the birth day is reported as day 1, e.g.
                    // millisToDays giving 9 sends "10"; i + 1 is added as numbers before the empty
                    // string turns it into text.
                    MobclickAgent.onEvent(context, "diaryAtOneDay", i + 1 + "");
                }
                MobclickAgent.onEvent(context, "diaryType", record.getType());
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view setup, since initViews and the click handlers read this field.
        context = this;
        setContentView(R.layout.diary_symptom_detail);


        deleteButton = (ImageButton) findViewById(R.id.diary_symptom_delete);
        confirmButton = (ImageButton) findViewById(R.id.diary_symptom_confirm);
        timeView = (TextView) findViewById(R.id.diary_symptom_note_time);
        symptomView = (TextView) findViewById(R.id.diary_symptom_01);
        temperatureView = (TextView) findViewById(R.id.diary_symptom_02);
        detailEdit = (EditText) findViewById(R.id.diary_symptomDetail);

        // New entries start with the current date text from DateFormatter; edit mode later
        // replaces it with the stored date.
        String timeString = DateFormatter.getFormateCreatedDate2();
        timeView.setText(timeString);
        symptomView.setOnClickListener(this);
        temperatureView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        timeView.setOnClickListener(this);

        // initPopup must run before initViews, which reads the wheels and buttons out of
        // popupView.
        initPopup();
        initViews();
    }

}
