/*
 * Group-chat presenter that replaces the base message store with a TribeMessageStore keyed by the
 * conversation's tribe id. It sends messages through the tribe channel and exposes the tribe
 * behind the conversation. The tribe presenter must be fetched before the store is built, because
 * refreshView reads it to decide the store's last argument.
 */
package com.alibaba.mobileim.gingko.presenter.conversation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.conversation.ConversationModel;
import com.alibaba.mobileim.gingko.model.tribe.TribeInfo;
import com.alibaba.mobileim.gingko.model.tribe.TribeInfoImpl;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.account.LoginPresenter;
import com.alibaba.mobileim.gingko.presenter.message.TribeMessageStore;
import com.alibaba.mobileim.gingko.presenter.tribe.TribePresenter;

public class TribeConversationPresenter extends ConversationPresenter implements TribeConversationListener{
	
	private TribePresenter tribeManager;
	protected TribeConversationPresenter(LoginPresenter session, ConversationCallbacks.UiCallback uiCallback,
			ConversationModel conversationModel,Context context) {
		super(session, uiCallback,conversationModel,context);
		tribeManager = session.getTribePresenter();
        // Built after tribeManager is set, since !refreshView() is evaluated here. The new store
        // gets the same messageCallback as the store it replaces.
        messageStore = new TribeMessageStore(this.context, session, this.conversationModel.getConversationId(),this.conversationModel.getType(), this.conversationModel.getTribeId(), !refreshView());
        messageStore.setCallback(messageCallback);
        new Handler(Looper.getMainLooper());
	}

	@Override
	public void sendMessage2(YWMessage message, long validTime, IWxCallback callback) {
		// A message already in the sended state is rejected with error code 100 rather than sent
		// twice.
		if(message.getHasSend() == YWMessageType.SendState.sended){
			if(callback != null){
				callback.onError(100, "");
			}
		}else{
			super.sendMessage2(message, validTime, callback);
			// The base class runs first, then the tribe send, with the callback wrapped together
			// with the message.
			messagePresenter.sendTribeMessage(accountManager.getAccount(), conversationModel.getTribeId(), message, new CallbackWrapper(message, callback));
		}
	}

	@Override
	public long getTribeId() {
		return conversationModel.getTribeId();
	}
	
	/* (non-Javadoc)
	 * @see com.alibaba.mobileim.gingko.presenter.conversation.ConversationPresenter#getConversationBody()
	 * 添加群接口实现
	 */
	@Override
	public YWConversationBody getConversationBody(){
		return new YWTribeConversationBody(){

			@Override
			public YWTribe getTribe() {
				String conversationId = conversationModel.getConversationId();
				// The tribe id is the conversation id without "tribe", so "tribe42" yields 42. A
				// non-numeric remainder makes Long.valueOf throw NumberFormatException.
				String str = conversationId.replace("tribe", "");
				TribeInfo tribe = tribeManager.findTribe(Long.valueOf(str));
				// An unknown tribe still yields an object that carries just the id.
				if(tribe == null){
					tribe = new TribeInfoImpl();
					((TribeInfoImpl) tribe).setTribeId(Long.valueOf(str));
				}
				return tribe;
			}
			
		};
	}

	/**
	 * Returns false when there is no tribe presenter or the tribe is not found.
	 */
	public boolean refreshView() {
       if(null != tribeManager) {
    		TribeInfo tribeModel = tribeManager.findTribe(this.getTribeId());
    		if(tribeModel != null) 
    			return tribeModel.isRefreshView();
        }
        return false;
	}
	
}
