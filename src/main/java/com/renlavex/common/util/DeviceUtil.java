package com.renlavex.common.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

public class DeviceUtil {

	
	/**
	 * One static Toast is reused, so a rapid call replaces the text instead of queuing a new
	 * toast. It keeps the Context from its first creation.
	 */
	private static Toast toast = null;
	
	public void showToast(Context context, String text) {
		if (context == null) 
			return;
		
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}

		toast.show();
	}
	
	// 外存卡装备
    public boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /** An upload reads its file from the external storage, so it needs the card mounted. */
    public boolean isUploadAvailable() {
        return isSdCardMounted();
    }

    /** A dialog may only be shown on a screen that is not finishing. */
    public boolean canShowDialog(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
    
    /**
     * True whenever the active network is connected; roaming also returns true.
     */
    public boolean isNetworkConnected(Context context) {
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = cm.getActiveNetworkInfo();
    	if (info != null && info.isConnected()) {
    		if (info.isRoaming()) {
    			return true;
    		}
    		return true;
    	}

    	return false;
    }

    public boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }
}
