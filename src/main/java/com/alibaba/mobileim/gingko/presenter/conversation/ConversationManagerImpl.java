/*
 * Implements the conversation service as a thin layer over the logged-in session's message sender.
 * Nearly every call checks its input, requires the Android main thread (throwing
 * WXRuntimeException otherwise) and forwards to session.getMessageSender(). Without an attached
 * session it returns null, 0 or false instead. Listener sets are kept locally, so listeners added
 * before attachSession are registered once a session arrives. Conversation ids are built from
 * prefixes: the session id plus a user id for one-to-one chats, "tribe" plus a tribe id, "custom"
 * plus an id, and "cnhhupan" plus a user id for customer-service contacts. For those contacts the
 * chosen group is reported to the server over HTTP and cached in groupIds.
 */
package com.alibaba.mobileim.gingko.presenter.conversation;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.exception.WXRuntimeException;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.AppKeyContact;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;
import com.alibaba.mobileim.gingko.presenter.account.LoginPresenter;
import com.alibaba.mobileim.utility.AppKeyUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConversationManagerImpl implements IYWConversationService{

	/**
	 * Listeners are remembered here as well as on the sender, so attachSession can register them
	 * on a new session. The HashSet keeps each listener only once.
	 */
	private Set<IYWPushListener> pushListeners = new HashSet<IYWPushListener>();
	private Set<IYWConversationListener> conversationListeners = new HashSet<IYWConversationListener>();
	private static final String logTag = ConversationManagerImpl.class.getSimpleName();
	private LoginPresenter session;
	/**
	 * Maps "accountId---userId" to the group id last reported successfully to the server, so the
	 * same group is not reported again. Entries are only ever added.
	 */
	private Map<String,Integer> groupIds = new HashMap<String, Integer>();
	
	/**
	 * Detaches every remembered listener from the current session's sender but leaves the local
	 * sets intact, so a later attachSession registers them again.
	 */
	public void unregisterListeners() {
		if(session != null){
			ConversationListener messageSender = session.getMessageSender();

			for(IYWPushListener p : pushListeners){
				messageSender.removePushListener(p);
			}
			for(IYWConversationListener c : conversationListeners){
				messageSender.removeConversationListener(c);
			}			
		}	
	}
	
	/**
	 * Replays all remembered listeners onto the new session's sender. Passing null keeps the
	 * listeners for later. Listeners stay on an earlier session's sender unless
	 * unregisterListeners ran first.
	 */
	public void attachSession(LoginPresenter session){
		this.session = session;
		if(session != null){
			ConversationListener messageSender = session.getMessageSender();

			for(IYWPushListener p : pushListeners){
				messageSender.addPushListener(p);
			}
			for(IYWConversationListener c : conversationListeners){
				messageSender.addConversationListener(c);
			}			
		}
	}
	
	@Override
	public void addConversationListener(IYWConversationListener conversationListener) {
		// Null is ignored. Without a session the listener is only remembered, and attachSession
		// registers it later.
		if(conversationListener != null){
			WxLog.i(logTag, "addConversationListener");
			if(session != null){
				ConversationListener messageSender = session.getMessageSender();
				messageSender.addConversationListener(conversationListener);
			}
			conversationListeners.add(conversationListener);
		}
	}

	@Override
	public void addPushListener(IYWPushListener pushListener) {
		// Same pattern as addConversationListener: the listener is registered now if a session
		// exists, and remembered for later sessions either way.
		if(pushListener != null){
			WxLog.i(logTag, "addPushListener");
			if(session != null){
				ConversationListener messageSender = session.getMessageSender();
				messageSender.addPushListener(pushListener);
			}
			pushListeners.add(pushListener);
		}
	}

	@Override
	public void deleteAllConversation() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new WXRuntimeException("deleteAllConversation 方法必须在UI线程调用");
		}		
		WxLog.i(logTag, "deleteAllConversation");
		// Unread state is cleared before deletion. markAllReaded repeats the main-thread check and
		// does nothing without a session.
		markAllReaded();
		if(session != null){
			ConversationListener messageSender = session.getMessageSender();		
			messageSender.deleteAllConversation();
		}
	}

	@Override
	public void deleteConversation(YWConversation conversation) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new WXRuntimeException("deleteConversation 方法必须在UI线程调用");
		}			
		if(conversation != null){
			WxLog.i(logTag, "deleteConversation");
			// The conversation is marked read before the sender deletes it, as
			// deleteAllConversation does for all of them.
			markReaded(conversation);
			if(session != null){
				ConversationListener messageSender = session.getMessageSender();		
				messageSender.deleteConversation(conversation);
			}
		}
	}

	@Override
	public int getAllUnreadCount() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new WXRuntimeException("getAllUnreadCount 方法必须在UI线程调用");
		}			
		if(session != null){
			return session.getMessageSender().getAllUnreadCount();		
		}
		// No session means no conversations, so the count is zero.
		return 0;
	}
	
	@Override
	public YWConversation getConversationByUserId(String userId) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
		}
		if(!TextUtils.isEmpty(userId)){
			if(session != null){
				WxLog.d(logTag, "getConversationByUserId prefix=" + session.getSessionId());		
				// One-to-one conversation ids are the session id followed by the user id. With
				// session id "ab" and user "tom", the lookup key is "abtom".
				return session.getMessageSender().getConversation(session.getSessionId()+userId);
			}
		}
		return null;
	}
	
	/**
	 * @param eServiceSetting 客服
	 * @return 返回可能为null
	 */
	@Override
	public YWConversation getConversation(EServiceContact eServiceSetting) {
		if(eServiceSetting == null){
			Log.e("YWConversationManagerImpl","eServiceSetting is null!");
			return null;
		}
		
		final int groupId = eServiceSetting.groupId;	
		final String userId =  eServiceSetting.userId;
		if(TextUtils.isEmpty(userId)){
			Log.e("YWConversationManagerImpl","eServiceSetting userId is empty!");
			return null;
		}
		
		// Only a positive group id triggers the server notification; zero or a negative value goes
		// straight to the lookup.
		if(groupId > 0){
			//如果可以不出现告诉服务器的过程
			final String key = session.getAccountId()+"---"+ userId;
			Integer cachedGroupId = groupIds.get(key);
			
			// Reports when this account/user pair has no cached group or a different one, e.g.
			// cached 3 and requested 5. The cache is written only in onSuccess, so a failed or
			// still-pending request is sent again on the next call. After success, a repeat call
			// with 5 sends nothing.
			if(cachedGroupId == null || (cachedGroupId != null && cachedGroupId != groupId)){
				StringBuilder url = new StringBuilder(HttpChannel.getConversationNetworkSplitDomain());
				// fromId is the account id with its session-id part replaced by "cntaobao"; toId
				// is "cntaobao" plus the contact's user id. Both are URL-encoded.
				url.append("fromId=").append(URLEncoder.encode(session.getAccountId().replace(session.getSessionId(), "cntaobao")));
				url.append("&toId=").append(URLEncoder.encode("cntaobao"+userId));
				url.append("&groupid=").append(groupId);
				// The request is asynchronous, so the conversation below is returned before the
				// server has answered.
				HttpChannel.getInstance().asyncGetRequest(url.toString(), null, new IWxCallback() {
					
					@Override
					public void onSuccess(Object... result) {
						Log.e("YWConversationManagerImpl",result == null ? null:result.toString());
						groupIds.put(key, groupId);
					}
					
					@Override
					public void onProgress(int progress) {
						
					}
					
					@Override
					public void onError(int errCode, String description) {
						Log.e("YWConversationManagerImpl","onError:"+description);
					}
				});
			}
		}
		
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
		}
		if(TextUtils.isEmpty(userId)){
			return null;
		}
		if(session != null){
			WxLog.d(logTag, "getConversationByUserId prefix=" + session.getSessionId());
			// Customer-service conversations use the fixed "cnhhupan" prefix instead of the
			// session id.
			return session.getMessageSender().getConversation("cnhhupan" + userId);
		}
		return null;
	}
	
	/**
	 * @param userId 一般来说是单聊
	 * @return 返回可能为null
	 */
	@Override
	public YWConversation getConversation(String userId) {
		return getConversationByUserId(userId);
	}
	
	@Override
	public YWConversation getConversation(long tribeId) {
		// Tribe ids become conversation ids such as "tribe42" for tribe 42.
		return getConversationByConversationId("tribe" + tribeId); 
	}

	@Override
	public YWConversation getConversationByConversationId(String conversationId){
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
		}
		if(!TextUtils.isEmpty(conversationId)){
			if(session != null){
				return session.getMessageSender().getConversation(conversationId);
			}
		}
		return null;
	}
	
	@Override
	@Deprecated
	public YWConversation getConversationById(String conversationId){			
		return getConversationByConversationId(conversationId);
	}


	@Override
	public YWConversation getCustomConversation(String conversationId) {		
		// Custom conversations are keyed by "custom" plus the caller's id.
		return getConversationByConversationId("custom" + conversationId); 
	}

	/**
	 * Creator handed out by getConversationCreater. Each method builds a conversation id and
	 * delegates to getOrCreateConversation, so all of them inherit its main-thread rule.
	 */
	private YWConversationCreater conversationCreater = new YWConversationCreater() {
		
		private void checkLoggedIn(){
			// Throws only when IMChannel.DEBUG is set. Otherwise a missing session makes
			// getOrCreateConversation return null.
			if(session == null && IMChannel.DEBUG){
				throw new IllegalStateException("创建会话必须先调用登录");
			}	
		}
		
		
		/**
		 * @param eServiceSetting 客服
		 * @return 返回可能为null
		 */
		@Override
		public YWConversation createConversation(EServiceContact eServiceSetting) {
			final int groupId = eServiceSetting.groupId;	
			final String userId = eServiceSetting.userId;
			if(TextUtils.isEmpty(userId)){
				Log.e("YWConversationManagerImpl","eServiceSetting userId is empty!");
				return null;
			}
			// Same group reporting and shared groupIds cache as getConversation(EServiceContact),
			// except that fromId is the unmodified account id and the query parameter is spelled
			// groupId.
			if(groupId > 0){
				//如果可以不出现告诉服务器的过程
				final String key = session.getAccountId()+"---"+ userId;
				Integer cachedGroupId = groupIds.get(key);
				
				if(cachedGroupId == null || (cachedGroupId != null && cachedGroupId != groupId)){
					StringBuilder url = new StringBuilder(HttpChannel.getConversationNetworkSplitDomain());
					url.append("fromId=").append(URLEncoder.encode(session.getAccountId()));
					url.append("&toId=").append(URLEncoder.encode("cntaobao"+userId));
					url.append("&groupId=").append(groupId);
					HttpChannel.getInstance().asyncGetRequest(url.toString(), null, new IWxCallback() {
						
						@Override
						public void onSuccess(Object... result) {
							Log.e("YWConversationManagerImpl",result == null ? null:result.toString());
							groupIds.put(key, groupId);
						}
						
						@Override
						public void onProgress(int progress) {
							
						}
						
						@Override
						public void onError(int errCode, String description) {
							Log.e("YWConversationManagerImpl","onError:"+description);
						}
					});
				}
			}
			
			checkLoggedIn();
			return getOrCreateConversation("cnhhupan" + userId, YWConversationType.P2P); 
		}
		
		@Override
		public YWConversation createConversationIfNotExist(IYWContact targetContact) {
			
			checkLoggedIn();

			// For an AppKeyContact the id prefix comes from the contact itself, falling back to
			// one derived from its app key. The derived prefix is stored on the contact, so later
			// calls take the first branch.
			if(targetContact instanceof AppKeyContact){
				AppKeyContact fullContact = (AppKeyContact) targetContact;
				String appKey = fullContact.getPrefix();
				if(!TextUtils.isEmpty(appKey)){
					return getOrCreateConversation(appKey + fullContact.getUserId(), YWConversationType.P2P); 
				}else{
					appKey = AppKeyUtil.getPrefix(fullContact.getAppKey());
					if(!TextUtils.isEmpty(appKey)){
						YWConversation conversation = getOrCreateConversation(appKey + fullContact.getUserId(), YWConversationType.P2P); 
						fullContact.setPrefix(appKey);
						return conversation;
					}else{
						// Neither source gave a prefix, so no conversation id can be built and
						// null is returned.
						WxLog.e(logTag,"appKey错误，请仔细检查appKey");
						return null;
					}					
				}
			}
			// Other contacts are addressed with the current session's own prefix.
			return getOrCreateConversation(session.getSessionId() + targetContact.getUserId(), YWConversationType.P2P); 
		}

		@Override
		public YWConversation createConversationIfNotExist(String userId) {
			checkLoggedIn();
			return getOrCreateConversation(session.getSessionId() + userId, YWConversationType.P2P); 
		}

		@Override
		public YWConversation createTribeConversation(long tribeId) {
			checkLoggedIn();
			return getOrCreateConversation("tribe" + tribeId, YWConversationType.Tribe); 
		}


	}; 
	
	/**
	 * Shared creation path. Ids accepted by AccountUtils.isCnTaobaoUserId are rewritten with
	 * tbIdToHupanId before the sender finds or creates the conversation, so both id forms reach
	 * the same conversation. The type is passed as its numeric value.
	 */
	public YWConversation getOrCreateConversation(String conversationId, YWConversationType type) {
		if(Looper.myLooper() != Looper.getMainLooper()){
			throw new WXRuntimeException("createConversationIfNotExist 方法必须在UI线程调用");
		}		
		if(!TextUtils.isEmpty(conversationId)){

			WxLog.i(logTag, "createConversationIfNotExist");
			if (session != null) {
				if( AccountUtils.isCnTaobaoUserId(conversationId) ) {
					conversationId = AccountUtils.tbIdToHupanId( conversationId );
				} 

				return session.getMessageSender().getOrCreateConversation(conversationId,type.getValue());
			}
		}
		return null;
	}


	@Override
	public YWConversationCreater getConversationCreater() {
		// Always the same creator instance, which reads the session field at call time.
		return conversationCreater;
	}

	@Override
	public void markAllReaded() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new WXRuntimeException("markAllReaded 方法必须在UI线程调用");
		}		
		WxLog.i(logTag, "markAllReaded");
		if(session != null){
			session.getMessageSender().markAllReaded();		
		}
	}

	@Override
	public void markReaded(YWConversation conversation) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new WXRuntimeException("markReaded 方法必须在UI线程调用");
		}		
		if(conversation != null){
			WxLog.i(logTag, "markReaded");
			if(session != null){
				session.getMessageSender().markReaded(conversation);		
			}
		}
	}

	@Override
	public void removeConversationListener(IYWConversationListener conversationListener) {
		if(conversationListener != null){
			WxLog.i(logTag, "removeConversationListener");
			if(session != null){
				ConversationListener messageSender = session.getMessageSender();
				messageSender.removeConversationListener(conversationListener);
			}
			conversationListeners.remove(conversationListener);
		}
	}

	@Override
	public void removePushListener(IYWPushListener pushListener) {
		if(pushListener != null){
			WxLog.i(logTag, "removePushListener");
			if(session != null){
				ConversationListener messageSender = session.getMessageSender();
				messageSender.removePushListener(pushListener);
			}
			pushListeners.remove(pushListener);
		}

	}

	@Override
	public void removeTopConversation(YWConversation conversation) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new WXRuntimeException("removeTopConversation 方法必须在UI线程调用");
		}						
		if(conversation != null){
			if(session != null){
				// Unpinning and pinning share setTopConversation with a boolean flag; no callback
				// is supplied.
				session.getMessageSender().setTopConversation(conversation,false,null);
			}
		}
	}

	@Override
	public void setTopConversation(YWConversation conversation) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new WXRuntimeException("setTopConversation 方法必须在UI线程调用");
		}				
		if(conversation != null){
			if(session != null){
				session.getMessageSender().setTopConversation(conversation,true,null);
			}
		}
	}

	@Override
	public List<YWConversation> getConversationList() {
		// Unlike most methods here, this one has no main-thread check. Without a session it
		// returns null, not an empty list.
		if(session != null){
			return session.getMessageSender().getConversationList();			
		}
		return null;
	}

	@Override
	public boolean updateOrCreateCustomConversation(
			YWCustomConversationUpdateModel convUpdateModel) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
		}		
		// convUpdateModel is dereferenced, so it must not be null. An empty identity or a missing
		// session yields false.
		if(!TextUtils.isEmpty(convUpdateModel.getIdentity())){
			if(session != null){
				return session.getMessageSender().updateOrCreateCustomConversation(convUpdateModel);
			}
		}
		return false;
	}
	
}
