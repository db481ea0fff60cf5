/*
 * Keeps a conversation's list of recent contacts and picks the current contact from it. getMessage
 * keeps conversationModel's user ids ordered by who spoke last, moving the latest message's author
 * to the end. updateContact and the constructor use that list to choose a contact whose online
 * status is 0 and who is not the logged-in account. When no listed contact qualifies, they fall
 * back to recent message authors and finally to the conversation id.
 */
package com.alibaba.mobileim.gingko.presenter.conversation;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IMessage;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.conversation.ConversationModel;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.account.LoginPresenter;

import java.util.List;

/**
 * 最近的联系人，如果当前联系人是自己或者登出，则会自动顺延到上一个联系人
 */
public class RecentContactPresenter extends ConversationPresenterBase implements MessageSender{

	/**
	 * Set by setContact when a contact other than the conversation's own id is chosen.
	 */
	private boolean manuallySelected;
	public RecentContactPresenter(LoginPresenter session, ConversationCallbacks.UiCallback uiCallback,
			ConversationModel conversationModel,Context context) {
		super(session, uiCallback, conversationModel,context);		
		String[] userIds = conversationModel.getUserIds();
		if(userIds != null && userIds.length > 0){
			// The last user id is the most recent speaker, so it is the first candidate.
			updateContact(userIds[userIds.length-1]);
		}		
	}
	
	
	private void setCurrentContact(String contactId) {
		currentContact = contactId;
	}


	@Override
	protected IMessage getMessage(int maxCountBeforeSyncMessageId,
			boolean endOfHistory, int lastSyncedMessageId, int maxMessageId) {
		IMessage message = super.getMessage(maxCountBeforeSyncMessageId, endOfHistory,
				lastSyncedMessageId, maxMessageId);
		
		// Only messages by someone other than the logged-in account reorder the recent list.
		IMessage chatMessage = (IMessage) messageStore.getLatestMessage();
		if( chatMessage != null && !AccountUtils.equalAccount(accountManager.getAccountId(), chatMessage.getAuthorId())) {
			String author = chatMessage.getAuthorId();
			
			String[] users = null;
			String[] userIds = conversationModel.getUserIds();
			if(userIds == null || userIds.length == 0){
				users = new String[]{author};
				conversationModel.setUserIds(users);
			}else{
			
				// Nothing changes if the author is already last. With [A,B,C] and author B,
				// entries from B onward shift left and B is written last, giving [A,C,B]. An
				// author D not in the list gives [A,B,C,D].
				if(!TextUtils.equals(userIds[userIds.length-1], author)){
					boolean contains = false;
//					可能来自于多个最近联系人，我们需要保持收到消息的先后顺序
					for(int i=0, j=userIds.length;i<j;i++){
						String id = userIds[i];	
						/*如果最近联系人包含此人*/
						if(!contains && TextUtils.equals(id, author)){
							contains=true;
						}

						if(contains){
							//如果不是最后一个人，则直接用后面的人暂时填充
							if(i+1<j){
								userIds[i] = userIds[i+1];
							}else{
								//如果在最近联系人中的，移动到最后一个
								userIds[i] = author;
							}
						}
					}
					if(!contains){
						//如果不在最近联系人中，扩充对应的大小
						users = new String[userIds.length+1];
						users[userIds.length] = author;
						for (int i = 0,j=userIds.length; i < j; i++) {
							users[i]=userIds[i];
						}
						conversationModel.setUserIds(users);
					}else{
						//如果本来就在最近联系人中，直接设置
						conversationModel.setUserIds(userIds);
					}
					
				}
			}
			
			// The author becomes current only when history is exhausted and a positive count was
			// requested.
			if(endOfHistory && maxCountBeforeSyncMessageId > 0){
				if( !TextUtils.equals(author, accountManager.getAccountId()) ) {
					setCurrentContact(author);
				}
			}
		}

		return message;
	}

	@Override
	public void updateContact(String contactId) {
		// Empty ids and the logged-in account itself are ignored.
		if (!TextUtils.isEmpty(contactId) && 
				!TextUtils.equals(contactId, accountManager.getAccountId())) {
			IWxContact currentContact = contactManager.getContact(contactId);
			// Keeps the requested contact only if it is known and has online status 0. Otherwise
			// it searches for a replacement, newest first, skipping the requested contact and the
			// conversation id.
			if (currentContact == null || currentContact.getOnlineStatus() != 0 ) {
				String[] userIds = conversationModel.getUserIds();
				if(userIds != null){
//					如果有最近联系人，先从最近联系人里面取一个可用的联系人
					for(int i=userIds.length-1;i>=0;i--){
						String id = userIds[i];
//						忽略当前和最近的联系人
						if(!TextUtils.equals(contactId, id) && !TextUtils.equals(conversationModel.getConversationId(), id)){
							IWxContact contact = contactManager.getContact(id);
							if (contact != null && contact.getOnlineStatus() == 0) {
								setCurrentContact(id);
								return;
							}
						}
					}
				}
				//从最近消息里面找一个可用的联系人做为当前联系人
				List<YWMessage> messages = messageStore.getMessageList();
				// Second pass over stored messages, looking for an author who meets the same
				// rules.
				for(YWMessage m: messages){
					IMessage chatMessage = (IMessage) m;
					if(!AccountUtils.equalAccount(chatMessage.getAuthorId(),accountManager.getAccountId())){
						if(!TextUtils.equals(chatMessage.getAuthorId(), contactId)){
							if(!TextUtils.equals(chatMessage.getAuthorId(), conversationModel.getConversationId())){
								IWxContact currentackMessageContact = contactManager.getContact(chatMessage.getAuthorId());
								if (currentackMessageContact != null && currentackMessageContact.getOnlineStatus() == 0) {
									setCurrentContact(chatMessage.getAuthorId());
									return;
								}
							}
						}
					}
				}
				// Last resort when no candidate qualifies.
				setCurrentContact(conversationModel.getConversationId());
			}else{
				setCurrentContact(contactId);
			}
		}
	}


	@Override
	public boolean isSelectable() {
		return true;
	}


	/**
	 * Unlike setCurrentContact, this also records that a contact was chosen by hand.
	 */
	protected void setContact(String contactId) {
		currentContact = contactId;
		if(!TextUtils.equals(conversationModel.getConversationId(), contactId)){
			manuallySelected = true;
		}
	}

}
