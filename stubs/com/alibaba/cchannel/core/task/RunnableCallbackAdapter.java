// Stand-in for the Alibaba cloud channel's callback (com.alibaba.cchannel.core.task.RunnableCallbackAdapter):
// how a task of the channel reports its end; the app overrides what it needs.
package com.alibaba.cchannel.core.task;

public class RunnableCallbackAdapter {

	public void onSuccess(Object result) {
	}

	public void onFailed(Exception e) {
	}
}
