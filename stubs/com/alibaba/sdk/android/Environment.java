// Stand-in for the Alibaba SDK's environments (com.alibaba.sdk.android.Environment): the servers
// that the SDK would talk to, a test one and the live one. The stand-in talks to none.
package com.alibaba.sdk.android;

public enum Environment {
	TEST, ONLINE
}
