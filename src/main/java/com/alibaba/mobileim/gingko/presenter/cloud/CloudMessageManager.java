/*
 * Serves one conversation's chat history by combining the cloud sync service with the local
 * message database. A request enters through startCloudSync, which claims the single request slot
 * via startRequest and then, on the worker thread, loads locally, pulls a range over HttpChannel,
 * or walks the stored sync-duration timeline in syncNext. Remote replies are converted,
 * de-duplicated against the database and saved, and their time range is recorded before syncNext
 * runs again. Most paths end in onFetchResult, which posts to the main thread and hands a result
 * code and messages to the UI callback once. A shared syncId, only ever incremented, lets late
 * replies, timeouts and local loads discard themselves once a newer request has started.
 */
package com.alibaba.mobileim.gingko.presenter.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.api.CloudApi;
import com.alibaba.mobileim.channel.cloud.itf.CloudAuthRequest;
import com.alibaba.mobileim.channel.cloud.itf.CloudSyncRequestTimeDuration;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.ChannelMessage;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.database.DatabaseUtils;
import com.alibaba.mobileim.gingko.model.message.Message;
import com.alibaba.mobileim.gingko.model.provider.ProviderContract;
import com.alibaba.mobileim.gingko.presenter.account.CloudConfig;
import com.alibaba.mobileim.gingko.presenter.account.LoginPresenter;
import com.alibaba.mobileim.gingko.presenter.message.BaseMessageManager;
import com.alibaba.mobileim.gingko.presenter.message.MessageFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫游消息业务处理协调类
 */
