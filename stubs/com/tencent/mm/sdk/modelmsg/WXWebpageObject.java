// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.modelmsg.WXWebpageObject: a web page to send.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}
}
