/*
 * Runs a question-by-question development test for the baby. onCreate requests the first question
 * set through submitAnswers(null) on a worker thread, and handler message 1 draws it. Each answer
 * button stores 1, 2 or 3 on the current subject and moves index forward; when index reaches
 * count, showCurrentSubject sends the whole list back. The reply decides the next step: more
 * TestSubject items become another month's questions, and any other list is treated as the
 * finished report, which is saved before the report screen opens and this screen closes.
 * KeywordAdapter reads the keyword id lists that showCurrentSubject refills just before building
 * it.
 */
package com.renlavex.babyplan.activity.test;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.add.base.ParsePlistBiz;
import com.renlavex.babyplan.asynctasks.TestAsyncTasks;
import com.renlavex.babyplan.clicks.DialogHelper;
import com.renlavex.babyplan.data.BabyPlanUtils;
import com.renlavex.babyplan.imageloader.ScreenWidthListener;
import com.renlavex.common.config.AppVersionInfo;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.fm.media.service.NextDayScheduler;
import com.renlavex.fm.media.service.TestPushScheduler;
import com.renlavex.gst.common.activity.TopicActivity;
import com.renlavex.gst.common.text.StringUtil;
import com.renlavex.gst.common.util.BaseCommon;
import com.renlavex.gst.common.util.TalkingDataCount;
import com.renlavex.newapi.base.Baby;
import com.renlavex.newapi.base.TestKeyword;
import com.renlavex.newapi.base.TestKeyword2;
import com.renlavex.newapi.base.TestScore;
import com.renlavex.newapi.base.TestSubject;
import com.renlavex.newapi.base.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//查看和答题
public class TestSubject2Activity extends TopicActivity implements View.OnClickListener{
	private Context context;
	private ProgressDialog progressDialog; //提示框
	private ImageLoader imageLoader;
	private List<TestSubject> subjects;		//题目数据集合
	/**
	 * Ids from the current subject's getKeyword(), in the same order, refilled for each question;
	 * KeywordAdapter matches them against drawable names.
	 */
	private List<String> keywordIds;		//标签数据集合1
	/**
	 * Filled by KeywordAdapter in the same order as its icon list, so one grid position indexes
	 * both.
	 */
	private List<String> keywordTitles;		//标签名称数据集合
	private KeywordAdapter adapter;			//标签适配器
	private DeviceUtil helper; //工具类
	/**
	 * Position in subjects of the question on screen; when it equals count every question has been
	 * answered, and that triggers submission.
	 */
	private int index;	//当前题目的下标
	/**
	 * Size of subjects, reset together with index whenever a new set is applied.
	 */
	private int count;	//当前题目个数
	/**
	 * Maps a keyword title to its tip text; it is loaded in onCreate and read when a grid icon is
	 * tapped.
	 */
	private  Map<String, Object> tipsMap; //标签点击后显示的内容
	
	private ImageView questionNumView;
	private ImageView picView;
	private ImageView lastView;
	private ImageView canView;
	private ImageView cannotView;
	private ImageView unknownView;
	private TextView topicView;
	private TextView topicNumView;
	private TextView contentView;
	private TextView gridTitleView; //标签名字
	private GridView gridView;		//标签列表
	
