/*
 * Static bridge between the game and the Android platform. It declares native methods for calls
 * into the game and offers static helpers that reach device services through linkgame.instance, so
 * those helpers need that activity's onCreate to have run. OnPayByMoney forwards a payment request
 * to the native RequestAlipayData, and doAlipay reports an empty order straight back through
 * OnPayFinish.
 */
package com.ixnetra.linkgame;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.util.Log;

import com.ixnetra.linkgame.dorrevik.linkgame;

public class platformSDK {

	private static String exOrderNo = "ex1101";
	private static String waresID = "10189200000001101892";
	private static String APP_ID = "YOUR_APP_ID";
	
	private static final int RQF_PAY = 1;
	
	private static int PLATFORMSDK_ACTIVITYRESULT = 199;
	
	private static String SinaAccessToken = null;
	
	private static native void startGame();
	private static native void logout();
	private static native void EnterGame(String strRoleID, String strServerName, int nServerID);
	private static native void RequestAlipayData(int Money, int ItemID, int idAccount);
	private static native void OnPayFinish(int NotifyPayCode, int OrdId, String _toastStr, String fee);
	private static native void QQLoginCallBack(String AccessToken);
	private static native void SinaLoginCallBack(String AccessToken);
	
	public static void AudioVibrate(){
		// Vibrates for 500 milliseconds, using the activity held in linkgame.instance.
		Vibrator vibrate = (Vibrator)linkgame.instance.getSystemService(Service.VIBRATOR_SERVICE);    
		vibrate.vibrate(500);
	}
	
	public static String getClientMacString(){
		WifiManager wifi = (WifiManager)linkgame.instance.getSystemService(Context.WIFI_SERVICE);    
		WifiInfo info = wifi.getConnectionInfo();
		// Returns the MAC address that WifiInfo reports for the current Wi-Fi connection.
		return info.getMacAddress();
	}
	
	public static void initSDK() {
		
	}
	
	public static int getPlatformSDKType(){
		return 1;
	}
	
	public static void loginCallbackFormGameServer(int nSDKUserID, String strToken, String szData){
		
	}
	
	public static void LoginByQQ(int isSwitch){
		
	}
	
	public static void LoginBySina(int isSwitch){
		
	}
	
	public static void login(int bSwith ){
		
		Paint pFont = new Paint();
		Rect rect = new Rect();
		// Measures the first character of the string into rect, whose size is logged next.
		pFont.getTextBounds("\u6748\ufffd", 0, 1, rect);

		Log.v("sss", "height:" + rect.height() + "width:" + rect.width());
		
	}
	
	public static void OnPay(String _wareID, String _wareName, String _game, String _server, int gm, int me, int _ware, int _gameMoney){

	}
	
	public static void OnPayByMoney( String _wareID, String _wareName, String _game, String _server, int gm, int me, int _ware, int _gameMoney, int _realMoney ){
		// The arguments are reordered here: _realMoney becomes Money, gm becomes ItemID and _ware
		// becomes idAccount in the native call.
		RequestAlipayData(_realMoney, gm, _ware);
	}
	
		public static void doAlipay(String order) {
			// An empty order is reported at once with zero codes and empty strings; for example,
			// doAlipay("") calls OnPayFinish(0, 0, "", "").
			if ( order.length() <= 0 ){
				OnPayFinish(0, 0, "", "");
			}else{
				
				Thread payThread = new Thread() {
					@Override
					public void run() {
					}
				};
				payThread.start();
			}
		}
	
	public static String IsLogin(){
		
			// Returns a fixed string of four space-separated zero fields.
			return "0 0 0 0";
	}
	
	public static void enterUserCenter(){
		
	}
	
	public static boolean IsNeedUpdateVersion(){
		
		return false;
	}
	
	public static void AppVersionUpdate(){
		
	}

	public static void startPay(String WaresId, int ChargePoint, int Quantity, String exOrderNo, int price, int keyFlag){
		linkgame.instance.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
