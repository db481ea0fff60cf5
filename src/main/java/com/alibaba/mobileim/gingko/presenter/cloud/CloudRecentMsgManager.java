/*
 * Fetches recent cloud messages for a list of conversations and reports them through one
 * IWxCallback. loadMessages hands a copy of the list to a worker thread. The worker sends one
 * batch request for up to 40 P2P or shop conversations and one request per tribe, each starting no
 * earlier than 30 days back and no earlier than the cached sync ranges allow. Network callbacks
 * repost to the worker thread to convert and merge messages, then post results to the main thread,
 * where pendingCount counts down the outstanding conversations. When the count reaches zero,
 * nothing could be requested, or the two-minute timeout fires, the singleton is recycled: its
 * callback is cleared and its worker thread quit.
 */
package com.alibaba.mobileim.gingko.presenter.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.alibaba.mobileim.channel.ChannelAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.cloud.itf.CloudSyncRequestTimeDuration;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.ChannelMessage;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.message.Message;
import com.alibaba.mobileim.gingko.presenter.conversation.BaseConversation;
import com.alibaba.mobileim.gingko.presenter.conversation.TribeConversationListener;
import com.alibaba.mobileim.gingko.presenter.message.MessageStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudRecentMsgManager
		implements com.alibaba.mobileim.gingko.presenter.cloud.RecentMessageManager {
	/**
	 * Status for a load that requests nothing, because the list is null or holds no usable tribe,
	 * P2P or shop conversation.
	 */
	private static final int LOAD_MSG_STATUS_FAILED = 3;
	/**
	 * Returned when requests went out; results then arrive asynchronously, so the worker task does
	 * not call finishLoad.
	 */
	private static final int LOAD_MSG_STATUS_PENDING = 6;
	/**
	 * Upper bound on P2P and shop conversations in one batch request; any extra ones are neither
	 * sent nor counted.
	 */
	private static final int MAX_WORKER_TASKS = 40;
	/**
	 * Multiplied by TIMEOUT_MULTIPLE_OF_MINUTES this gives the load timeout: 2 * 60000 = 120000
	 * ms.
	 */
	private static final int NOTIFY_TIMEOUT_MAX_MINUTES = 2;
	private static final int TIMEOUT_MULTIPLE_OF_MINUTES = 60000;
	/**
	 * Single shared manager; recycle sets it back to null, so the next getInstance builds a fresh
	 * one with a new worker thread.
	 */
	private static CloudRecentMsgManager instance;
	private String userId;
	/**
	 * Callback of the running load; non-null means a load is in progress, and release clears it.
	 */
	private IWxCallback callback;
	private ChannelAccount channel;
	private Context context;
	private MessageStore messageManager;
	private int msgType = 0;
	// 仅限于在主线程使用
	private int pendingCount = 0;
	// Number of P2P conversations in the current batch request, set on the worker thread
	private int p2pPendingCount = 0;

	// 线程相关字段
	private HandlerThread workerThread = new HandlerThread("CloudRecentMsgMgr");
	/**
	 * Runs loadConversations and the parsing of sync results off the main thread.
	 */
	private Handler workerHandler;
	/**
	 * Every change to pendingCount and every callback call is posted here, so they run one at a
	 * time on the main thread.
	 */
	private Handler mainHandler;
	/**
	 * Elapsed-realtime marks taken when the tribe and P2P requests start; the UT events report the
	 * time since them.
	 */
	private long tribeStartTime;
	private long p2pStartTime;
	
	/**
	 * Posted 120000 ms after loadMessages unless a finishing path removes it; it recycles without
	 * calling the callback.
	 */
	private Runnable timeoutTask = new Runnable() {
		public void run() {
			recycle();
		}
	};

	/**
	 * Cursor from the last P2P batch result (result[0]); written on the worker thread, passed to
	 * callback.onSuccess, and reset to 0 on the main thread when a batch ends.
	 */
	private long syncCursor = 0;

	/**
	 * The worker thread is started before its looper is read, because getLooper on an unstarted
	 * HandlerThread returns null.
	 */
	private CloudRecentMsgManager(Context context, ChannelAccount channelAccount) {
		this.context = context;
		this.workerThread.start();
		this.workerHandler = new Handler(this.workerThread.getLooper());
		this.mainHandler = new Handler(this.context.getMainLooper());
		this.userId = channelAccount.getUserId();
		this.channel = channelAccount;
		this.messageManager = new MessageStore(this.context, this.userId);
	}

	/**
	 * Adds the conversation only for msgType 0 or 1; any other msgType, or a null list, adds
	 * nothing, so loadConversations then counts 0 and returns LOAD_MSG_STATUS_FAILED.
	 */
	private void addByType(int type, List<YWConversation> list, YWConversation conversation) {
		if (list == null) {
			return;
		}
		switch (type) {
		case 1:
			list.add(conversation);
			break;
		case 0:
			list.add(conversation);
			break;
		}
	}

	/**
	 * Runs on the worker thread. Tribes are kept only if they implement TribeConversationListener,
	 * P2P and SHOP share one list, and other types are dropped. For 55 P2P and 3 tribes the
	 * pending count is 3 + min(55, 40) = 43.
	 */
	private int loadConversations(int msgType, List<YWConversation> csvList) {
		if (csvList == null) {
			return LOAD_MSG_STATUS_FAILED;
		}
		WxLog.d("myg", "csvList = " + csvList.size());
		List<YWConversation> p2pList = new ArrayList<YWConversation>();
		List<YWConversation> tribeList = new ArrayList<YWConversation>();
		for (YWConversation csvItem : csvList){
			// The cast requires every item to be a BaseConversation; any other YWConversation
			// throws ClassCastException here.
			YWConversationType yWConversationType = ((BaseConversation)csvItem).getConversationType();			
			WxLog.d("myg", "conversationType = " + yWConversationType.toString());
			switch(yWConversationType) {
			case Tribe :
			{
				if(csvItem instanceof TribeConversationListener) {
					addByType(msgType, tribeList, csvItem);
				}
			}
			break;
			case P2P :
			case SHOP :
			{
				addByType(msgType, p2pList, csvItem);
			}
			break;
			}
		}
		int tribeSize = tribeList.size();
		int p2pSize = Math.min(p2pList.size(), MAX_WORKER_TASKS);
		WxLog.d("myg", "P2Psize = " + p2pSize + ", TribeSize = " + tribeSize);
		if (p2pSize + tribeSize == 0) {
			return LOAD_MSG_STATUS_FAILED;
		}
		// Posted to the main thread before any request is sent, so the count is set before any
		// result, which is also posted there, can lower it.
		setPendingCount(tribeSize + p2pSize);
		this.msgType = msgType;
		syncP2PMessages(p2pList);
		syncTribeMessages2(tribeList);
		return LOAD_MSG_STATUS_PENDING;
	}

	/**
	 * Lazily creates the singleton; while it exists, later calls ignore their context and account.
	 */
	public static CloudRecentMsgManager getInstance(Context context, ChannelAccount channelAccount) {
		if (instance == null) {
			instance = new CloudRecentMsgManager(context, channelAccount);
		}
		return instance;
	}

	/**
	 * Extends the cached sync ranges of one conversation with startTime to endTime and returns
	 * them. With save, already stored messages are filtered out and the ranges are persisted; the
	 * P2P path passes false and only keeps the returned list.
	 */
	private List<CloudSyncRequestTimeDuration> mergeTimeline(boolean withSender, long startTime,
			long endTime, List<ChannelMessage> messages, String conversationId, boolean save) {
		List<CloudSyncRequestTimeDuration> durations = CloudSyncTimeCache.getInstance()
				.getSyncDurations(conversationId, this.userId, this.context);

		int recvSize = 0;
		// A full page of 20, the page size both sync requests ask for, replaces endTime with the
		// time of the last message in the list; fewer messages keep the requested bound.
		if (messages != null && false == messages.isEmpty() && messages.size() >= 20) {
			endTime = messages.get(messages.size() - 1).getTime();
			recvSize = messages.size();
		}

		StringBuilder action = new StringBuilder();
		action.append(conversationId).append("dev.sync 合并时间 ").append("startTime == ")
				.append(startTime).append(" endTime == ").append(endTime)
				.append(" list.size() == ").append(recvSize);
		WxLog.d("bindTimeLine", action.toString());
		CloudSyncTimeCache.getInstance().updateDurations(durations, startTime, endTime);

		if (save) {
			if (withSender) {
				CloudMessageManager.filterExistingMessagesWithSender(messages, this.context,
						conversationId, this.userId, true, true);
			} else {
				CloudMessageManager.filterExistingMessages(messages, this.context, conversationId,
						this.userId, true);
			}
			CloudSyncTimeCache.getInstance().saveDurations(conversationId, durations, this.userId,
					this.context);
		}

		// Marks the conversation in the shared ConversationIdCache whether or not anything was
		// saved.
		ConversationIdCache.add(conversationId);

		return durations;
	}

	/**
	 * Resets the count and the cursor for a new batch, on the main thread where pendingCount is
	 * read and written.
	 */
	private void setPendingCount(final int count) {
		this.mainHandler.post(new Runnable() {
			public void run() {
				CloudRecentMsgManager.this.pendingCount = count;
				CloudRecentMsgManager.this.syncCursor = 0L;
			}
		});
	}

	/**
	 * Subtracts all but one conversation of a failed P2P batch; the caller then calls onTaskError,
	 * which takes away the last one.
	 */
	private void settleP2PPending(final int count) {
		this.mainHandler.post(new Runnable() {
			public void run() {
				CloudRecentMsgManager.this.pendingCount -= count;
			}
		});
	}

	// 单个任务出错
	private void onTaskError(final int status, final String data) {
		// Forwards status and data to onError; if this was the last outstanding task, it closes
		// the batch with onSuccess carrying data, cancels the timeout, resets state and recycles.
		this.mainHandler.post(new Runnable() {
			public void run() {
				CloudRecentMsgManager.this.pendingCount--;
				if (CloudRecentMsgManager.this.callback != null)
					CloudRecentMsgManager.this.callback.onError(status, data);
				if ((CloudRecentMsgManager.this.pendingCount == 0)
						&& (CloudRecentMsgManager.this.callback != null)) {
					WxLog.d("", "dev.sync 批量请求消息全部结束 部分失败");
					CloudRecentMsgManager.this.callback.onSuccess(new Object[] { data });
					CloudRecentMsgManager.this.mainHandler
							.removeCallbacks(CloudRecentMsgManager.this.timeoutTask);
					CloudRecentMsgManager.this.syncCursor = 0L;
					CloudRecentMsgManager.this.pendingCount = 0;
					recycle();
				}
			}
		});
	}

	/**
	 * Reports {conversationId: list}, or an empty map when either is null, together with the
	 * current syncCursor, and closes the batch as onTaskError does once the count reaches 0.
	 */
	private void onTaskSuccess(final String conversationId, final List<Message> list, final String data) {
		this.mainHandler.post(new Runnable() {
			public void run() {
				Map<String, List<Message>> result = new HashMap<String, List<Message>>();
				CloudRecentMsgManager.this.pendingCount--;
				if ((conversationId != null) && (list != null)) {
					result.put(conversationId, list);
				}
				if (CloudRecentMsgManager.this.callback != null) {
					CloudRecentMsgManager.this.callback.onSuccess(
							CloudRecentMsgManager.this.syncCursor, result, data);
				}
				if ((CloudRecentMsgManager.this.pendingCount == 0)
						&& (CloudRecentMsgManager.this.callback != null)) {
					WxLog.d("", "dev.sync 批量请求消息全部结束 成功");
					CloudRecentMsgManager.this.callback.onSuccess();
					CloudRecentMsgManager.this.mainHandler
							.removeCallbacks(CloudRecentMsgManager.this.timeoutTask);
					CloudRecentMsgManager.this.syncCursor = 0L;
					CloudRecentMsgManager.this.pendingCount = 0;
					recycle();
				}
			}
		});
	}

	/**
	 * Sends one request per tribe, each asking for up to 20 messages between startTime and now, in
	 * seconds.
	 */
	private void syncTribeMessages2(List<YWConversation> tribeList) {
		if (tribeList == null || tribeList.isEmpty()) {
			return;
		}

		Map<String, Long> startTimes = new HashMap<String, Long>();
		this.tribeStartTime = SystemClock.elapsedRealtime();
		for (YWConversation tribeCsv : tribeList) {
			String conversationId = tribeCsv.getConversationId();
			long endTime = System.currentTimeMillis() / 1000L;
			// 最多回溯 30 天（秒）
			long startTime = endTime - 2592000L;

			List<CloudSyncRequestTimeDuration> durations = CloudSyncTimeCache.getInstance()
					.getSyncDurations(conversationId, this.userId, this.context);
			// Only the first cached range is checked. Example: now = 1,700,000,000 gives a bound
			// of 1,697,408,000; a first range starting at 1,699,000,000 moves startTime to
			// 1,699,000,000.
			if (!durations.isEmpty() && durations.get(0).getStartTime() > startTime) {
				startTime = durations.get(0).getStartTime();
			}

			startTimes.put(conversationId, startTime);

			if (tribeCsv instanceof TribeConversationListener) {
				long tribeId = ((TribeConversationListener) tribeCsv).getTribeId();
				IWxCallback callback = new TribeSyncCallback(endTime, startTime, conversationId);
				HttpChannel.getInstance().syncTribeMessages(this.channel, Long.valueOf(tribeId),
						endTime, startTime, 20, null, false, callback);
			}
		}
	}

	// 单聊批量同步成功时调用
	private void onBatchSuccess(final Map<String, List<Message>> result) {
		// A single batch result settles every requested P2P conversation at once, so the count is
		// reduced by the requested P2P count, and <= 0 guards against overshooting. An empty
		// result is not delivered, but still settles the count.
		final int settled = this.p2pPendingCount;
		// settled is read on the worker thread before posting, because p2pPendingCount is written
		// on that thread.
		this.mainHandler.post(new Runnable() {
			public void run() {
				pendingCount = pendingCount - settled;
				if (callback != null && result != null && !result.isEmpty()) {
					callback.onSuccess(
							new Object[] { Long.valueOf(CloudRecentMsgManager.this.syncCursor),
									result, "" });
				}
				if (pendingCount <= 0 && callback != null) {
					WxLog.d("", "dev.sync 批量请求消息全部结束 成功");
					callback.onSuccess();
					mainHandler.removeCallbacks(timeoutTask);
					CloudRecentMsgManager.this.syncCursor = 0L;
					pendingCount = 0;
					recycle();
				}
			}
		});
	}

	/**
	 * Static so timeoutTask and the finishing paths can drop the singleton; a second call does
	 * nothing because instance is already null.
	 */
	private static void recycle() {
		if (instance != null) {
			WxLog.d("recycleMgr", "dev.sync 回收同步最近消息管理器");
			instance.release();
			instance = null;
		}
	}

	/**
	 * Ends a load that sent no request: notifies the callback according to status, cancels the
	 * timeout, resets state and recycles.
	 */
	private void finishLoad(final int status, final String data) {
		this.mainHandler.post(new Runnable() {
			public void run() {
				if(status == LOAD_MSG_STATUS_FAILED) {
					if (CloudRecentMsgManager.this.callback != null) {
						CloudRecentMsgManager.this.callback.onSuccess(new Object[] { data });
					}
				}else {
					if (CloudRecentMsgManager.this.callback != null) {
						CloudRecentMsgManager.this.callback.onError(status, data);
					}
				}
				CloudRecentMsgManager.this.mainHandler
						.removeCallbacks(CloudRecentMsgManager.this.timeoutTask);
				CloudRecentMsgManager.this.syncCursor = 0L;
				CloudRecentMsgManager.this.pendingCount = 0;
				recycle();
			}
		});
	}

	/**
	 * Caps the batch at MAX_WORKER_TASKS (40) conversations; any beyond that are not requested
	 * and not counted in pendingCount.
	 */
	private void syncP2PMessages(List<YWConversation> p2pCsvList) {
		if (p2pCsvList == null || p2pCsvList.isEmpty())
			return;

		Map<String, Long> startTimes = new HashMap<String, Long>();
		if (msgType == 1) {
		}
		// 同步最近联系人消息
		for (int i = 0, n = p2pCsvList.size(); i < n; i++) {
			if (i == MAX_WORKER_TASKS) {
				break;
			}
			YWConversation localYWConversation = p2pCsvList.get(i);
			String conversationId = ((BaseConversation)localYWConversation).getConversationId();
			// 最多回溯 30 天（秒）
			long startTime = System.currentTimeMillis() / 1000L - 2592000L;
			List<CloudSyncRequestTimeDuration> durations = CloudSyncTimeCache.getInstance()
					.getSyncDurations(conversationId, this.userId, this.context);
			if (!durations.isEmpty() && durations.get(0).getStartTime() > startTime) {
				startTime = durations.get(0).getStartTime();
			}
			// Hupan-form ids are sent as Taobao ids, and P2PSyncCallback maps them back with
			// tbIdToHupanId, so the startTimes keys match the keys the server returns.
			if (AccountUtils.isCnhHupanUserId(conversationId)) {
				conversationId = AccountUtils.hupanIdToTbId(conversationId);
			}
			startTimes.put(conversationId, startTime);
		}

		// Set after the loop; min(size, 40) equals the P2P share that loadConversations added to
		// pendingCount.
		this.p2pPendingCount = Math.min(p2pCsvList.size(), MAX_WORKER_TASKS);
		this.p2pStartTime = SystemClock.elapsedRealtime();
		IWxCallback callback = new P2PSyncCallback(startTimes);
		// A single request covers every collected conversation, up to 20 messages each, so its one
		// callback settles all of them.
		HttpChannel.getInstance().syncBatchP2PMessages(this.channel, startTimes, 20, callback);
	}

	/**
	 * Converts each message through MessageStore, drops those convert returns null for, and marks
	 * the rest read; a null or empty list yields an empty list.
	 */
	private List<Message> convertMessages(List<ChannelMessage> list) {
		List<Message> needUpdateUI = new ArrayList<Message>();
		// 转换后的消息
		List<Message> messages = new ArrayList<Message>();
		if (null != list && list.size() > 0) {
			for (ChannelMessage c : list) {
				Message message = this.messageManager.convert(c, null);
				if (null != message) {
					message.setHasRead(YWMessageType.ReadState.read);
					needUpdateUI.add(message);
					messages.add(message);
				}
			}
		}

		return messages;
	}

	/**
	 * Clearing callback makes main-thread tasks that run later skip their callback calls; quitting
	 * the looper stops the worker thread, so this instance cannot run worker tasks again.
	 */
	private void release() {
		this.callback = null;
		if (this.workerThread != null) {
			this.workerThread.quit();
		}
	}

	/**
	 * If a load is running, reports progress 50 to that load's callback and returns without
	 * keeping the new one. Otherwise it stores the callback, reports 0, arms the 120000 ms timeout
	 * and gives the worker a copy of the list, so later changes to the caller's list do not affect
	 * the load.
	 */
	@Override
	public void loadMessages(final int msgType, final List<YWConversation> list,
			IWxCallback callback) {
		WxLog.d("", "dev.sync loadMsgType == " + msgType + " start");
		if (this.callback != null) {
			this.callback.onProgress(50);
			return;
		}
		this.callback = callback;
		callback.onProgress(0);

		// A null or empty list finishes at once with LOAD_MSG_STATUS_FAILED, before any timeout is
		// armed.
		if (list == null || list.isEmpty()) {
			finishLoad(LOAD_MSG_STATUS_FAILED, null);
			return;
		}
		final List<YWConversation> copy = new ArrayList<YWConversation>(list);

		this.mainHandler.postDelayed(this.timeoutTask,
				NOTIFY_TIMEOUT_MAX_MINUTES * TIMEOUT_MULTIPLE_OF_MINUTES);
		this.workerHandler.post(new Runnable() {
			public void run() {
				WxLog.d("", "dev.sync loadMsgType == " + msgType + " startloadMsgs");
				int i = loadConversations(msgType, copy);
				// Pending loads finish later through the result callbacks; only a load that sent
				// nothing is finished here.
				if (i == LOAD_MSG_STATUS_PENDING) {
					return;
				}
				finishLoad(i, null);
			}
		});
	}

	// 讨论组同步回调
	class TribeSyncCallback implements IWxCallback {

		private long startTime = 0;
		private long endTime = 0;
		private String conversationId = null;

		public TribeSyncCallback(long endTime, long startTime, String conversationId) {
			this.startTime = endTime;
			this.endTime = startTime;
			this.conversationId = conversationId;
		}

		/**
		 * A network failure counts the tribe down with status 5 and logs a failed UT event timed
		 * from tribeStartTime.
		 */
		@Override
		public void onError(int code, String info) {
			CloudRecentMsgManager.this.onTaskError(5, this.conversationId);
			UTWrapper.commitCustomUTEvent("Page_SessionList", 65119, true, null, "0",
					String.valueOf(SystemClock.elapsedRealtime()
							- CloudRecentMsgManager.this.tribeStartTime), null);
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onSuccess(final Object... result) {
			// The work is reposted to the worker thread, so conversion and storage run there
			// rather than on the thread that delivered the result.
			CloudRecentMsgManager.this.workerHandler.post(new Runnable() {
				public void run() {
					// Expects exactly {List<ChannelMessage>, String}; any other shape is counted
					// down as an error.
					if (result == null || result.length != 2) {
						CloudRecentMsgManager.this
								.onTaskError(5, TribeSyncCallback.this.conversationId);
						UTWrapper
								.commitCustomUTEvent("Page_SessionList", 65119, true, null, "0",
										String.valueOf(SystemClock.elapsedRealtime()
												- CloudRecentMsgManager.this.tribeStartTime), null);
						return;
					}
					List<ChannelMessage> list = (List<ChannelMessage>) result[0];
					String data = (String) result[1];

					List<Message> messages = CloudRecentMsgManager.this.convertMessages(list);
					// save = true filters stored messages and persists the range before the count
					// goes down.
					CloudRecentMsgManager.this.mergeTimeline(false,
							TribeSyncCallback.this.startTime, TribeSyncCallback.this.endTime,
							list, TribeSyncCallback.this.conversationId, true);
					CloudRecentMsgManager.this.onTaskSuccess(
							TribeSyncCallback.this.conversationId, messages, data);
					UTWrapper.commitCustomUTEvent("Page_SessionList", 65119, false, null, "1",
							String.valueOf(SystemClock.elapsedRealtime()
									- CloudRecentMsgManager.this.tribeStartTime), null);
				}
			});
		}
	}

	// P2P消息同步回调
	private class P2PSyncCallback implements IWxCallback {
		/**
		 * Server keys that were requested, each with its start time; entries the server returns
		 * for other keys are skipped.
		 */
		private Map<String, Long> startTimes;

		public P2PSyncCallback(Map<String, Long> startTimes) {
			this.startTimes = startTimes;
		}

		@Override
		public void onError(int code, String errorInfo) {
			// Status 4 marks a P2P batch failure. A single error settles the pending count of
			// every conversation the batch covered.
			settleP2PPending(CloudRecentMsgManager.this.p2pPendingCount - 1);
			CloudRecentMsgManager.this.onTaskError(4, userId);
			long duration = SystemClock.elapsedRealtime()
					- CloudRecentMsgManager.this.p2pStartTime;
			Map<String, String> map = new HashMap<String, String>();
			map.put("code", String.valueOf(code));
			UTWrapper.commitCustomUTEvent("Page_SessionList", 65118, true, null, "0",
					String.valueOf(duration), map);
		}

		@Override
		public void onProgress(int progress) {
		}

		// result: {Long cursor, Map<String, List<ChannelMessage>> serverMsgs, Map<String, String> lastSeqs, ...}
		@Override
		public void onSuccess(final Object... result) {
			CloudRecentMsgManager.this.workerHandler.post(new Runnable() {
				public void run() {
					long start = System.currentTimeMillis();
					try {
						// Exactly four results are required; any other shape takes the same error
						// path as onError.
						if (result != null && result.length == 4) {
							syncCursor = (Long) result[0];
							Map<String, List<ChannelMessage>> syncRmsRawResult = new HashMap<String, List<ChannelMessage>>();
							Map<String, List<CloudSyncRequestTimeDuration>> syncRmsServerTimeDurations = new HashMap<String, List<CloudSyncRequestTimeDuration>>();
							Map<String, List<ChannelMessage>> serverMsgs = (Map<String, List<ChannelMessage>>) result[1];
							Map<String, String> lastSeqs = (Map<String, String>) result[2];
							// With no messages, one conversation is settled through onTaskSuccess
							// and p2pPendingCount is lowered first, so onBatchSuccess settles the
							// rest: for 5 requested, 1 + 4 = 5.
							if (serverMsgs == null || serverMsgs.isEmpty()) {
								onTaskSuccess(null, null, null);
								CloudRecentMsgManager.this.p2pPendingCount--;
							} else {
								for (Map.Entry<String, List<ChannelMessage>> entry : serverMsgs
										.entrySet()) {
									String userId = (String) entry.getKey();
									String serverUserId = userId;
									List<ChannelMessage> msgs = entry.getValue();
									if (!P2PSyncCallback.this.startTimes.containsKey(serverUserId)) {
										continue;
									}
									String lastSeq = null;
									if (lastSeqs != null && lastSeqs.containsKey(serverUserId)) {
										lastSeq = (String) lastSeqs.get(serverUserId);
									}
									// Taobao-form keys are turned back into the hupan form that
									// syncP2PMessages converted from.
									if (AccountUtils.isCnTaobaoUserId(serverUserId)) {
										userId = AccountUtils.tbIdToHupanId(serverUserId);
									}
									syncRmsRawResult.put(userId, msgs);
									List<CloudSyncRequestTimeDuration> newList = mergeTimeline(true,
											syncCursor,
											((Long) startTimes.get(serverUserId)).longValue(), msgs,
											userId, false);
									syncRmsServerTimeDurations.put(userId, newList);
								}
							}
							// Receives only the raw lists collected above, so the map is empty
							// when the server returned nothing.
							Map<String, List<Message>> newMessages = CloudMessageManager
									.mergeSyncResults(context, syncRmsRawResult, null, userId);
							onBatchSuccess(newMessages);
							UTWrapper.commitCustomUTEvent("Page_SessionList", 65118, false, null, "1",
									String.valueOf(SystemClock.elapsedRealtime()
											- CloudRecentMsgManager.this.p2pStartTime), null);
						} else {
							settleP2PPending(CloudRecentMsgManager.this.p2pPendingCount - 1);
							CloudRecentMsgManager.this.onTaskError(4, userId);
							UTWrapper
									.commitCustomUTEvent("Page_SessionList", 65118, true, null, "0",
											String.valueOf(SystemClock.elapsedRealtime()
													- CloudRecentMsgManager.this.p2pStartTime), null);
						}
					} catch (Throwable e) {
						// Any exception while parsing or merging, such as a failed cast, is
						// handled like a failed batch.
						WxLog.d("CloudConversationRecentMsgMgr", e.getMessage());
						settleP2PPending(CloudRecentMsgManager.this.p2pPendingCount - 1);
						onTaskError(4, userId);
						UTWrapper
								.commitCustomUTEvent("Page_SessionList", 65118, true, null, "0",
										String.valueOf(SystemClock.elapsedRealtime()
												- CloudRecentMsgManager.this.p2pStartTime), null);
					}
					long end = System.currentTimeMillis() - start;
					WxLog.d("P2PMessageCallback ", "" + end);
				}
			});
		}
	}
}
