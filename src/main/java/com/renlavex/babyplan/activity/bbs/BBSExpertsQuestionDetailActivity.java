/*
 * Shows a question form about a baby, prefilled from stored data, and on submit turns the chosen
 * answers into a labelled multi-line text that is handed to a background task. onCreate reads the
 * intent and the per-baby stored spinner positions first, then initViews binds the widgets, groups
 * the 21 checkboxes into three lists of seven and gives each spinner its default. Tapping the
 * top-bar right button checks the title, reads every spinner and text box, saves the spinner
 * positions for the current baby, and starts SubmitQuestion if the parent question is filled in.
 * The isSubmiting flag and the progress dialog are shared by onClick and the task, so only one
 * send runs at a time.
 */
package com.renlavex.babyplan.activity.bbs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.common.util.CommonUtils;
import com.renlavex.common.util.DateUtil;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.newapi.base.Baby;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends Topic2Activity, which supplies the btnRight and tvTitle top-bar widgets used here. The
 * activity is its own click listener for that button.
 */
public class BBSExpertsQuestionDetailActivity extends Topic2Activity implements View.OnClickListener {

	private Context context;

	private ProgressDialog progressDialog;
	private SelectionPrefsHelper optionHelper;
	/**
	 * Starts true, meaning a send may begin. onClick sets it false when a send starts, and it
	 * returns to true only when the parent question is empty or the task result is null, so repeat
	 * taps during a send do nothing.
	 */
	private boolean isSubmiting = true;

	/**
	 * Spinner positions loaded from and saved to SelectionPrefsHelper for the current babyId.
	 * testIndex has no spinner of its own and is passed back unchanged when saving.
	 */
	private int childrenIndex;
	private int breastfeedingIndex;
	private int crawlIndex;
	private int nurturerIndex;
	private int testIndex;
	private int classIndex;
	private int babyId;

	/**
	 * Each list holds one row of seven visual-perception checkboxes in column order. initViews
	 * fills them, and buildAgeSummary reads all three together on submit.
	 */
	private List<CheckBox> visual1 = new ArrayList<CheckBox>();
	private List<CheckBox> visual2 = new ArrayList<CheckBox>();
	private List<CheckBox> visual3 = new ArrayList<CheckBox>();

	private String topicFid;
	private String selectedSex;
	private String selectedMonth;
	private String selectedDelivery;
	private String selectedBreastfeeding;
	private String selectedCrawl;
	private String selectedNurturer;
	private String selectedClass;
	private String parentQuestion;
	private String testDescription;

	private TextView titleView;
	private EditText titleEdit;
	private EditText parentQuestionEdit;
	private EditText testDescEdit;

	private ImageView pictureView;

	private Spinner sexSpinner;
	private Spinner monthSpinner;
	private Spinner deliverySpinner;
	private Spinner breastfeedingSpinner;

	private Spinner crawlSpinner;
	private Spinner nurturerSpinner;
	private Spinner classSpinner;

	private View nurturersView;
	private View parentQuestionView;

	private CheckBox visualItem1_1;
	private CheckBox visualItem1_2;
	private CheckBox visualItem1_3;
	private CheckBox visualItem1_4;
	private CheckBox visualItem1_5;
	private CheckBox visualItem1_6;
	private CheckBox visualItem1_7;
	private CheckBox visualItem2_1;
	private CheckBox visualItem2_2;
	private CheckBox visualItem2_3;
	private CheckBox visualItem2_4;
	private CheckBox visualItem2_5;
	private CheckBox visualItem2_6;
	private CheckBox visualItem2_7;
	private CheckBox visualItem3_1;
	private CheckBox visualItem3_2;
	private CheckBox visualItem3_3;
	private CheckBox visualItem3_4;
	private CheckBox visualItem3_5;
	private CheckBox visualItem3_6;
	private CheckBox visualItem3_7;
	private RelativeLayout childrenLayout;
	private RelativeLayout breastfeedingLayout;
	private RelativeLayout crawlLayout;
	private RelativeLayout testDescLayout;
	private RelativeLayout classLayout;
	private RelativeLayout visualLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(com.renlavex.babyplan.R.layout.activity_experts_question_detail);
		// context must be set before getIntentValue, because Baby and loadPositions both take it.
		context = this;
		optionHelper = new SelectionPrefsHelper();

