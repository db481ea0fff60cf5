/*
 * Builds the cloud message services: the shared recent-message manager, a plain session, or a
 * typed session for one conversation. createRecentManager and createTypedSession also install a
 * CloudChannel filter whose accept returns false for every seq, while createSession leaves the
 * filter unchanged.
 */
package com.alibaba.mobileim.gingko.presenter.cloud;

import android.content.Context;

import com.alibaba.mobileim.channel.ChannelAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudChannel;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.presenter.account.Account;

public class CloudServiceFactory
{
	public static RecentMessageManager createRecentManager(Context context, ChannelAccount channel)
	{
		// Returns the CloudRecentMsgManager singleton, so repeated calls share one manager until
		// it is recycled.
		RecentMessageManager rm = CloudRecentMsgManager.getInstance(context, channel);
		CloudChannel.setFilter(new CloudChannel.Filter() {
			@Override
			public boolean accept(int seq) {
				return false;
			}
		});
		return rm;
	}

	public static CloudMessageService createSession(Context context,
			Account account) {
		return new CloudMessageManager(context, account);
	}

	public static CloudMessageService createTypedSession(String key,
			Context context, Account account, YWConversationType conversationType, long tribeId, String conversationId, int tribeType) {
		final CloudMessageService msgMgr = new CloudMessageManager(key, context, account, conversationType, tribeId, conversationId, tribeType);
		CloudChannel.setFilter(new CloudChannel.Filter() {
			@Override
			public boolean accept(int seq) {
				return false;
			}
		});
		return msgMgr;
	}
}
