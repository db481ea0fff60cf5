/*
 * Shortens display text to fit narrow screens.
 */
package com.renlavex.gst.common.util;

public class ShortText {

	public static String shortTextView(int resolution,String textView){
		if(textView == null || textView.equals(""))return textView;
		// Keeps 7 characters at width 320, 8 at 480, 12 otherwise, then adds "..."; e.g. 320 and
		// "abcdefghij" give "abcdefg...".
		if(resolution == 320){
			if(textView.length() > 7){
				textView = textView.substring(0, 7)+"...";
			}
		}else if(resolution ==480){
			if(textView.length() > 8){
				textView = textView.substring(0, 8)+"...";
			}
		}else{
			if(textView.length() > 12){
				textView = textView.substring(0, 12)+"...";
			}
		}
		return textView;
	}
}