public class CloudMessageManager extends BaseMessageManager implements
		CloudMessageService {
	private static final String TAG = CloudMessageManager.class
			.getSimpleName();
	/**
	 * 使用时间戳
	 */
	private long offsetTime = 0;
	/**
	 * 该会话的消息是否已与服务器进行过漫游同步
	 */
	private boolean isCloudSynced = false;
	/**
	 * 是否启用了漫游
	 */
	private boolean isSyncEnabled = true;
	/**
	 * 服务器端消息游标
	 */
	private String nextKey = null;
	/**
	 * 本地消息游标
	 */
	private List<Message> localMessages = new ArrayList<Message>();
	/**
	 * 消息同步Id,用来确定当前消息是属于哪次同步消息
	 */
	private int syncId = 0;
	
	/**
	 * callback回调
	 */
	private WeakReference<CloudMessageCallback> callbackRef;
	
	/** 是否批量下拉 */
	private boolean isBatch;
	
	/**
	 * Set per request on the worker thread. When true, queryLocalMessages keeps the localMessages
	 * cursor, LoadMessagesTask keeps the current offsetTime, and loadLocalMessages and syncNext
	 * choose their initial-pull result codes.
	 */
	private boolean isInitialPull;
	
	/** 是否是窗口打开 */
	private boolean isWindowOpen = false;

	/** 同步序列时间线 */
	private List<CloudSyncRequestTimeDuration> syncDurations;

	/**
	 * Started in both constructors and quit in stop(). Database work and remote-reply handling are
	 * posted to it through workerHandler, so they run off the main thread in the order they were
	 * posted.
	 */
	private HandlerThread workerThread = new HandlerThread("CloudMessageManager");
	/**
	 * A single shared instance, so that removeCallbacks(timeoutRunnable) cancels whichever timeout
	 * is pending before a new one is posted or a result is delivered.
	 */
	private TimeoutRunnable timeoutRunnable = new TimeoutRunnable();

	/** 超时计时器，在没有数据返回时从本地加载消息，取消掉加载动画 */
	private class TimeoutAction {
		private int actionSyncId = 0;
		private long offset = 0;
		public TimeoutAction(int id, long startTime) {
			actionSyncId = id;
			offset = startTime;
		}
		/**
		 * Runs on the main thread when the 10 s delay expires. It acts only if syncId still equals
		 * the id captured at request start and a UI callback is registered. It increments syncId
		 * so late network replies for the old id are dropped, then starts a LoadMessagesTask
		 * stamped with the new id.
		 */
		public void execute() {
			if (actionSyncId == getCurrentSyncId() && callbackRef != null) { // 如果同步号还是相同，表明没有数据或请求回来
				incrementSyncId();
				if (IMChannel.DEBUG) {
					WxLog.d(TAG, "TimeOutAction");
				}
				LoadMessagesTask loadMessagesTask = new LoadMessagesTask(getCurrentSyncId(), offset);
				loadMessagesTask.execute();
			}
		}
	}
	
	/** 异步从本地加载消息 */
	private class LoadMessagesTask extends AsyncTask<Void, Integer, List<Message>> {
		private int actionSyncId = 0;
		private long offset = 0;
		public LoadMessagesTask(int id, long startTime) {
			actionSyncId = id;
			offset = startTime;
		}
		@Override
		protected List<Message> doInBackground(Void... params) {
			// For a non-initial pull that knows the newest shown message time, loading restarts
			// from that time. For an initial pull, or when the start time is 0, the current
			// offsetTime is used.
			if (!isInitialPull && offset != 0) {
				//如果打开chatting windows，并且之前有收取过云端消息成功，则重新设定mOffsetTime
				offsetTime = offset;
			}
			// Runs on the AsyncTask background thread and uses the base class query with the
			// current offsetTime, the localMessages cursor and msgCount.
			List<Message> msgs = queryMessages(offsetTime,
					localMessages, msgCount);
			if (!msgs.isEmpty()) {
				// The first returned message's time becomes offsetTime, so the next local query
				// starts from that point. An empty result leaves offsetTime unchanged.
				offsetTime = msgs.get(0).getTime();
			}
			return msgs;
		}

		@Override
		protected void onPostExecute(List<Message> result) {
			// onPostExecute runs on the main thread, the same thread on which onFetchResult
			// delivers.
			deliver(result);
			super.onPostExecute(result);
		}
		
		/** 通知callback */
		protected void deliver(List<Message> result) {
			// Delivers only when no newer request has bumped syncId since the task was created.
			// TimeoutAction increments before creating the task, so the stored id matches unless
			// another request or a password or switch call intervened.
			if (callbackRef != null && actionSyncId == getCurrentSyncId()) { //只接受这次同步会话
				CloudMessageCallback callback = callbackRef.get();
				if (callback != null) {
					// The UI receives a copy of the result list, so changes it makes do not reach
					// the list later passed to insertByTime.
					callback.notifyResult(conversationId,
                            2, new ArrayList<Message>(
								result), CloudMessageManager.this.callback);	
					// Resets every per-request field that startRequest checks. This frees the
					// single request slot so the next startCloudSync is accepted instead of being
					// answered with code 8.
					pendingMessages = null;
					resultCode = -1;
					callbackRef = null;
					CloudMessageManager.this.callback = null;
					if (result != null && !result.isEmpty()) {
						//插入历史消息
						insertByTime(result, result.get(0).getTime());
					}
				} 
				// Incremented after delivery, so any remote reply still carrying this id is
				// ignored by SyncResultCallback.
				incrementSyncId();
			}
		}
	}
	
	/**
	 * Holds the action to run when the delayed post fires. postTimeoutAction swaps the action
	 * before re-posting, and run() clears it after use so one scheduled action executes at most
	 * once.
	 */
	private class TimeoutRunnable implements Runnable {
		private TimeoutAction action;
		
		public void setAction(TimeoutAction a) {
			action = a;
		}
		
		@Override
		public void run() {
			//进入到这，说明超时时间到了
			if (action != null) {
				action.execute();
			}
			action = null;
		}
	}
	
	/** 结果码*/
	private int resultCode = -1;
	
	/**
	 * A result held back when it arrives before the 500 ms check that startRequest schedules for
	 * an open window. resultCode -1 means nothing is held and the check has not run. A stored code
	 * means a result is waiting. 88 means the check already ran and later results go straight to
	 * the UI.
	 */
	private List<Message> pendingMessages;
	
	/**
	 * Action ids passed to loadLocalMessages and queryLocalMessages. They pick the reported result
	 * code and whether the local cursor is ignored. ACTION_SYNC_ALL is used only by syncNext's
	 * local check and has no case in loadLocalMessages.
	 */
	private final int ACTION_REMOTE_PULL = 2;
	private final int ACTION_LOCAL_PULL = 3;
	private final int ACTION_NETWORK_FAIL = 4;
	private final int ACTION_AUTH_EXPIRED = 5;
	private final int ACTION_SYNC_DISABLED = 6;
	private final int ACTION_SYNC_ALL = 7;
	
	/**
	 * The caller's IWxCallback for the active request. It is passed back through notifyResult and
	 * onStart, and cleared together with callbackRef when a result is delivered.
	 */
	private IWxCallback callback;
	
	/**
	 * The time of lastMsgs[0] for a non-initial pull, otherwise 0. When it is non-zero,
	 * queryLocalMessages writes it into offsetTime for ACTION_REMOTE_PULL.
	 */
	private long pendingStartTime;
	
	/**
	 * Page size for every remote and local query. A reply shorter than this marks a time range as
	 * exhausted in updateTimeDurations and selects the "short page" result codes.
	 */
	private int msgCount;
	
	/**
	 * elapsedRealtime taken just before the last remote call. SyncResultCallback subtracts it to
	 * report the request duration in milliseconds.
	 */
	private long syncStartTime;

	private Handler workerHandler;

	private Handler mainHandler;

	private CloudConfig cloudConfig;

	/**
	 * In seconds, like the server message times. Set by initDefaultTime and used as the oldest
	 * bound for remote ranges in syncNext and fixTimeLineHole.
	 */
	private long earliestSyncTime; // 能够同步到时间点

	/**
	 * Assigned only for P2P and SHOP conversations, after conversion with
	 * AccountUtils.hupanIdToTbId. It is the peer sent with syncP2PMessages.
	 */
	private String p2pUserId;
	
	/** 是否全部同步完成 */
	private boolean isTimeLineComplete;

	private MessageFactory messageFactory;

	/**
	 * Shared singleton that loads, computes, updates and persists the list of time ranges already
	 * synced for this conversation.
	 */
	private CloudSyncDurationManager durationManager;


	/**
	 * The worker thread must be started before getLooper() is called on it. syncDurations stays
	 * null until the posted load runs. Because startCloudSync later posts to the same queue,
	 * syncNext on the worker always sees the loaded list.
	 */
	public CloudMessageManager(String accountId, Context context, LoginPresenter loginPresenter,
			YWConversationType type, long tribeId, String userId, int receiveMessageCount) {
		super(context, loginPresenter, accountId, type, tribeId);
		// HandlerThread.getLooper() waits for the thread's looper, so calling start() first keeps
		// the next line from blocking forever.
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
		this.mainHandler = new Handler(Looper.getMainLooper());
		durationManager = CloudSyncDurationManager.getInstance();
		messageFactory = new MessageFactory(context, loginPresenter.getAccountId());
		if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
			p2pUserId = AccountUtils.hupanIdToTbId(userId);
		} else if (conversationType == YWConversationType.Tribe) {
			this.tribeId = tribeId;
		}
		msgCount = receiveMessageCount;
		cloudConfig = timeSource.getConfig();
		initDefaultTime();
		// The durations are read from storage on the worker to keep disk access off the calling
		// thread.
		workerHandler.post(new Runnable() {

			@Override
			public void run() {
				syncDurations = durationManager.loadDurations(conversationId, CloudMessageManager.this.accountId, CloudMessageManager.this.context);
			}
			
		});
	}
	
	/**
	 * This constructor sets no conversation type, peer, page size or durations: msgCount stays 0
	 * and syncDurations stays null. Only the members that do not depend on a conversation are
	 * usable.
	 */
	public CloudMessageManager(Context context, LoginPresenter loginPresenter) {
		super(context, loginPresenter);
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
		mainHandler = new Handler(Looper.getMainLooper());
		messageFactory = new MessageFactory(context, loginPresenter.getAccountId());
		cloudConfig = timeSource.getConfig();
		initDefaultTime();
	}

	/**
	 * 根据已有消息和最近一次同步的时间段计算偏移时间
	 */
	private long computeOffsetTime(ArrayList<YWMessage> msgs, CloudSyncRequestTimeDuration timeDuration) {
		// The default result keeps the current offsetTime. It applies when the request is not a
		// batch or lastMsgs is empty.
		long endTime = offsetTime;
		// msgs[0] is treated as the end of the shown range and the last element as its start. Both
		// are compared with the end time of the most recently recorded sync duration.
		if (msgs != null && !msgs.isEmpty() && isBatch) {
			long lastStartTime = msgs.get(msgs.size() - 1).getTime();
			long firstEndTime = msgs.get(0).getTime();
			long tribeStartTime = timeDuration.getEndTime();
			// The recorded duration already reaches the last shown message, so the timeline counts
			// as complete and offsetTime is kept. For example, with a last message at 700 and a
			// duration end of 700 or more, this branch is taken.
			if (tribeStartTime >= lastStartTime) {
				isTimeLineComplete = true;
				endTime = offsetTime;
			} else if (firstEndTime < tribeStartTime) {
				// This loop picks the smallest message time above the duration end. For times
				// [100, 200, 300] and end 150: 100 gives diff -50, which is skipped; 200 gives 50
				// and becomes closest; 300 gives 150, which is not smaller, so 200 is returned.
				long closest = 0;
				long closestDiff = Long.MAX_VALUE;
				for (YWMessage msg : msgs) {
					long diff = msg.getTime() - tribeStartTime;
					if (diff == 0) {
						closest = msg.getTime();
						break;
					}
					if (diff > 0 && diff < closestDiff) {
						closest = msg.getTime();
					} else {
						diff = closestDiff;
					}
					closestDiff = diff;
				}
				isTimeLineComplete = true;
				return closest;
			} else {
				// In the remaining case the duration ends before every shown message, leaving a
				// gap. For example, with times [900 … 700] and end 500, the new offset is 900 and
				// the timeline is still incomplete.
				isTimeLineComplete = false;
				endTime = firstEndTime;
			}
		}
		return endTime;
	}

	/**
	 * 转换第一list的消息类型
	 *
	 * @param convertedMsgs
	 * @param context
	 * @param accountId
	 * @param conversationId
	 * @return
	 */
	private static List<Message> convertAndDeduplicate(
			List<ChannelMessage> convertedMsgs, Context context,
			String accountId, String conversationId) {
		List<Message> messages = new ArrayList<Message>();
		long time = System.currentTimeMillis();
		if (convertedMsgs != null) {
			// Keyed by msgId + authorId + conversationId, such as "12" + "a" + "c" giving "12ac".
			// A later duplicate replaces the earlier value but keeps the first-seen position, so
			// the output stays in input order without repeats.
			Map<String, Message> map = new LinkedHashMap<String, Message>(
					convertedMsgs.size());

			// 转换消息类型
			MessageFactory messageFactory = new MessageFactory(context, accountId);
			for (ChannelMessage msg : convertedMsgs) {
				// createMessage may return null for a message it cannot build. Such messages are
				// skipped. The result is always a non-null list, empty for null input.
				Message umsg = messageFactory.createMessage(
						msg, msg.getAuthorName());
				if (umsg != null) {
					umsg.setConversationId(conversationId);
					String key = umsg.getMsgId() + umsg.getAuthorId()
							+ umsg.getConversationId();
					map.put(key, umsg);
				}
			}
			for (Map.Entry<String, Message> entry : map.entrySet()) {
				messages.add(entry.getValue());
			}
			WxLog.d(TAG, "rmDupSingleMsgs, time = "
					+ (System.currentTimeMillis() - time));
		}
		return messages;
	}

	/**
	 * 将第一个list的消息转化为数据库信息,过滤数据库已经存在的消息
	 *
	 * @param convertedMsgs
	 * @param context
	 * @param conversationId
	 * @param accountId
	 * @return
	 */
	public static List<Message> filterExistingMessages(
			List<ChannelMessage> convertedMsgs, Context context,
			String conversationId, String accountId, boolean needSaved) {
		// convertMessages returns null for null input and an empty list for empty input. Both are
		// returned unchanged, so callers must handle null here.
		List<Message> singleUnique = convertMessages(convertedMsgs, context,
				accountId, conversationId);
		if (singleUnique == null || singleUnique.size() <= 0) {
			return singleUnique;
		}

		String selection = "";
		StringBuilder sb = new StringBuilder();
		List<String> selectionArgs = new ArrayList<String>();

		// 查询数据库已经存在的消息
		for (int i = 0; i < singleUnique.size(); i++) {
			long tip = ((Message) singleUnique.get(i)).getMsgId();
			String sendId = ((Message) singleUnique.get(i)).getAuthorId();
			((Message) singleUnique.get(i))
					.setConversationId(conversationId);
			((Message) singleUnique.get(i))
					.setHasSend(YWMessageType.SendState.received);
			String convId = ((Message) singleUnique.get(i))
					.getConversationId();
			long time = ((Message) singleUnique.get(i)).getTime();
			// A message with an id, sender and conversation adds a clause matching those three. A
			// message with id 0 matches on time instead. A non-zero id with an empty sender or
			// conversation adds no clause. The id or time is written into the SQL text, while
			// sender and conversation go through two ? arguments per clause.
			if (!TextUtils.isEmpty(sendId) && !TextUtils.isEmpty(convId)
					&& tip != 0) {
				if (i == 0) {
					sb.append("messageId").append("=").append(tip)
							.append(" and ").append("sendId").append("=?")
							.append(" and ")
							.append("conversationId").append("=?");
				} else {
					// SQL gives AND higher precedence than OR, so each "a and b and c" group stays
					// intact when joined with " or " without parentheses.
					sb.append(" or ")
							.append("messageId")
							.append("=")
							.append(tip)
							.append(" and ")
							.append("sendId")
							.append("=?")
							.append(" and ")
							.append("conversationId")
							.append("=?");
				}
				selectionArgs.add(sendId);
				selectionArgs.add(convId);
			} else if (tip == 0) {
				if (i == 0) {
					sb.append("time").append("=").append(time).append(" and ")
							.append("sendId").append("=?")
							.append(" and ").append("conversationId")
							.append("=?");
				} else {
					sb.append(" or ")
							.append("time")
							.append("=")
							.append(time)
							.append(" and ")
							.append("sendId")
							.append("=?")
							.append(" and ")
							.append("conversationId")
							.append("=?");
				}
				selectionArgs.add(String.valueOf(sendId));
				selectionArgs.add(String.valueOf(convId));
			}

		}
		selection = sb.toString();
		// The map is rebuilt from the raw input, now with the received state set, using the same
		// key format. This lets database rows be removed by key.
		Map<String, Message> map = new LinkedHashMap<String, Message>(
				convertedMsgs.size());

		// 重复汇聚消息
		MessageFactory messageFactory = new MessageFactory(context, accountId);
		for (ChannelMessage msg : convertedMsgs) {
			Message umsg = messageFactory.createMessage(msg,
					msg.getAuthorName());
			if (umsg != null) {
				umsg.setConversationId(conversationId);
				umsg.setHasSend(YWMessageType.SendState.received);
				String key = umsg.getMsgId() + umsg.getAuthorId()
						+ umsg.getConversationId();
				map.put(key, umsg);
			}
		}

		// 数据库中消息不查询
		Cursor cursor = null;
		try {
			// The provider query runs with the combined selection. A failure to close is avoided
			// because the finally block closes the cursor on every path.
			cursor = DatabaseUtils.query2(context, ProviderContract.MessageTable.CONTENT_URI, accountId,
					null, selection, selectionArgs.toArray(new String[selectionArgs.size()]), null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					long msgId = cursor.getLong(cursor
							.getColumnIndex("messageId"));
					String sendId = cursor.getString(cursor
							.getColumnIndex("sendId"));
					String convId = cursor.getString(cursor
							.getColumnIndex("conversationId"));
					// A stored row's messageId, sendId and conversationId concatenate to the same
					// key format as the map. A message is removed only when its exact key matches
					// a row, so only messages not yet in the database remain.
					if (map.get(msgId + sendId + convId) != null) {
						map.remove(msgId + sendId + convId);
					}
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// 生成最终结果
		singleUnique = new ArrayList<Message>();
		for (Map.Entry<String, Message> entry : map.entrySet()) {
			singleUnique.add(entry.getValue());
		}
		// The messages that remain are marked as cloud messages and bulk-inserted before being
		// returned to the caller.
		saveMessagesToDb(context, singleUnique, needSaved, accountId);

		return singleUnique;
	}

	/**
	 * 根据消息的消息Id，发送者，和收件人来过滤
	 *
	 * @param convertedMsgs
	 * @param context
	 * @param conversationId
	 * @param accountId
	 * @param needSaved
	 * @param isP2P
	 * @return
	 */
	static List<Message> filterExistingMessagesWithSender(List<ChannelMessage> convertedMsgs, Context context, String conversationId,
			String accountId, boolean needSaved, boolean isP2P) {
		// convertAndDeduplicate never returns null: null input yields an empty list, which is
		// returned as-is.
		List<Message> singleUnique = convertAndDeduplicate(convertedMsgs, context, accountId, conversationId);
		if (singleUnique == null || singleUnique.size() <= 0) {
			return singleUnique;
		}

		String selection = "";
		StringBuilder sb = new StringBuilder();
		List<String> selectionArgs = new ArrayList<String>();
		for (int i = 0; i < singleUnique.size(); i++) {
			long tip = ((Message) singleUnique.get(i)).getMsgId();
			String sendId = ((Message) singleUnique.get(i)).getAuthorId();
			((Message) singleUnique.get(i)).setConversationId(conversationId);
			((Message) singleUnique.get(i)).setHasSend(YWMessageType.SendState.received);
			long time = ((Message) singleUnique.get(i)).getTime();
			// Unlike filterExistingMessages, every value, including the id or time, is bound
			// through ? arguments. Each clause adds three arguments in the order they appear in
			// its text.
			if (!TextUtils.isEmpty(sendId) && !TextUtils.isEmpty(conversationId) && tip != 0) {
				if (i == 0) {
					sb.append("messageId").append("=?").append(" and ").append("sendId").append("=?").append(" and ")
							.append("conversationId").append("=?").append("");
					selectionArgs.add(String.valueOf(tip));
					selectionArgs.add(sendId);
					selectionArgs.add(conversationId);
				} else {
					sb.append(" or ").append("messageId").append("=?").append(" and ").append("sendId").append("=?")
							.append(" and ").append("conversationId").append("=?");
					selectionArgs.add(String.valueOf(tip));
					selectionArgs.add(sendId);
					selectionArgs.add(conversationId);
				}
			} else if (tip == 0) {
				if (i == 0) {
					sb.append("time").append("=?").append(" and ").append("sendId").append("=?").append(" and ")
							.append("conversationId").append("=?");
					selectionArgs.add(String.valueOf(time));
					selectionArgs.add(sendId);
					selectionArgs.add(conversationId);
				} else {
					sb.append(" or ").append("time").append("=?").append(" and ").append("sendId").append("=?")
							.append(" and ").append("conversationId").append("=?");
					selectionArgs.add(String.valueOf(time));
					selectionArgs.add(sendId);
					selectionArgs.add(conversationId);
				}
			}

		}
		selection = sb.toString();
		MessageFactory messageFactory = new MessageFactory(context, accountId);
		Map<String, Message> map = new LinkedHashMap<String, Message>(convertedMsgs.size());
		for (ChannelMessage msg : convertedMsgs) {
			// Here createMessage receives the author id instead of the author name, unlike the
			// first conversion pass above.
			Message umsg = messageFactory.createMessage(msg, msg.getAuthorId());
			if (umsg != null) {
				umsg.setConversationId(conversationId);
				umsg.setHasSend(YWMessageType.SendState.received);
				String key = umsg.getMsgId() + umsg.getAuthorId() + umsg.getConversationId();
				map.put(key, umsg);
			}
		}

		// 数据库中消息不查询
		Cursor cursor = null;
		try {
			cursor = DatabaseUtils.query2(context, ProviderContract.MessageTable.CONTENT_URI, accountId, null, selection,
					(String[]) selectionArgs.toArray(new String[selectionArgs.size()]), null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					long msgId = cursor.getLong(cursor.getColumnIndex("messageId"));
					String sendId = cursor.getString(cursor.getColumnIndex("sendId"));
					String convId = cursor.getString(cursor.getColumnIndex("conversationId"));
					if (map.get(msgId + sendId + convId) != null) {
						map.remove(msgId + sendId + convId);
					}
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// 生成最终结果
		singleUnique = new ArrayList<Message>();
		for (Map.Entry<String, Message> entry : map.entrySet()) {
			singleUnique.add(entry.getValue());
		}
		saveMessagesToDb(context, singleUnique, needSaved, accountId);
		return singleUnique;
	}

	/**
	 * 合并P2P和群聊的消息
	 *
	 * @param context
	 * @param p2pResults
	 * @param tribeResults
	 * @param accountId
	 * @return
	 */
	static Map<String, List<Message>> mergeSyncResults(Context context,
			Map<String, List<ChannelMessage>> p2pResults, Map<String, List<ChannelMessage>> tribeResults,
			String accountId) {
		// Each conversation's list is filtered and saved on its own, and every key maps to its
		// filtered list or an empty list. The combined list of all new messages is then
		// bulk-inserted once more.
		List<Message> messages = new ArrayList();
		Map<String, List<Message>> results = new HashMap();

		if (p2pResults != null && !p2pResults.isEmpty()) {
			for (Map.Entry<String, List<ChannelMessage>> entry : p2pResults.entrySet()) {
				List<Message> result = filterExistingMessagesWithSender(entry.getValue(), context, (String) entry.getKey(),
						accountId, true, false);
				if (result != null) {
					results.put(entry.getKey(), result);
				} else {
					results.put(entry.getKey(), new ArrayList());
				}
				if (result != null && !result.isEmpty()) {
					messages.addAll(result);
				}
			}
		}

		if (tribeResults != null && !tribeResults.isEmpty()) {
			for (Map.Entry<String, List<ChannelMessage>> entry : tribeResults.entrySet()) {
				List<Message> result = filterExistingMessagesWithSender(entry.getValue(), context, (String) entry.getKey(),
						accountId, true, false);
				if (result != null) {
					results.put((String) entry.getKey(), result);
				} else {
					results.put((String) entry.getKey(), new ArrayList());
				}
				if (result != null && !result.isEmpty()) {
					messages.addAll(result);
				}
			}
		}

		saveMessagesToDb(context, messages, true, accountId);
		return results;
	}

	/**
	 * 将消息标记为云端消息并批量写入数据库
	 */
	private static void saveMessagesToDb(Context context, List<Message> messages, boolean needSaved, String accountId) {
		// Marks each message as a cloud message, builds its ContentValues with the _sqlReplace
		// flag, and writes all rows in one bulkInsert call. An empty list writes nothing, and a
		// null entry leaves its slot null.
		int size = messages.size();
		if (size > 0) {
			ContentValues[] values = new ContentValues[size];
			for (int i = 0; i < size; i++) {
				Message message = messages.get(i);
				if (message != null) {
					message.setCloud(true);
					values[i] = message.getContentValues();
					values[i].put("_sqlReplace", Boolean.valueOf(true));
				}
			}
			DatabaseUtils.bulkInsert(context, ProviderContract.MessageTable.CONTENT_URI, accountId,
					values);
		}
	}

	@Override
	public void stop() {
		// Clearing callbackRef makes every pending main-thread post that checks it notify nobody.
		// Quitting the looper discards queued worker tasks, so this instance cannot run requests
		// afterwards.
		callbackRef = null;
		if (workerThread != null) {
			workerThread.quit();
		}
	}

	@Override
	public void startSync(IWxCallback callback,
			CloudMessageCallback callbackToUi, List<YWMessage> lastMsgs,
			boolean reqPageSize, String originUserId, boolean localPullMessageOnly,
			boolean isWindowOpen, boolean isInitialPull, boolean forceFullSync) {
		// The reqPageSize argument is forwarded as the isBatch flag.
		startCloudSync(callback, callbackToUi, lastMsgs, reqPageSize, originUserId, localPullMessageOnly,
				isWindowOpen, isInitialPull, forceFullSync);
	}

	@Override
	public void checkSyncPassword(String passwd, IWxCallback callback) {
		verifySyncPassword(passwd, callback);
	}

	@Override
	public void setSyncEnabled(boolean enable, IWxCallback callback) {
		enableCloudSync(enable, callback);
	}
	
	private synchronized void onSyncFailed(int resultCode, long startTime, long endTime) {
		if (IMChannel.DEBUG) {
			WxLog.d(TAG, "漫游消息失败, retCode = " + resultCode + ", startTime = " + formatTime(startTime)
					+ ", endTime = " + formatTime(endTime));
		}
		// A failure is ignored once no UI callback is waiting, for example after a result was
		// delivered or after stop().
		if (callbackRef == null || callbackRef.get() == null) {
			return;
		}
		switch (resultCode) {
		// Codes 0 and any other unlisted code fall back to the local database through
		// ACTION_REMOTE_PULL, which reports code 4 together with whatever local messages exist.
		case 0:
			//请求失败(例如执行的时候异常，网络异常等)
			loadLocalMessages(ACTION_REMOTE_PULL);
			break;
		case 4:
			//请求失败，(漫游开关没有打开)
			mainHandler.removeCallbacks(timeoutRunnable);
			// Cancelling the timeout and bumping syncId drops both the pending TimeoutAction and
			// any late reply. With isSyncEnabled false, later requests on an open window go
			// straight to local loading in startCloudSync.
			incrementSyncId();
			isSyncEnabled = false;
			loadLocalMessages(ACTION_SYNC_DISABLED);
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (callbackRef != null) {
						CloudMessageCallback callback = callbackRef.get();
						if (callback != null) {
							WxLog.d(TAG, "漫游状态没有开启, 漫游消息失败");
							callback.notifyResult(conversationId,
	                                10, null, CloudMessageManager.this.callback);
						}
					}
				}
			});
			break;
		case 5:
			//认证校验失败
			mainHandler.removeCallbacks(timeoutRunnable);
			// This case removes the timeout and bumps syncId, then reports code 9 on the main
			// thread. Clearing callbackRef there frees the request slot so a new startCloudSync is
			// accepted.
			incrementSyncId();
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (callbackRef != null) {
						CloudMessageCallback callback = callbackRef.get();
						if (callback != null) {
							WxLog.d(TAG, "当前请求的认证校验失效，需重新设置");
							callback.notifyResult(conversationId,
                                    9, null, CloudMessageManager.this.callback);
						}
						callbackRef = null;
					}
				}
			});
			break;
		case 6:
			//标记为已同步，继续同步流程
			isCloudSynced = true;
			// With isCloudSynced true, syncNext skips the network and loads local messages through
			// ACTION_LOCAL_PULL.
			syncNext(getCurrentSyncId());
			break;
		default:
			loadLocalMessages(ACTION_REMOTE_PULL);
			break;
		}
	}

	private void onFetchResult(final int code, final List<Message> messages) {
		// Codes 23 and 24 come from CloudSwitchCallback and record the new switch state. Every
		// other code leaves isSyncEnabled untouched.
		if (code == 23) {
			isSyncEnabled = true;
		} else if (code == 24) {
			isSyncEnabled = false;
		}
		// Delivery and the resultCode/pendingMessages handshake run on the main thread. This is
		// the same thread that runs the 500 ms check in startRequest.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (IMChannel.DEBUG) {
					WxLog.d(TAG, "获取漫游消息成功, resultCode = " + code);
					if (messages != null) {
						WxLog.d(TAG, "msgSize = " + messages.size());
					}
				}
				// For an open window, every result except code 21 is held until the 500 ms check
				// runs, and only the newest held result is kept. Once that check has set
				// resultCode to 88, later results skip this branch.
				if (resultCode == -1 && code != 21 && isWindowOpen) {

					if (pendingMessages == null) {
						pendingMessages = new ArrayList();
					}
					pendingMessages.clear();
					if (messages != null) {
						pendingMessages.addAll(messages);
					}
					resultCode = code;
				} else {
					// With no UI callback the result is discarded entirely, and the messages are
					// not added to the localMessages cursor.
					if (callbackRef == null) {
						return;
					}
					CloudMessageCallback callback = callbackRef
							.get();
					if (callback != null) {
						// A delivered result cancels the 10 s timeout so TimeoutAction does not
						// load again. All per-request state is then cleared so the next request is
						// accepted.
						mainHandler.removeCallbacks(timeoutRunnable);
						if (messages != null && !messages.isEmpty()) {
							callback.notifyResult(conversationId, code, new ArrayList(
									messages), CloudMessageManager.this.callback);
						} else {
							callback.notifyResult(conversationId, code, null, CloudMessageManager.this.callback);
						}
						pendingMessages = null;
						resultCode = -1;
						callbackRef = null;
						CloudMessageManager.this.callback = null;
					}
					// The delivered messages are recorded in the localMessages cursor on the
					// worker thread, after the UI has been notified.
					workerHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (messages != null && !messages.isEmpty()) {
								insertByTime(messages, messages.get(0).getTime());
							}
						}
					});
				}
			}
		});

	}

	/**
	 * 修复时间线不连续的问题
	 *
	 * @param startTime
	 */
	private void fixTimeLineHole(long startTime) {
		WxLog.d(TAG, "fixTimeLineHole, startTime = " + formatTime(startTime));
		// The duration to fetch is derived from the stored durations and the current offsetTime.
		CloudSyncRequestTimeDuration timeDuration = durationManager
				.computeDuration(syncDurations, offsetTime, false);
		// The computed range's start is compared with earliestSyncTime, which initDefaultTime
		// limits to at most 30 days before the server time.
		if (timeDuration.getStartTime() <= earliestSyncTime) {
			//如果起始同步时间点小于能够同步的最早时间点，则认为第一次同步成功
			isCloudSynced = true;
			syncNext(getCurrentSyncId());
		} else if (syncDurations == null || syncDurations.isEmpty() ||
				startTime <= syncDurations.get(0).getStartTime()) {
			// When there are no durations, or the hole begins at or before the oldest stored one,
			// the computed range is fetched. An end of -1 is replaced by earliestSyncTime as the
			// older bound.
			if (timeDuration.getEndTime() != -1) {
				syncRemoteMessages(timeDuration.getStartTime(), timeDuration.getEndTime());
			} else {
				syncRemoteMessages(timeDuration.getStartTime(), earliestSyncTime);
			}
		} else {
			// Otherwise the gap from startTime down to the start of the first stored duration is
			// fetched. For example, with startTime 1000 and a first duration starting at 800, the
			// range 1000 to 800 is requested.
			syncRemoteMessages(startTime, syncDurations.get(0).getStartTime());
		}
	}

	private void syncRemoteMessages(long startTime, long endTime) {
		String startTimeStr = formatTime(startTime);
		String endTimeStr = formatTime(endTime);
		// startTime is the newer bound and endTime the older one, as in offsetTime down to
		// earliestSyncTime. nextKey continues paging from the previous reply. Conversation types
		// other than P2P, SHOP and Tribe send no request, leaving only the timeout to end the
		// request.
		if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
			syncStartTime = SystemClock.elapsedRealtime();
			// The callback captures the current syncId and the requested range. This lets stale
			// replies be dropped and lets a successful reply record exactly that range.
			HttpChannel.getInstance().syncP2PMessages(this.account,
					p2pUserId, startTime, endTime, msgCount, nextKey, true, new SyncResultCallback(getCurrentSyncId(),
					startTime, endTime, true));
			if (IMChannel.DEBUG) {
				WxLog.d(TAG, "开始漫游单聊消息, userId = " + p2pUserId + ", startTime =" + startTimeStr
						+ ", endTime = " + endTimeStr + ", msgCount = " + msgCount + ", needVerify = true");
			}
		} else if (conversationType == YWConversationType.Tribe) {
			syncStartTime = SystemClock.elapsedRealtime();
			HttpChannel.getInstance().syncTribeMessages(this.account,
					tribeId, startTime, endTime, msgCount, nextKey, true, new SyncResultCallback(getCurrentSyncId(),
					startTime, endTime, false));
			if (IMChannel.DEBUG) {
				WxLog.d(TAG, "开始漫游群聊消息tribeId = " + tribeId + ", startTime =" + startTimeStr
						+ ", endTime = " + endTimeStr + ", msgCount = " + msgCount + ", needVerify = true");
			}
		}
	}

	private class VerifyPasswordCallback implements IWxCallback {

		private IWxCallback callback;
		private long startTime, endTime;

		public VerifyPasswordCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onError(final int code, final String info) {
			// Code 0 is reported both through onFetchResult and to the caller's own callback.
			// Every code, including 0, is then passed to onSyncFailed on the worker.
			if (code == 0) {
				onFetchResult(0, null); //请求失败(例如执行的时候异常，网络异常等)
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						callback.onError(code, info);
					}
				});
			}
			workerHandler.post(new Runnable() {

				@Override
				public void run() {
					onSyncFailed(code, startTime, endTime);
				}
			});
		}

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onSuccess(Object... result) {
			// On success, code 20 goes through onFetchResult and the caller's callback gets
			// onSuccess on the main thread. A null caller callback suppresses both.
			if (callback != null) {
				onFetchResult(20, null);//验证成功
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						callback.onSuccess();
					}
				});
			}
		}
	}
	
	private class SyncResultCallback implements IWxCallback {
		private int syncId;
		private long startTime, endTime;
		private boolean isP2P;
		private SyncResultCallback(int id, long startTime, long endTime, boolean isP2P) {
			this.syncId = id;
			this.startTime = startTime;
			this.endTime = endTime;
			this.isP2P = isP2P;
		}
		
		@Override
		public void onError(final int errCode, String errInfo) {
			// The elapsed time since syncStartTime is sent to UTWrapper under a P2P or tribe event
			// id, with the failure flag set.
			long time = SystemClock.elapsedRealtime() - syncStartTime;
			if (isP2P) {
				UTWrapper.commitCustomUTEvent("Page_P2PChat", 65121, true, null, "0", String.valueOf(time), null);
			} else {
				UTWrapper.commitCustomUTEvent("Page_TribeChat", 65122, true, null, "0", String.valueOf(time), null);
			}
			workerHandler.post(new Runnable() {

				@Override
				public void run() {
					onSyncFailed(errCode, startTime, endTime);
				}

			});
		}

		@Override
		public void onProgress(int process) {

		}
		

		@Override
		public void onSuccess(final Object... result) {
			long time = SystemClock.elapsedRealtime() - syncStartTime;
			if (isP2P) {
				UTWrapper.commitCustomUTEvent("Page_P2PChat", 65121, false, null, "1", String.valueOf(time), null);
			} else {
				UTWrapper.commitCustomUTEvent("Page_TribeChat", 65122, false, null, "1", String.valueOf(time), null);
			}
			workerHandler.post(new Runnable() {

				@Override
				public void run() {
					// The reply belongs to a request that was superseded by a timeout, a new
					// request, or a password or switch call, so it is ignored.
					if (syncId != getCurrentSyncId()) {
						return;
					}
					// A valid reply carries exactly the message list and the next paging key. Any
					// other shape is treated as failure code 0, which falls back to local loading.
					if (result == null || result.length != 2) {
						onSyncFailed(0, startTime, endTime);
						return;
					}
					List<ChannelMessage> messages = (List<ChannelMessage>) result[0];
					String key = (String) result[1];
					if (messages != null) {
						// A null message list ends handling here without notifying the UI. Only
						// the pending timeout can then finish the request.
						nextKey = key;
						saveReceivedMessages(messages);
						updateTimeDurations(messages, startTime, endTime);
						// syncId is checked again because the main thread may have bumped it while
						// messages were being saved and the durations updated.
						if (syncId == getCurrentSyncId()) {
							syncNext(getCurrentSyncId());
							WxLog.d(TAG, "漫游消息成功，msgSize = " + messages.size() + ", nextKey = " + key);
						}
					}
				}
			});
		}
	}
	
	private void saveReceivedMessages(List<ChannelMessage> messages) {
		// Each converted Message is marked read and collected into a ChannelMessage list. The
		// filter helpers then convert it again, drop duplicates and rows already stored, and save
		// the rest.
		List<ChannelMessage> umsgs = new ArrayList<ChannelMessage>();
		if (messages != null && messages.size() > 0) {
			for (ChannelMessage msg : messages) {
				Message umsg = messageFactory
						.createMessage(msg, null);
				if (umsg != null) {
					umsg.setHasRead(YWMessageType.ReadState.read);
					umsgs.add(umsg);
				}
				
			}
		}
		// P2P and SHOP conversations use the variant that binds every value as an argument. Tribe
		// conversations use filterExistingMessages, which writes ids and times into the SQL text.
		if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
			filterExistingMessagesWithSender(umsgs,
					context, conversationId, accountId, true, true);
		} else if (conversationType == YWConversationType.Tribe) {
			filterExistingMessages(umsgs, context, conversationId,
					accountId, true);
		}
	}

	/**
	 * 从服务器获取到数据后，根据时间排序，保存到List
	 * @param messages
	 * @param sameTime
	 */
	private synchronized void insertByTime(List<Message> messages, long sameTime) {
		// localMessages holds a marker Message carrying a boundary time at index 0, followed by
		// the messages sharing that time. It is passed to the base class query as the cursor. For
		// example, with sameTime 500 and messages at 500, 500 and 498, the list becomes
		// [marker(500), m1, m2].
		if (localMessages.isEmpty()) {
			localMessages.add(0, new Message());
			localMessages.get(0).setTime(sameTime);
		} else if (localMessages.get(0).getTime() != sameTime) {
			localMessages.clear();
			localMessages.add(0, new Message());
			localMessages.get(0).setTime(sameTime);
		}
		// Only messages exactly at the boundary time are added. A new boundary time first replaces
		// the whole list.
		for (Message msg : messages) {
			if (msg.getTime() == sameTime) {
				localMessages.add(msg);
			}
		}
	}

	private void updateTimeDurations(List<ChannelMessage> messages, long startTime, long endTime) {
		//清空相关时间段
		durationManager.clearDurations(syncDurations);
		// A short page, fewer than msgCount messages, means the range is exhausted: nextKey is
		// reset and the whole startTime to endTime range is recorded.
		if (messages == null || messages.size() < msgCount) {
			nextKey = null;
			durationManager.updateDuration(syncDurations, startTime, endTime);
		} else {
			// A full page records only down to the last message's time and keeps nextKey for the
			// next request. For example, with msgCount 20, a range of 1000 to 0 and a 20th message
			// at 650, the range 1000 to 650 is recorded.
			durationManager.updateDuration(syncDurations, startTime, messages.get(messages.size() - 1).getTime());
		}
		// The updated list is persisted for this conversation and account, and the returned list
		// replaces the field.
		syncDurations = durationManager.refreshDurations(conversationId, syncDurations, accountId, context);
	}

	/**
	 * 设置超时检测任务
	 *
	 * @param needSynId 是否需要增加同步Id
	 */
	private void postTimeoutAction(final boolean needSynId, final TimeoutAction action) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// Any earlier timeout is removed before the new action is set, so at most one is
				// pending. When needSynId is true, the id is bumped here on the main thread before
				// the delay starts.
				mainHandler.removeCallbacks(timeoutRunnable);
				if (needSynId) {
					incrementSyncId();
				}
				timeoutRunnable.setAction(action);
				mainHandler.postDelayed(timeoutRunnable, 10000);
			}
		});
	}

	/**
	 *
	 * @param callback
	 * @param callbackToUi
	 * @param isOpenChattingActionWindow
	 */
	private boolean startRequest(final IWxCallback callback,
			final CloudMessageCallback callbackToUi, final boolean isOpenChattingActionWindow) {
		// Without a conversation id the failure is reported through onFetchResult, and no callback
		// is stored for this request.
		if (TextUtils.isEmpty(conversationId)) {
			onFetchResult(0, null);
			return false;
		}
		// When either callback is null, code 0 goes only to a UI callback already registered by an
		// earlier request. The new callbacks are not stored.
		if (callbackToUi == null || callback == null) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (callbackRef != null) {
						CloudMessageCallback uiCallback = callbackRef
								.get();
						if (uiCallback != null) {
							WxLog.d(TAG, "请求失败");
							uiCallback.notifyResult(conversationId,
                                    0, null, callback);
						}
					}
				}
			});
			return false;
		}
		// A non-null callbackRef means a request is still in flight. The running request's UI
		// callback gets code 8 along with the new IWxCallback, and the new request is rejected.
		if (callbackRef != null) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (callbackRef != null) {
						CloudMessageCallback uiCallback = callbackRef
								.get();
						if (uiCallback != null) {
							WxLog.d(TAG, "正在请求");
							uiCallback.notifyResult(conversationId,
                                    8, null, callback);
						}
					}
				}
			});
			return false;
		}
		// Incrementing syncId makes replies from any earlier request stale. The callbacks are
		// stored before onStart is posted so that onStart can read them.
		incrementSyncId();
		callbackRef = new WeakReference<CloudMessageCallback>(callbackToUi);
		CloudMessageManager.this.callback = callback;
		// onStart is posted to the main thread and reads the stored callbacks at run time. If the
		// request finishes first and clears them, onStart is skipped.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (callbackRef != null) {
					CloudMessageCallback callbackToUi = callbackRef
							.get();
					if (callbackToUi != null) {
						callbackToUi.onStart(CloudMessageManager.this.callback);
					}
				}
			}
		});
		if (isOpenChattingActionWindow) {
			//500ms后检查是否有消息返回，防止获取不到消息，造成获取返回消息成功的callback未回调
			mainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// If a result was held, it is delivered now. Otherwise 88 marks the check as
					// done, so the next onFetchResult delivers directly instead of holding its
					// result.
					if (resultCode != -1) {
						onFetchResult(resultCode, pendingMessages);
					} else {
						resultCode = 88;
					}
				}
			}, 500);
		}
		return true;
	}

	/**
	 *
	 *  通过服务器获取到的Message的时间时秒，本地时间为ms，转化为带时间的字符串
	 *
	 * @param time
	 * @return
	 */
	private String formatTime(long time) {
		// Server times are in seconds, so they are multiplied by 1000. The deprecated Date getters
		// use the default time zone, with a year offset of 1900, a 0-based month, and no zero
		// padding, so 0 prints as "1970/1/1/0:0:0" in UTC.
		long realTime = time * 1000;
		Date d = new Date(realTime);
		return d.getYear() + 1900 + "/" + (d.getMonth() + 1) + "/" + d.getDate()
				+ "/" + d.getHours() + ":" + d.getMinutes() + ":" + d.getSeconds();
	}

	/**
	 * 转换消息类型
	 * @param convertedMsgs
	 * @param context
	 * @param accountId
	 * @param conversationId
	 * @return
	 */
	private static List<Message> convertMessages(List<ChannelMessage> convertedMsgs,
			Context context, String accountId, String conversationId) {
		// Does the same conversion and de-duplication as convertAndDeduplicate, but returns null
		// for null input and does not log timing.
		List<Message> messages = null;
		if (convertedMsgs != null) {
			Map<String, Message> map = new LinkedHashMap<String, Message>(
					convertedMsgs.size());
			messages = new ArrayList<Message>();
			MessageFactory messageFactory = new MessageFactory(context,
					accountId);
			for (ChannelMessage msg : convertedMsgs) {
				Message umsg = messageFactory.createMessage(
						msg, msg.getAuthorName());
				if (umsg != null) {
					umsg.setConversationId(conversationId);
					String key = umsg.getMsgId() + umsg.getAuthorId()
							+ umsg.getConversationId();
					map.put(key, umsg);
				}
			}
			for (Map.Entry<String, Message> entry : map.entrySet()) {
				messages.add(entry.getValue());
			}
		}
		return messages;
	}

	private void loadLocalMessages(int action) {
		if (IMChannel.DEBUG) {
			WxLog.d(TAG, "开始从本地漫游消息");
		}
		// The query results advance offsetTime to the first returned message's time, so the next
		// page continues from there.
		List<Message> msgs = queryLocalMessages(offsetTime,
				localMessages, msgCount, action);
		if (!msgs.isEmpty()) {
			offsetTime = msgs.get(0).getTime();
		}
		if (IMChannel.DEBUG) {
			WxLog.d(TAG, "mOffsetTime = " + offsetTime);
		}
		// The action and request flags select the result code. ACTION_SYNC_ALL, or any other
		// action without a case, reports nothing.
		switch (action) {
		case ACTION_LOCAL_PULL:
			if (isInitialPull) {
				// Fewer messages than msgCount picks the "short page" code over the "full page"
				// code.
				if (msgs.size() < msgCount) {
					onFetchResult(3, msgs);
				} else {
					onFetchResult(4, msgs);
				}
			} else {
				if (!isBatch) {
					onFetchResult(40, msgs);
				} else {
					//如果isBatch = true, 当前时间段已经被查询完毕
					if (isBatch && isTimeLineComplete) {
						onFetchResult(26, msgs);
					} else {
						onFetchResult(1, msgs);
					}
				}
			}
			break;
		case ACTION_NETWORK_FAIL:
			onFetchResult(17, msgs);
			break;
		case ACTION_SYNC_DISABLED:
			// Code 34 is used when there are fewer local messages than one page, and 33 otherwise.
			if (msgs.size() < msgCount) { //本地消息不足一次请求的条数
				onFetchResult(34, msgs);
			} else {
				onFetchResult(33, msgs);
			}
			break;
		case ACTION_REMOTE_PULL:
			onFetchResult(4, msgs);
			break;
		case ACTION_AUTH_EXPIRED:
			if (!isInitialPull) {
				onFetchResult(28, msgs);
			} else {
				if (msgs.size() < msgCount) {
					onFetchResult(19, msgs);
				} else {
					onFetchResult(18, msgs);
				}
			}
			break;
		default:
			break;
		}
	}

	/** 打开聊天界面，即初始化聊天界面 */
	private void resetAndLoadLatest(final int actionSyncId) {
		// offsetTime is set to the current server time in seconds and the cursor is emptied, so
		// later pages start from the newest messages.
		offsetTime = timeSource.getServerTime() / 1000;
		localMessages.clear();
		// The base query gets offset 0 here, and offsetTime is not advanced from these results.
		List<Message> msgs = queryMessages(0, localMessages,
                msgCount);
		onFetchResult(16, msgs);
	}

	@Override
	public void fetchStat(final IWxCallback callback) {
		CloudAuthRequest request = new CloudAuthRequest();
		String userid = getTbUserId();
		// The login time is converted from milliseconds to seconds, because the request is signed
		// with that timestamp.
		long timestamp = account.getLoginTime() / 1000;
		request.setUserId(userid);
		request.setTimestamp(timestamp);
		// A RemoteException while reading the session is only logged. The request is still sent,
		// possibly without its signature or key.
		try {
			request.sign(account.getSession().getCloudToken(), timestamp, userid);
			request.setUniqKey(account.getSession().getCloudUniqKey());
		} catch (RemoteException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		// Errors from CloudApi are forwarded to the caller unchanged. A successful reply is a JSON
		// string whose result.stat field is the value passed on.
		CloudApi.request(account, new IWxCallback() {
			@Override
			public void onError(int i, String s) {
				callback.onError(i, s);
			}

			@Override
			public void onProgress(int i) {

			}

			@Override
			public void onSuccess(Object... obj) {
				String s = (String) obj[0];
				try {
					JSONObject result = new JSONObject(s);
					// Only code 0 reaches the caller as a success. Other codes and malformed JSON
					// are reported as a request failure.
					if (result != null && result.getInt("code") == 0) {
						JSONObject info = result.getJSONObject("result");
						String stat = info.getString("stat");
						callback.onSuccess(stat);
					} else {
						callback.onError(0, s);
					}
				} catch (JSONException e) {
					callback.onError(0, e.getMessage());
				}
			}
		}, 0x2002, request.toParams());
	}

	public void startCloudSync(final IWxCallback callback,
			final CloudMessageCallback callbackToUi, final List<YWMessage> lastMsgs,
			final boolean isBatch, final String originUserId, final boolean localPullMessageOnly,
			final boolean isWindowOpen, final boolean isInitialPull, final boolean forceFullSync) {
		// startRequest runs on the caller's thread: it bumps syncId and registers the callbacks. A
		// rejected request returns here without posting any work.
		if (!startRequest(callback, callbackToUi, isWindowOpen)) {
			return;
		}
		workerHandler.post(new Runnable() {

			@Override
			public void run() {
				long startTime = 0;
				// The flags are copied onto fields inside the worker task, so every later step of
				// this request reads the same values.
				CloudMessageManager.this.isBatch = isBatch;
				//设置批量拉取云端消息的标志位
				CloudMessageManager.this.isInitialPull = isInitialPull;
				CloudMessageManager.this.isWindowOpen = isWindowOpen;
				isTimeLineComplete = false;
				pendingStartTime = 0;
				// For a non-initial pull, the newest message the UI already shows, lastMsgs[0],
				// becomes the start time for timeout loading and for ACTION_REMOTE_PULL.
				if (!isInitialPull && lastMsgs != null && !lastMsgs.isEmpty()) {
					startTime = lastMsgs.get(0).getTime();
					pendingStartTime = startTime;
				}
				if (isWindowOpen) {
					//设置定时器，10000ms获取不到消息，则从本地取消息来显示
					postTimeoutAction(false, new TimeoutAction(getCurrentSyncId(), startTime));
					// The checks run in this order: no network, then sync switched off, then
					// local-only. Each reports from the database, with codes 17, 33/34 and
					// 28/18/19 respectively.
					if (YWChannel.getInstance().getNetWorkState()
							.isNetWorkNull()) {
						//无网络，从本地加载全部消息
						if (!isInitialPull) {
							offsetTime = startTime;
						}
						loadLocalMessages(ACTION_NETWORK_FAIL);
					} else if (!isSyncEnabled) {
						//漫游同步没有打开，则从本地加载全部消息
						if (!isInitialPull) {
							offsetTime = startTime;
						}
						loadLocalMessages(ACTION_SYNC_DISABLED);
					} else if (localPullMessageOnly) {
						//正常情况下，本地拉取消息，从本地加载全部消息
						if (!isInitialPull) {
							offsetTime = startTime;
						}
						loadLocalMessages(ACTION_AUTH_EXPIRED);
					} else{
						// An initial pull continues along the stored timeline through syncNext.
						if (isInitialPull) {
							//走到这里说明第一次拉取成功
							WxLog.d(TAG, "mIsBatchSuccess = " + isBatch + "第一次下拉成功完成，开始走正常的云端化消息收取逻辑");
							syncNext(getCurrentSyncId());
						} else {
							//从当前服务器时间开始直接请求云端
							if (forceFullSync) {
								// A forced full sync starts at the current server time in seconds
								// and requests everything back to earliestSyncTime.
								offsetTime = timeSource.getServerTime() / 1000;
								syncRemoteMessages(offsetTime, earliestSyncTime);
							} else { //第一次拉取没有成功
								WxLog.d(TAG, "mIsBatchSuccess = " + isBatch + "没有开始第一次下拉 || 第一次下拉没成功，设定OffsetTime");
								// Otherwise offsetTime is derived from the shown messages and the
								// last recorded duration, and isTimeLineComplete is set on the
								// way.
								CloudSyncRequestTimeDuration duration = durationManager.getLastDuration(syncDurations);
								offsetTime = computeOffsetTime(new ArrayList<YWMessage>(lastMsgs), duration);
								WxLog.d(TAG, "mNextKey  " + nextKey + " mOffsetTime = " + formatTime(offsetTime));
								syncNext(getCurrentSyncId());
							}
						}
					}
				} else {
					// With the window flag false, the timeline is reset to the newest local
					// messages and code 16 is reported.
					WxLog.d(TAG, "mIsBatchSuccess = " + isBatch + "打开聊天窗口，开始从本地获取漫游消息");
					resetAndLoadLatest(getCurrentSyncId());
				}
			}
		});
	}

	public void verifySyncPassword(final String passwd, final IWxCallback callback) {
		// Removing the timeout and bumping syncId first makes any in-flight sync reply and pending
		// timeout stale before verification starts.
		mainHandler.removeCallbacks(timeoutRunnable);
		incrementSyncId();
		// A null password or callback is reported as code 0 without contacting the server.
		if (passwd == null || callback == null) {
			onFetchResult(0, null); //请求失败(例如执行的时候异常，网络异常等)
		} else {
			verifyMessageSyncPwd2(passwd, callback);
		}
	}

	private void verifyMessageSyncPwd2(String syncPwd, IWxCallback callback) {
		HttpChannel.getInstance().verifyMessageSyncPwd(account,
				syncPwd, new VerifyPasswordCallback(callback));
	}

	public void enableCloudSync(final boolean enable,
			final IWxCallback callback) {
		mainHandler.removeCallbacks(timeoutRunnable);
		// Bumping syncId invalidates any running sync. The switch callback captures the new id so
		// that its own reply is still accepted.
		incrementSyncId();
		if (callback == null) {
			onFetchResult(0, null); //请求失败(例如执行的时候异常，网络异常等)
		} else {
			HttpChannel.getInstance().enableMessageCloudSync(
					account, new CloudSwitchCallback(callback,
							getCurrentSyncId()), enable);
		}
	}

	private class CloudSwitchCallback implements IWxCallback {
		private IWxCallback callback;
		private int syncId = 0;
		private long startTime, endTime;
		public CloudSwitchCallback(IWxCallback callback, int actionSyncId) {
			syncId = actionSyncId;
			this.callback = callback;
		}
		@Override
		public void onError(final int code, final String info) {
			// Errors are forwarded to the caller on the main thread and, when a callback exists,
			// passed to onSyncFailed on the worker.
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (callback != null) {
						callback.onError(code, info);
					}
				}
			});
			workerHandler.post(new Runnable() {

				@Override
				public void run() {
					if (callback != null) {
						onSyncFailed(code, startTime, endTime);
					}
				}
			});
		}
		@Override
		public void onProgress(int progress) {
			
		}
		@Override
		public void onSuccess(Object... result) {
			// The reply's first element is the new switch state as a Boolean.
			final Boolean enabled = (Boolean) result[0];
			// The reply is ignored if another request or switch call has bumped syncId since this
			// call was made.
			if (syncId != getCurrentSyncId()) {
				return;
			}
			if (callback != null) { //启用或关闭漫游同步
				if (context != null) {
					// earliestSyncTime is recomputed, and isCloudSynced is set so later syncNext
					// calls load locally. onFetchResult then records the switch state through code
					// 23 or 24.
					initDefaultTime();
					isCloudSynced = true; //因为设置漫游同步已经完成，不需要再进行网络请求
					if (enabled) {
						onFetchResult(23, null);
					} else {
						onFetchResult(24, null);
					}
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.onSuccess(enabled);
						}

					});
				}
			} else {
				// Without a caller callback, loading resumes through syncNext. Since isCloudSynced
				// is now true, that is a local load.
				if (context != null) {
					initDefaultTime();
					isCloudSynced = true;
					syncNext(getCurrentSyncId());
				}
			}
		}
	}

	/**
	 * 设定初始同步时间:
	 * 		（1）如果没有登陆过或最早登陆时间超过一个月，就设定为最近一个月
	 * 		（2）否则设定为最早登陆时间
	 */
	private void initDefaultTime() {
		// 2592000 seconds is 30 days. For example, with server time 1,000,000,000 s and a first
		// login at 999,000,000, the login is later than 997,408,000, so it becomes
		// earliestSyncTime.
		long firstLoginTime = account.getFirstLoginTime();
		if (firstLoginTime <= 0) { //没有登陆过
			// A first login time of 0 or less falls back to 30 days before the server time, in
			// seconds.
			earliestSyncTime = (timeSource.getServerTime() / 1000) - 2592000L;
		} else if (firstLoginTime > (timeSource.getServerTime() / 1000) - 2592000L) {
			earliestSyncTime = firstLoginTime;
		} else {
			//最早登陆时间超过一个月
			earliestSyncTime = (timeSource.getServerTime() / 1000) - 2592000L;
		}
	}

	/**
	 * 下次同步操作
	 *
	 * @param syncId
	 */
	private void syncNext(int syncId){
		// Once synced, or once the server reports sync as complete (code 6), only the local
		// database is read.
		if(isCloudSynced){
			loadLocalMessages(ACTION_LOCAL_PULL);
			WxLog.d(TAG, "超出服务器缓存时间，开始从本地获取消息");
		}else if(syncDurations.isEmpty()){
			// With no recorded durations, everything from offsetTime back to earliestSyncTime is
			// requested.
			syncRemoteMessages(offsetTime,earliestSyncTime);
		}else{
			// The local page is checked before any network request to see whether it can be served
			// as it is.
			List<Message> msgs = queryLocalMessages(offsetTime,
                    localMessages, msgCount, ACTION_SYNC_ALL);
			// An empty local page fills the gap starting from the oldest recorded duration.
			if (msgs.isEmpty()) {
				CloudSyncRequestTimeDuration smallest = durationManager.getFirstDuration(syncDurations);
				fixTimeLineHole(smallest.getStartTime());
			} else {
				long firstMsgTime = msgs.get(0).getTime();
				// The local page is served only if the stored durations cover the span from
				// offsetTime to its first message and it is a full page. Otherwise the gap is
				// fetched from offsetTime.
				boolean validContinuous = durationManager.isInRange(syncDurations, offsetTime, firstMsgTime);
				if(!validContinuous || msgs.size() < msgCount){
					fixTimeLineHole(offsetTime);
				}else{
					// For example, with msgCount 20, a full page whose first message is at 900,
					// offsetTime 1000, and a duration covering 1000 to 900, offsetTime becomes
					// 900. The page is reported as 1, 40 or 26 using the same rules as
					// loadLocalMessages.
					offsetTime = msgs.get(0).getTime();
					if (isInitialPull) {
						onFetchResult(1, msgs);
					} else {
						if (!isBatch) {
							onFetchResult(40, msgs);
						} else {
							if (isBatch && isTimeLineComplete) {
								onFetchResult(26, msgs);
							} else {
								onFetchResult(1, msgs);
							}
						}
					}
				}
			}
		}
	}

	protected String getTbUserId() {
		return AccountUtils.hupanIdToTbId(account.getUserId());
	}

	/**
	 * getCurrentSyncId and incrementSyncId synchronize on this instance, the same lock held by
	 * onSyncFailed and insertByTime. This keeps the id consistent between the main, worker and
	 * network callback threads.
	 */
	private synchronized  int getCurrentSyncId() {
		return syncId;
	}

	private synchronized void incrementSyncId() {
		syncId++;
	}

	protected List<Message> queryLocalMessages(long offsetTime, List<Message> localMessages, int msgCount, int action) {
		if (!isInitialPull) {
			// For these actions, when the last batch finished or the pull is not a batch, the
			// local parameter is replaced by an empty list, so this query ignores the cursor. The
			// localMessages field is left unchanged.
			if ((isTimeLineComplete || !isBatch) && (action == ACTION_LOCAL_PULL
					|| action == ACTION_REMOTE_PULL || action == ACTION_SYNC_ALL)) {
				//如果isBatch = false, 说明是全部同步策略(或同步一半)，如果isTimeLineComplete等于true，表示上次全部拉完
				localMessages = new ArrayList();
			}
			// This writes only the offsetTime field, which later queries use. This call still
			// queries with its offsetTime argument.
			if (action == ACTION_REMOTE_PULL && pendingStartTime != 0) {
				//如果有新消息，即设置offsetTime为新消息的Time
				this.offsetTime = pendingStartTime;
			}
		}

		// A completed batch timeline checked through ACTION_SYNC_ALL also ignores the cursor by
		// passing an empty list.
		return super.queryMessages(offsetTime,
				!isInitialPull && isTimeLineComplete && isBatch && action == ACTION_SYNC_ALL
						? new ArrayList<Message>() : localMessages, msgCount);
	}
}
