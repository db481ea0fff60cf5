/*
 * Shows a private-message conversation between uid and re_uid. Worker threads store a
 * three-element result in loadResult and post a message to handler, which updates the list on the
 * UI thread. Message 0 puts a page of older messages in front (the first page builds the adapter).
 * Message 1 merges a refetched page 1, keyed by created_at. Message 2 reports a send and appends
 * the sent text locally. cacheDetails keeps the last known page 1 for the merges, and an emoji
 * grid inserts tokens into the input at a cursorPos tracked by a TextWatcher.
 */
package com.renlavex.babyplan.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.renlavex.babyplan.R;
import com.renlavex.babyplan.adapter.LetterDetailAdapter;
import com.renlavex.babyplan.add.base.LetterDetail;
import com.renlavex.babyplan.add.base.LetterUserInfo;
import com.renlavex.babyplan.data.XListView;
import com.renlavex.common.util.AppConfig;
import com.renlavex.common.util.DateUtil2;
import com.renlavex.common.util.DeviceUtil;
import com.renlavex.common.util.TextUtil;
import com.renlavex.gst.common.activity.Topic2Activity;
import com.renlavex.gst.common.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLetterDetailActivity extends Topic2Activity implements
		View.OnClickListener, XListView.XListViewListener {

	private XListView listView;
	private LetterDetailAdapter adapter;
	private List<LetterDetail> details,cacheDetails;
	private int pageIndex = 1; // 页码
	private Context context;
	/**
	 * Written by the loading thread before it posts; index 0 is the message list, 1 is my user
	 * info, 2 is the other user's info.
	 */
	private Object loadResult[] = new Object[3];
	/**
	 * These flags stop onRefresh and onLoadMore from starting a second load; only handler clears
	 * them, and only when loadResult is non-null, so a null result leaves them set and later pulls
	 * start no load.
	 */
	private boolean loading = false, load_more = false;
	private String uid, re_uid, title;
	private ImageView iv_expression;
	private Button btn_send_msg;
	private EditText et_msg_info;
	private LetterUserInfo myInfo, otherInfo;
	private GridView gv_emotion;
	private int[] emotionIds;
	private boolean emotion_on = false, isFirstEmotion = false;
	/**
	 * lastDate is the record date of the last entry in details and decides a sent message's date
	 * header; pendingMessage carries the sent text from sendLetter's thread to handler.
	 */
	private String lastDate, todayDate,pendingMessage;
	
	/**最新的表情发送的位置*/
	private int lastCursorPos = 0,cursorPos=0;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (loadResult != null) {
					resetLoadingFlags();
					List<LetterDetail> mlist = (List<LetterDetail>) loadResult[0];
					myInfo = (LetterUserInfo) loadResult[1];
					otherInfo = (LetterUserInfo) loadResult[2];
					if (mlist != null && mlist.size() > 0) {
						// Only the first page goes into cacheDetails, as the base for later page-1
						// merges.
						if (pageIndex == 1) {
							cacheDetails.addAll (mlist);
						}
						// Fetched items are older than those shown, so they go in front: with 20
						// fetched and 15 shown, details becomes the 20 and then the 15, and pos 20
						// is the row that used to be on top.
						int pos = mlist.size();
						mlist.addAll(details);
						details.clear();
						details.addAll(mlist);

						// The last item of the combined list is the newest message shown whenever
						// details was already filled.
						lastDate = mlist.get(mlist.size() - 1).getRecodeDate();

						// For the first page, a new adapter scrolls to the bottom; for later
						// pages, the view stays on the row that was on top before.
						if (pageIndex == 1) {
							adapter = new LetterDetailAdapter(context, details,myInfo, otherInfo);
							listView.setAdapter(adapter);
							listView.setSelection(details.size());
						} else {
							adapter.notifyDataSetChanged();
							listView.setSelection(pos);
						}
						pageIndex++;
					} else {
						// An empty first page still gets an adapter, so the list is set and the
						// send path, which checks adapter, can notify it.
						if (pageIndex == 1) {
							adapter = new LetterDetailAdapter(context, details,myInfo, otherInfo);
							listView.setAdapter(adapter);
						}
					}
				}
				finishLoad();
				break;
			case 1:
				System.out.println("-------- handler 111111111111---------------");
				if (loadResult != null) {
					resetLoadingFlags();
					List<LetterDetail> mlist = (List<LetterDetail>) loadResult[0];
					myInfo = (LetterUserInfo) loadResult[1];
					otherInfo = (LetterUserInfo) loadResult[2];
					List<String> list_cache = new ArrayList<String>();
					List<String> list_result = new ArrayList<String>();
					// Nothing is merged while cacheDetails or the fetch is empty; a non-empty
					// cache means message 0 already created adapter.
					if (cacheDetails != null && cacheDetails.size() > 0) {
						for (int i = 0; i < cacheDetails.size(); i++) {
							list_cache.add(cacheDetails.get(i).getCreated_at());
						}
						if (mlist != null && mlist.size() > 0) {
							for (int i = 0; i < mlist.size(); i++) {
								list_result.add(mlist.get(i).getCreated_at());
							}
							// Locally appended sent messages have an empty created_at (see message
							// 2), so they are dropped here and replaced by the server's copies.
							for (int i = details.size() - 1; i >= 0; i--) {
								if ("".equals(details.get(i).getCreated_at())) {
									details.remove(i);
								}
							}
							// 只追加缓存中没有的新消息
							for (int i = 0; i < list_result.size(); i++) {
								// E.g. cached times [a, b, c] and fetched times [b, c, d] append
								// only d; the cache then becomes the fetched page.
								if (!list_cache.contains(list_result.get(i))) {
									details.add(mlist.get(i));
								}
							}
							cacheDetails.clear();
							cacheDetails.addAll(mlist);
							adapter.notifyDataSetChanged();
							listView.setSelection(details.size());
						}
					}
				}
					finishLoad();
					break;
			case 2:
				boolean send_flag = (Boolean) msg.obj;
				// cursorPos restarts at 0 because the input was cleared before sending.
				cursorPos = 0;
				if (send_flag) {
					new DeviceUtil().showToast(context, "发送成功");
					LetterDetail detail = new LetterDetail();
					// The header is blank when the last message was also from today and set to
					// today otherwise; when lastDate is null, neither branch runs and no date is
					// set.
					if (lastDate != null && lastDate.equals(todayDate)) {
						detail.setDate("");
					} else if (lastDate != null&& !lastDate.equals(todayDate)) {
						detail.setDate(todayDate);
						lastDate = todayDate;
					}

					detail.setContent(pendingMessage);
					// An empty created_at marks this entry as local, so the next message 1 merge
					// removes it.
					detail.setCreated_at("");
					detail.setRecodeDate(todayDate);
					detail.setThe_id("0");

					details.add(detail);
					if (adapter != null) {
						// After a send, pageIndex 1 becomes 2, so a later onRefresh asks for page
						// 2 rather than page 1.
						if (pageIndex == 1) {
							pageIndex++;
						}
						adapter.notifyDataSetChanged();
						listView.setSelection(details.size());
					}

				} else {
					new DeviceUtil().showToast(context, "发送失败");
				}
				break;

			default:
				break;
			} 

		}

		;
	};

	/**
	 * Page 1 with isFirstLoad posts message 0 (put in front and build the adapter); page 1 without
	 * it posts message 1 (merge); any other page posts message 0.
	 */
	private void loadDetails(final int pageNum, final boolean isFirstLoad) {
		new Thread(new Runnable() {
			public void run() {
				loadResult = new LetterDetail().getLetterDetail(uid, re_uid,pageNum);
				if (pageNum == 1) {
					if (isFirstLoad) {
						handler.sendMessage(handler.obtainMessage(0));
					} else {
						handler.sendMessage(handler.obtainMessage(1));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(0));
				}
			}
		}).start();

	}

	private void sendLetter(final String message) {
		new Thread(new Runnable() {
			public void run() {
				boolean sendFlag = new LetterDetail().getSendLetter(uid, re_uid,message);
				// Set before posting, so handler reads this send's text when it builds the local
				// entry.
				pendingMessage = message;
				handler.sendMessage(handler.obtainMessage(2, sendFlag));
			}
		}).start();
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.list_view);
		iv_expression = (ImageView) findViewById(R.id.iv_expression);
		btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
		et_msg_info = (EditText) findViewById(R.id.et_msg_info);
		gv_emotion = (GridView) findViewById(R.id.gv_emotion);

		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		iv_expression.setOnClickListener(this);
		btn_send_msg.setOnClickListener(this);
		et_msg_info.setOnClickListener(this);
		
		gv_emotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Editable edit = et_msg_info.getEditableText();// 获取EditText的文字
				// Inserts the token at cursorPos when that lies inside the text, otherwise appends
				// it.
				if (cursorPos >= 0 && cursorPos < edit.length()) {
					edit.insert(cursorPos, AppConfig.ussTokens[position]);
				} else {
					edit.append(AppConfig.ussTokens[position]);
				}
				// The insert and the setText in updateInputText each fire the TextWatcher, which
				// adds 6 to cursorPos while emotion_on is set; saving pos after the first change
				// and restoring it undoes the second bump.
				int pos = cursorPos;
				updateInputText();
				cursorPos = pos;
				// 恢复光标位置
				if (cursorPos > 0&& cursorPos <= edit.length()) {
					et_msg_info.setSelection(cursorPos);
				}
			}
		});
		
		et_msg_info.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				if (isFirstEmotion) {
					isFirstEmotion = false;
					et_msg_info.setSelection(lastCursorPos);
				} else {
					if (!emotion_on) {
						cursorPos = et_msg_info.getSelectionStart();
						// The length check keeps subSequence(cursorPos, cursorPos + 5) in range
						// while looking for _uss_ right after a cursor that has moved.
						if (et_msg_info.getText().toString().length()-5 > cursorPos&&
							lastCursorPos != cursorPos && 
							s.subSequence(cursorPos, cursorPos + 5).toString().equals("_uss_")) {
							handler.sendMessage(handler.obtainMessage(4));
						}
					} else {
						// While emotion_on is set, each text change advances cursorPos by 6
						// instead of reading the selection.
						cursorPos = cursorPos +6;
					}
					lastCursorPos = cursorPos;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void finishLoad() {
		// Stops both the pull-down and the pull-up indicators, whichever load just ended.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	private void resetLoadingFlags() {
		loading = false;
		load_more = false;
	}
	
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The flag value 2 is InputMethodManager.SHOW_FORCED.
		imm.showSoftInput(et_msg_info, 2);
	}

	private void updateInputText() {
		String instr = et_msg_info.getText().toString();
		 // Setting the spannable back into the field fires the TextWatcher again.
		 SpannableString emotionMsg = TextUtil.toSpannable(context, instr);
		et_msg_info.setText(emotionMsg);
	}

	private void getIntentValue() {
		setTopView();
		// The starting intent must carry extras with uid, re_uid and title.
		uid = getIntent().getExtras().getString("uid");
		re_uid = getIntent().getExtras().getString("re_uid");
		title = getIntent().getExtras().getString("title");
		tvTitle.setText(title);
		// Record dates are compared with this to choose date headers for sent messages.
		todayDate = DateUtil2.getFormateCreatedDate3();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		if (!loading) {
			loading = true;
			// The pull-down asks for pageIndex, the next older page, and its result arrives as
			// message 0.
			loadDetails(pageIndex, true);
		}
	}

	public void addexpression(View v) {
		if(gv_emotion.getVisibility() == View.GONE){
			gv_emotion.setVisibility(View.VISIBLE);
			emotionIds = new int[37];
			int rs;
			List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
			// Builds 37 entries from the drawables face116 to face152, found by field name through
			// reflection; a missing field leaves its id at 0. A cell's position is also its index
			// into AppConfig.ussTokens.
			for (int i = 116; i < 153; i++) {
				rs = 0;
				try {
					String outstr = R.drawable.class.getDeclaredField(
							"face" + i).get(null).toString();
					int id = Integer.parseInt(outstr);
					rs = id;
					emotionIds[i - 116] = rs;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", emotionIds[i - 116]);
				data_list.add(map);
			}

			SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list,
					R.layout.emotion_gridview_item, new String[] { "image" },
					new int[] { R.id.blog_sendmsg_emotion });

			// A new adapter is built each time the grid is shown.
			gv_emotion.setAdapter(sim_adapter);
		}else{
			gv_emotion.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		if (!load_more) {
			load_more = true;
			// The pull-up always refetches page 1 to pick up new messages, and its result arrives
			// as message 1.
			loadDetails(1, false);
		}
	}

	public void onClick(View v) {
		if (v == et_msg_info) {
			// Tapping the input hides the emoji grid, forces the keyboard open, clears emotion_on
			// and resyncs cursorPos with the real selection.
			et_msg_info.setFocusableInTouchMode(true);
			et_msg_info.setEnabled(true);
			et_msg_info.requestFocus();
			et_msg_info.setFocusable(true);
			iv_expression.setImageResource(R.drawable.ic_expression);
			gv_emotion.setVisibility(View.GONE);
			showKeyboard();
			emotion_on = false;
			cursorPos = et_msg_info.getSelectionStart();
			
		} else if(v == iv_expression){
			if(!emotion_on){
				addexpression(v);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_msg_info.getWindowToken(),InputMethodManager.RESULT_UNCHANGED_SHOWN);
				iv_expression.setImageResource(R.drawable.bt_keyboard);
				et_msg_info.setSelection(cursorPos);
			}else{
				iv_expression.setImageResource(R.drawable.ic_expression);
				gv_emotion.setVisibility(View.GONE);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(et_msg_info, 2);
				et_msg_info.setSelection(cursorPos);
			}
			// The toggle happens after the branch, so one tap opens the grid and the next one
			// closes it.
			emotion_on = !emotion_on;

		}else if(v == btn_send_msg){
			String instr =et_msg_info.getText().toString().trim();
			String message = TextUtil.formatMessage(instr);
			if(!StringUtil.isEmpty(message)){
				// The input is cleared before the thread starts; the text lives on as the message
				// passed to sendLetter.
				et_msg_info.setText("");
				sendLetter(message);
			}else{
				new DeviceUtil().showToast(context, "发送的内容不能为空");
			}
			
 		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_letter_detail);
		context = this;
		// Both lists must exist before loadDetails, because handler adds to them.
		cacheDetails = new ArrayList<LetterDetail>();
		details = new ArrayList<LetterDetail>();
		myInfo = new LetterUserInfo();
		otherInfo = new LetterUserInfo();
		getIntentValue();
		initViews();
		loadDetails(1, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells the main screen to open its floating window when this screen is destroyed.
		Intent intent = new Intent();
		intent.setAction("babyplan.activity.mainactivty.isnew");
		intent.putExtra("name", "打开悬浮框");
		context.sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tells the main screen to close its floating window each time this screen resumes.
		Intent intent = new Intent();
		intent.setAction("babyplan.activity.mainactivty.isnew");
		intent.putExtra("name", "关闭悬浮框");
		context.sendBroadcast(intent);
	}
}
