/*
 * Turns the integer code of each network-result message into a log line and, for handlers built
 * with showToast set to true, a short toast, then passes the message on to the base Handler. Codes
 * 1, 2, 4, 5, 7, 8, 9 and 10 each log their own text and toast one shared text. Code 3 toasts its
 * own text, which is replaced when the device has no connected network. isConnectNetwork is static
 * and is also called from StudyPlatformNetwork.
 */
package com.hb.studycontrol.net.interfaces;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.hb.studycontrol.StudyControl;
import com.hb.studycontrol.net.model.ResultObject;

/**
 * Logs each result message code and shows a toast only when showToast is true. The text picked for
 * each code is logged (code 3 also shows it), and every message still goes on to super.handleMessage.
 */
public class NetworkResultHandler extends Handler{

	private static final String TAG=NetworkResultHandler.class.getCanonicalName();
	/**
	 * Defaults to false, so a handler made with the no-argument constructor only logs and never
	 * toasts.
	 */
	protected boolean showToast=false;
	public NetworkResultHandler(){
				
	}
	public NetworkResultHandler(boolean showToast){
		this.showToast=showToast;
	}
	private void showToastMessage(String msg) {
		if(showToast){
			Toast.makeText(StudyControl.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
		}
    }
	
	public static boolean isConnectNetwork() {
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// disconnected below.
		ConnectivityManager connectivityManager = (ConnectivityManager) StudyControl.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			return activeNetInfo.isConnected();
		}
		return false;
	}
	
	@Override
    public void handleMessage(Message msg) {
		Log.d(TAG, "network msg>>"+msg.what);
		String resultInfo="";
		if(10==msg.what){
			showToastMessage("网络或数据异常");
			resultInfo="未定义的错误";
		}else if(3==msg.what){
			if(null!=(String)msg.obj){
				resultInfo="网络连接异常";
			}else{
				resultInfo="网络连接异常";
			}
			// Runs after the obj check and overrides its text, so being offline always decides the
			// code-3 message.
			if(!isConnectNetwork()){
				resultInfo="网络有点闹不住";
			}
			showToastMessage(resultInfo);
		}else if(1==msg.what){
			resultInfo="没有找到接口函数";
			showToastMessage("网络或数据异常");
		}else if(2==msg.what){
			resultInfo="HTTP协议错误";
			showToastMessage("网络或数据异常");
		}else if(4==msg.what){
			resultInfo="XML解析错误";
			showToastMessage("网络或数据异常");
		}else if(5==msg.what){
			resultInfo="XML通讯错误";
			showToastMessage("网络或数据异常");
		}else if(7==msg.what){
			resultInfo="没有找到反射类";
			showToastMessage("网络或数据异常");
		}else if(8==msg.what){
			resultInfo="反射调用时指针出错";
			showToastMessage("网络或数据异常");
		}else if(9==msg.what){
			resultInfo="反射安全出错";
			showToastMessage("网络或数据异常");
		}else if((null!=msg.obj)&&msg.obj instanceof ResultObject){
			try{
				// fails when the result carries no head
				((ResultObject)msg.obj).getHead().getCode();
			}catch(Exception ex){
			}
		}
		Log.d(TAG, "network return info>>"+resultInfo);
		
		super.handleMessage(msg);
	}

}