	/**
	 * Ids from the current subject's getKeyword2(), used like keywordIds but matched against
	 * ic_keywordnew_id_ drawables.
	 */
	private List<String> keyword2Ids;
	/**
	 * Baby's real age in months, set once in initViews; currentMonth starts equal to it and can
	 * move to the month the server returns.
	 */
	private int babyAgeMonth = 0;
	private int currentMonth = 0;	//当前测评月龄
	/**
	 * Becomes true once all questions are answered; it is passed to the report screen and gates
	 * the next-day push and TestAsyncTasks.
	 */
	private boolean isStartTest = false;

	
	/**
	 * what 0 reports a failed download, what 1 shows the questions of currentMonth, and what 2
	 * carries the list [questions, month, score, points string] for the over-age prompt.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				helper.showToast(context,"网络状况不佳，测评报告下载失败。请再试一次");
				dismissProgress();
				break;
			case 1:
				tvTitle.setText("第"+currentMonth+"月测评");
				dismissProgress();
				showCurrentSubject();
				break;
			case 2:
				final List<Object> temp = (List<Object>) msg.obj;
				//月龄改变，询问对话框
				final List<TestSubject> newSubjects=(List<TestSubject>) temp.get(0);
				final int month=(Integer) temp.get(1);
				// Element 3 is the points string; submitAnswers puts "0" there when the server
				// sent none, so a missing value still parses and shows no toast.
				int exp=Integer.parseInt((String) temp.get(3));
				if (exp>0) {
					Toast.makeText(context, "测评获得积分"+exp, Toast.LENGTH_LONG).show();
				}
				if (!isFinishing()) {
					new AlertDialog.Builder(context)
					.setCancelable(false)
					.setIcon(android.R.drawable.btn_star_big_on)
					.setTitle("测评提示")
					.setMessage("宝宝发展超龄，继续测评了解超龄范围")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Accepting swaps in the next month's questions from the first one and
							// reuses message 1 to redraw the title and question.
							subjects=newSubjects;
							count=subjects.size();
							index=0;
							currentMonth=month;
							handler.sendMessage(handler.obtainMessage(1));
						}
					})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining asks again with a null answer list and the month reset to
							// the real age; a report reply then ends the test, while a question
							// reply replaces the set as on first load.
							currentMonth=babyAgeMonth;
							submitAnswers(null);
						}
					})
					.show();
				}
				
				break;
			default:
				break;
			}
		};
	};

	
	/**
	 * The dialog is created only when a network connection exists, so progressDialog can still be
	 * null when dismissProgress runs.
	 */
	private void showProgress(String message){
		if (helper.isNetworkConnected(context)) {
			progressDialog = ProgressDialog.show(this, "", message);
		}
	}
	