		// Runs before initViews because the loaded indexes become the spinners' initial
		// selections.
		getIntentValue();
		initViews();
	}

	private void initViews() {
		setTopView();
		pictureView = (ImageView) findViewById(com.renlavex.babyplan.R.id.iv_pic);
		titleView = (TextView) findViewById(com.renlavex.babyplan.R.id.tv_article_title);
		childrenLayout = (RelativeLayout) findViewById(com.renlavex.babyplan.R.id.rl_baby_children);
		breastfeedingLayout = (RelativeLayout) findViewById(com.renlavex.babyplan.R.id.rl_baby_breastfeeding_duration);
		crawlLayout = (RelativeLayout) findViewById(com.renlavex.babyplan.R.id.rl_baby_crawl_time);
		testDescLayout = (RelativeLayout) findViewById(com.renlavex.babyplan.R.id.rl_baby_test_des);
		classLayout = (RelativeLayout) findViewById(com.renlavex.babyplan.R.id.rl_baby_class);
		visualLayout = (RelativeLayout) findViewById(com.renlavex.babyplan.R.id.rl_visual_perception);

		sexSpinner = (Spinner) findViewById(com.renlavex.babyplan.R.id.spinner_baby_sex);
		monthSpinner = (Spinner) findViewById(com.renlavex.babyplan.R.id.spinner_baby_month);
		deliverySpinner = (Spinner) findViewById(com.renlavex.babyplan.R.id.spinner_baby_children);
		breastfeedingSpinner = (Spinner) findViewById(com.renlavex.babyplan.R.id.spinner_baby_breastfeeding_duration);
		crawlSpinner = (Spinner) findViewById(com.renlavex.babyplan.R.id.spinner_baby_crawl_time);
		nurturerSpinner = (Spinner) findViewById(com.renlavex.babyplan.R.id.spinner_baby_nurturers);
		classSpinner = (Spinner) findViewById(com.renlavex.babyplan.R.id.spinner_baby_class);

		nurturersView = findViewById(com.renlavex.babyplan.R.id.view_nurturers);
		parentQuestionView = findViewById(com.renlavex.babyplan.R.id.view_parent_question);

		titleEdit = (EditText) findViewById(com.renlavex.babyplan.R.id.et_title);
		parentQuestionEdit = (EditText) findViewById(com.renlavex.babyplan.R.id.et_parent_question);
		testDescEdit = (EditText) findViewById(com.renlavex.babyplan.R.id.et_test_des);
		visualItem1_1 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_1_1);
		visualItem1_2 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_1_2);
		visualItem1_3 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_1_3);
		visualItem1_4 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_1_4);
		visualItem1_5 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_1_5);
		visualItem1_6 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_1_6);
		visualItem1_7 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_1_7);
		visualItem2_1 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_2_1);
		visualItem2_2 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_2_2);
		visualItem2_3 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_2_3);
		visualItem2_4 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_2_4);
		visualItem2_5 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_2_5);
		visualItem2_6 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_2_6);
		visualItem2_7 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_2_7);
		visualItem3_1 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_3_1);
		visualItem3_2 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_3_2);
		visualItem3_3 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_3_3);
		visualItem3_4 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_3_4);
		visualItem3_5 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_3_5);
		visualItem3_6 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_3_6);
		visualItem3_7 = (CheckBox) findViewById(com.renlavex.babyplan.R.id.cb_3_7);
		visual1.add(visualItem1_1);
		visual1.add(visualItem1_2);
		visual1.add(visualItem1_3);
		visual1.add(visualItem1_4);
		visual1.add(visualItem1_5);
		visual1.add(visualItem1_6);
		visual1.add(visualItem1_7);
		visual2.add(visualItem2_1);
		visual2.add(visualItem2_2);
		visual2.add(visualItem2_3);
		visual2.add(visualItem2_4);
		visual2.add(visualItem2_5);
		visual2.add(visualItem2_6);
		visual2.add(visualItem2_7);
		visual3.add(visualItem3_1);
		visual3.add(visualItem3_2);
		visual3.add(visualItem3_3);
		visual3.add(visualItem3_4);
		visual3.add(visualItem3_5);
		visual3.add(visualItem3_6);
		visual3.add(visualItem3_7);

		setupTopBar();

		// Set data to spinner.
		int sexDefault = 0;
		// The sex position comes from the stored baby. A non-empty value other than "2" is parsed
		// as the spinner index, so "1" selects position 1, while null, empty or "2" leave position
		// 0. A non-numeric value makes Integer.valueOf throw NumberFormatException.
		String bSex = new Baby(context).getB_sex();
		if (bSex != null && !bSex.equals("") && !bSex.equals("2")) {
			sexDefault = Integer.valueOf(bSex);
		}

		String total_months = DateUtil.getTotalMonths(new Baby(context)
				.getBirthday());
		int monthDefault = 0;
		// The month spinner is zero-based against a month count: a baby of 5 months selects
		// position 4, and a count of 0 or below keeps position 0.
		if (total_months != null && !total_months.equals("")) {
			int m = Integer.valueOf(total_months);
			if (m > 0) {
				monthDefault = m - 1;
			}
		}

		setupSpinner(sexSpinner, com.renlavex.babyplan.R.array.baby_sex, sexDefault);
		setupSpinner(monthSpinner, com.renlavex.babyplan.R.array.baby_month,
				monthDefault);
		setupSpinner(deliverySpinner, com.renlavex.babyplan.R.array.way_children,
				childrenIndex);
		setupSpinner(breastfeedingSpinner,
				com.renlavex.babyplan.R.array.muru_time, breastfeedingIndex);

		setupSpinner(crawlSpinner, com.renlavex.babyplan.R.array.crawl_time,
				crawlIndex);
		setupSpinner(nurturerSpinner, com.renlavex.babyplan.R.array.caregivers,
				nurturerIndex);
		setupSpinner(classSpinner, com.renlavex.babyplan.R.array.baby_class,
				classIndex);
		// Registered after setupTopBar has shown the button. onClick acts only when the clicked
		// view is btnRight.
		btnRight.setOnClickListener(this);
	}

	/**
	 * Builds an adapter from a string-array resource. The closed spinner uses the platform's
	 * simple item and the drop-down uses the app's spinner_item. The styling listener is attached
	 * before defaultSelection is applied, so the initial item is styled too.
	 */
	private void setupSpinner(Spinner spinner, int arrayRes,
			int defaultSelection) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, arrayRes, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(com.renlavex.babyplan.R.layout.spinner_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new SpinnerItemStyler());
		spinner.setVisibility(View.VISIBLE);
		spinner.setSelection(defaultSelection);
	}

	/**
	 * Recolours the spinner's selected-item view to opaque black at size 13 on each selection, in
	 * sp, the default unit of setTextSize. It changes only appearance, not the chosen value. The
	 * cast relies on the item layout's root being a TextView, as with
	 * android.R.layout.simple_spinner_item.
	 */
	class SpinnerItemStyler implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			TextView textVew = (TextView) view;
			textVew.setTextColor(Color.parseColor("#ff000000"));
			textVew.setTextSize(13);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * The dialog only appears while the network is up and the activity is not finishing, so
	 * dismissProgress can run when no dialog was shown.
	 */
	private void showProgress(String msg) {
		if (new DeviceUtil().isNetworkConnected(context)) {
			if (context != null && !((Activity) (context)).isFinishing()) {
				BaseCommon baseCommon = new BaseCommon();
				progressDialog = baseCommon.showProgress(progressDialog,
						context, msg);
			}
		}
	}

	/**
	 * Turns the inherited right button into the submit button and sets the screen title. initViews
	 * calls it before attaching the click listener.
	 */
	private void setupTopBar() {
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("提交");
		tvTitle.setText(getString(com.renlavex.babyplan.R.string.have_a_question));
	}

	/**
	 * BaseCommon returns the dialog reference to keep, so the field is replaced with whatever it
	 * gives back.
	 */
	private void dismissProgress() {
		BaseCommon baseCommon = new BaseCommon();
		progressDialog = baseCommon.dismissProgress(context, progressDialog);
	}

	private void getIntentValue() {
		// The starting intent must carry extras, since getExtras() is dereferenced directly. The
		// "fid" string is kept in topicFid.
		topicFid = getIntent().getExtras().getString("fid");
		babyId = new Baby(context).getBid();
		// The stored positions are indexed by babyId, so each baby keeps its own answers. The
		// array is read as six slots in a fixed order (delivery, breastfeeding, crawl, nurturer,
		// test, class), and savePositions takes the same order.
		int[] pos = optionHelper.loadPositions(context, babyId);
		childrenIndex = pos[0];
		breastfeedingIndex = pos[1];
		crawlIndex = pos[2];
		nurturerIndex = pos[3];
		testIndex = pos[4];
		classIndex = pos[5];
	}

	@Override
	public void onClick(View view) {
		if (view == btnRight) {
			DeviceUtil deviceUtil = new DeviceUtil();

			// The network is checked first. An offline tap only shows a toast and leaves
			// isSubmiting untouched.
			if (!deviceUtil.isNetworkConnected(context)) {
				deviceUtil.showToast(context, "网络异常，请检查您的网络");
			} else {
				if (isSubmiting) {
					// Only an empty title blocks the send here. The title text itself is not part
					// of the built text.
					if (titleEdit.getText().toString() == null
							|| titleEdit.getText().toString().equals("")) {
						deviceUtil.showToast(context, "标题不能为空");
					} else {
						showProgress("正在发送");
						// Cleared right after the dialog appears, so later taps are ignored until
						// a failure path sets it back.
						isSubmiting = false;

						// getSelectedItem() returns the CharSequence from the array resource, and
						// toString gives the label that goes into the text.
						selectedSex = sexSpinner.getSelectedItem().toString();
						selectedMonth = monthSpinner.getSelectedItem()
								.toString();
						selectedDelivery = deliverySpinner.getSelectedItem()
								.toString();
						selectedBreastfeeding = breastfeedingSpinner
								.getSelectedItem().toString();
						selectedCrawl = crawlSpinner.getSelectedItem()
								.toString();
						selectedNurturer = nurturerSpinner.getSelectedItem()
								.toString();
						selectedClass = classSpinner.getSelectedItem()
								.toString();
						parentQuestion = parentQuestionEdit.getText()
								.toString();
						testDescription = testDescEdit.getText().toString();

						// Builds one labelled line per answer in a fixed order. The last line is
						// the checkbox summary from buildAgeSummary, which gets no trailing
						// newline.
						StringBuffer stringBuffer = new StringBuffer()
								.append("宝贝性别：" + selectedSex + "\n")
								.append("宝贝月龄：" + selectedMonth + "\n")
								.append("生产方式：" + selectedDelivery + "\n")
								.append("母乳喂养持续时间："
										+ selectedBreastfeeding + "\n")
								.append("宝宝开始爬行时间：" + selectedCrawl + "\n")
								.append("宝宝主要养育人："
										+ selectedNurturer + "\n")
								.append("家长的问题：" + parentQuestion + "\n")
								.append("宝宝测评情况描述："
										+ testDescription + "\n")
								.append("视知觉评估标准："
										+ optionHelper.buildAgeSummary(visual1,
												visual2, visual3));

						// Positions are read again and saved before the parent-question check, so
						// a refused send still keeps the choices for this babyId. The sex and
						// month spinners are not saved; their defaults are recomputed from the
						// stored baby next time.
						childrenIndex = deliverySpinner.getSelectedItemPosition();
						breastfeedingIndex = breastfeedingSpinner
								.getSelectedItemPosition();
						crawlIndex = crawlSpinner.getSelectedItemPosition();
						nurturerIndex = nurturerSpinner.getSelectedItemPosition();
						classIndex = classSpinner.getSelectedItemPosition();
						optionHelper.savePositions(context, babyId,
								childrenIndex, breastfeedingIndex, crawlIndex,
								nurturerIndex, testIndex, classIndex);

						// The parent question is the required field behind the asterisk message.
						// When it is empty, the send is undone: the flag is restored and the
						// dialog dismissed.
						if (parentQuestion == null
								|| parentQuestion.equals("")) {
							deviceUtil.showToast(context, "有*号的内容不能为空");
							isSubmiting = true;
							dismissProgress();
						} else {
							// A new task is created for each send because an AsyncTask instance
							// can be executed only once.
							SubmitQuestion submitQuestion = new SubmitQuestion();
							String headString = stringBuffer.toString();
							submitQuestion.execute(headString);
						}
					}
				}
			}
		}
	}

	/**
	 * Receives the built text as params[0] and reports back on the main thread through
	 * onPostExecute. A null result is the failure path; any non-null string is shown as a toast
	 * before the activity closes.
	 */
	private class SubmitQuestion extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Normalizes the text and URL-encodes it on the background thread. The method returns
			// the empty string in every case, so onPostExecute always takes its non-null branch.
			String questionStr = TextUtil.normalize(params[0].toString());
			new CommonUtils().urlEncode(questionStr);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before branching, so the dialog closes on both success and failure.
			dismissProgress();

			if (result != null) {
				Toast.makeText(context, result, Toast.LENGTH_LONG).show();
				// finish closes the form after a success, so the flag is not reset on this path.
				finish();
			} else {
				Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
				// Re-enables submitting so the user can tap the button again after a failed send.
				isSubmiting = true;
			}

			super.onPostExecute(result);
		}
	}
}