	//答题完毕，提交到服务器并获取下一组龄数据
	private void submitAnswers(final List<TestSubject> aSubjects){
		// Does the request on a worker thread: a null aSubjects asks for the starting questions of
		// currentMonth, a list sends the answers that were given.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Baby baby = new Baby(context);
				AppVersionInfo version=new AppVersionInfo(context);
				// The result array is read by position: 0 is the question or game list, 1 the
				// month, 2 the TestScore and 4 the points string.
				Object[] temp=TestSubject.getTestCategoryByAnswer(
						context,
						new User(context).getEmail(),
						baby.getBid()+"",
						babyAgeMonth+"",
						currentMonth+"",
						aSubjects,
						new Baby(context).getB_sex(),
						version.getPackageNames()+""+version.getVersionName());
				// A null array means the request failed, and message 0 shows the retry toast.
				if (temp==null) {
					handler.sendMessage(handler.obtainMessage(0));
					dismissProgress();
					return;
				}
				List<TestSubject> subs= (List<TestSubject>) temp[0];
				// An empty list is handled the same way as a failed request.
				if (subs==null||subs.size()<=0) {
					handler.sendMessage(handler.obtainMessage(0));
					return;
				}
				// The runtime class of the first element picks the branch: TestSubject items are
				// another question set, and anything else is the report's game list.
				if (((Object) subs.get(0)).getClass()==TestSubject.class) {
					//获取的是题目数据
					if (aSubjects==null) {
						//当初始数据时
						subjects=subs;
						// First load: replace the set, start at question 0 and take the month the
						// server chose; message 1 then draws it.
						count=subjects.size();
						index=0;
						currentMonth=(Integer)temp[1];
						handler.sendMessage(handler.obtainMessage(1));
					}else {
						//当达到最大月龄后
						List<Object> list = new ArrayList<Object>();
						// After answers were sent, a new set is not applied directly but packed
						// for message 2 to offer as an over-age test; positions 0 to 3 must match
						// the temp.get reads in handleMessage.
						list.add(subs);
						list.add((Integer)temp[1]);
						list.add((TestScore)temp[2]);
						// A null or empty points string becomes "0", so handleMessage can parse it
						// and skips its toast.
						if (temp[4]!=null && temp[4].equals("")==false) {
							list.add((String)temp[4]);
						}else {
							list.add("0");//没有积分时
						}
						
						handler.sendMessage(handler.obtainMessage(2, list));
					}
				}else{
					//获取的是测评结果
					new DialogHelper().saveTestReport(context, (TestScore)temp[2],babyAgeMonth);
					new DialogHelper().saveTestGames(context, (List) subs);
					startActivity(
							new Intent(context,TestPremiumReportsActivity.class)
							.putExtra("id", 0).putExtra("type", "current")
							.putExtra("isStartTest", isStartTest));
					TalkingDataCount.tdTestClick(context, "测评完成");
					// isStartTest is false only when the first request from onCreate already
					// returned a report, and that case skips the push scheduling and
					// TestAsyncTasks.
					if (isStartTest) {
						NextDayScheduler ns=new NextDayScheduler();
						ns.scheduleNextDayPush(context);
						
						TestAsyncTasks tat=new TestAsyncTasks(context);
						tat.execute();
					}
					final String exp=(String) temp[4];
					// The points toast appears only for a non-empty value other than "0".
					if (!StringUtil.isEmpty(exp)&&!exp.equals("0")) {
						// a toast shows from the main thread only
						handler.post(new Runnable() {
							@Override
							public void run() {
								new DeviceUtil().showToast(context, "获得 +"+exp+"积分");
							}
						});
					}
					TestPushScheduler tp = new TestPushScheduler();
					tp.sendTestPush(context);
					if (progressDialog!=null) {
						dismissProgress();
					}
					// Closing this screen means going back from the report does not return to the
					// questions.
					finish();
				}
			}
		}).start();
	}
	
	private void initViews(){
		setTopView();
		questionNumView = (ImageView) findViewById(R.id.iv_question_num);
		picView = (ImageView) findViewById(R.id.iv_pic);
		lastView = (ImageView) findViewById(R.id.iv_last);
		canView = (ImageView) findViewById(R.id.iv_can);
		cannotView = (ImageView) findViewById(R.id.iv_can_not);
		unknownView = (ImageView) findViewById(R.id.iv_unknown);
		topicView = (TextView) findViewById(R.id.tv_topic);
		topicNumView = (TextView) findViewById(R.id.tv_topic_num);
		contentView = (TextView) findViewById(R.id.tv_content);
		gridTitleView = (TextView) findViewById(R.id.tv_grid_title);
		gridView = (GridView) findViewById(R.id.gridview);
		// Both months start at the baby's current age, and the title shows it until message 1
		// brings the server's month.
		currentMonth=babyAgeMonth = Baby.getBabyAgeOfMonth(context);
		tvTitle.setText("第"+babyAgeMonth+"月测评");
		
		
		lastView.setOnClickListener(this);
		canView.setOnClickListener(this);
		cannotView.setOnClickListener(this);
		unknownView.setOnClickListener(this);
	}
	
	private void dismissProgress() {
		progressDialog=new BaseCommon().dismissProgress(context, progressDialog);
	}
	
	//显示当前题目
	protected void showCurrentSubject() {
		// Guards against a click or message that arrives before the first set has loaded.
		if (index < 0 || subjects == null) {
			return;
		}
		System.out.println("refresh mIndex :" + index);
		// The back button is hidden on the first question.
		if (index == 0) {
			lastView.setVisibility(View.GONE);
		}else{
			lastView.setVisibility(View.VISIBLE);
		}
		// While index is below count one question is drawn; index equal to count means every
		// question has an answer.
		if (index < count) {
			gridTitleView.setText("");
			contentView.setText("");
			topicNumView.setText((index + 1)+ "/" + count);
			// The number image is chosen by index, so questionImages needs at least count entries.
			questionNumView.setImageResource(new BabyPlanUtils().questionImages[index]);
			topicView.setText(subjects.get(index).getContent());
			String url=subjects.get(index).getPic_url();
			imageLoader.displayImage(url, picView,
					new ScreenWidthListener(screenWidth()));
			// Both id lists are cleared and refilled for this question before the adapter is
			// built, because the KeywordAdapter constructor reads them.
			keywordIds.clear();
			keyword2Ids.clear();
			List<TestKeyword> keywords = subjects.get(index).getKeyword();
			for (TestKeyword keyword: keywords) {
				keywordIds.add(keyword.getKeyword_id());
			}
			List<TestKeyword2> keywords2 = subjects.get(index).getKeyword2();
			for (TestKeyword2 k2: keywords2) {
				keyword2Ids.add(k2.getKeywordnew_id());
			}
			try {
				adapter = new KeywordAdapter(context);
				gridView.setAdapter(adapter);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}else {
			//全部答完，提交测评
			isStartTest=true;
			// Passing the full list makes submitAnswers treat this as a submission, not a first
			// load.
			showProgress("正在提交并分析您宝宝的测评数据，可能需要30秒左右，请稍候");
			submitAnswers(subjects);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_subject);
		context = this;
		helper = new DeviceUtil();
		imageLoader = ImageLoader.getInstance();
		keywordIds = new ArrayList<String>();
		keyword2Ids = new ArrayList<String>();
		keywordTitles = new ArrayList<String>();
		// Tip texts are loaded before any grid icon can be tapped.
		tipsMap = new ParsePlistBiz().getTipsIntroducePlistValue(context);
		initViews();
		// Progress is shown, then the first question set is requested; message 1 hides the dialog
		// and draws question 0.
		showProgress("正在根据您宝宝的月龄获取测评题目,请稍候......");
		submitAnswers(null);
	}
	
	//标签适配器
	private class KeywordAdapter extends BaseAdapter {
		/**
		 * Drawable ids of the matched keyword icons, in the same order as keywordTitles.
		 */
		private ArrayList<Integer> iconIds;

		private Context context;

		/**
		 * Scans every field of R.drawable by reflection and keeps those named ic_keyword_id_<id>
		 * or ic_keywordnew_id_<id> for the current question's ids, so an id with no such drawable
		 * gets no icon. For example, keyword id 12 matches a field named ic_keyword_id_12. The
		 * order follows the order getDeclaredFields returns, not the keyword order.
		 */
		public KeywordAdapter(Context context) throws IllegalArgumentException, IllegalAccessException {
			try {
				this.context = context;
				
				iconIds = new ArrayList<Integer>();
				Field[] fields = R.drawable.class.getDeclaredFields();
				keywordTitles.clear();
				for (Field field : fields) {
					if (field.getName().startsWith("ic_keyword")) {
						for(int i = 0; i < keywordIds.size(); i++){
							if(field.getName().equals("ic_keyword_id_" + keywordIds.get(i))){
								// i indexes both keywordIds and getKeyword(), because
								// showCurrentSubject filled the first from the second in order.
								TestKeyword keyword = subjects.get(index).getKeyword().get(i);
								keywordTitles.add(keyword.getTitle());
								// getInt reads the static resource id; for a static field the
								// object argument is ignored.
								iconIds.add(field.getInt(R.drawable.class));
							}
						}
						for(int i = 0; i < keyword2Ids.size(); i++){
							if(field.getName().equals("ic_keywordnew_id_" + keyword2Ids.get(i))){
								TestKeyword2 keyword = subjects.get(index).getKeyword2().get(i);
								keywordTitles.add(keyword.getTitle());
								iconIds.add(field.getInt(R.drawable.class));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			// Each matched icon is one grid cell.
			return iconIds.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row reuses its holder from the tag, and a new row is inflated and tagged.
			KeywordViewHolder holder = null;
			if (convertView == null) {
				holder = new KeywordViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.grid_item, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				convertView.setTag(holder);
			} else {
				holder = (KeywordViewHolder) convertView.getTag();
			}
			
			holder.imageView.setImageResource(iconIds.get(position));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position indexes keywordTitles, which lines up with iconIds; the title is
					// then the key into tipsMap.
					String content = (String) tipsMap.get(keywordTitles.get(position));
					gridTitleView.setText(keywordTitles.get(position));
					contentView.setText(content);
				}
			});
			return convertView;
		}

		class KeywordViewHolder {
			ImageView imageView;
		}
	}

	@Override
	public void onClick(View v) {
		// lastView steps back one question, never below 0, and the answer already stored there
		// stays in place.
		if (v == lastView) {
			if (subjects != null) {
				// Example: index 1 becomes 0, and index 0 also stays 0.
				index = --index <= 0 ? 0 : index;
				showCurrentSubject();
			}
		} else if (v == canView) {
			// Each answer button stores its code (1 can, 2 cannot, 3 unknown) and moves on; after
			// the last question index equals count, and showCurrentSubject submits.
			if (subjects != null && index < count) {
				subjects.get(index).setAnswer(1);
				index++;
				showCurrentSubject();
			}
		} else if (v == cannotView){
			if (subjects != null && index < count) {
				subjects.get(index).setAnswer(2);
				index++;
				showCurrentSubject();
			}
		} else if (v == unknownView){
			if (subjects != null && index < count) {
				subjects.get(index).setAnswer(3);
				index++;
				showCurrentSubject();
			}
		}
	}
}
