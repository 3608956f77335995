/*
 * Main Cocos2d-x activity that loads the native game library and publishes itself through the
 * static instance, which platformSDK also reads. onCreate sets up the interstitial ad manager and
 * the account SDK held in dorrevik. login, logout, openUserCenter and BuyItem open that SDK's
 * dialogs and report back through CallbackListener objects, which keep mIsLogin current and pass
 * login and purchase results to ShareSDKUtils. The lifecycle overrides forward resume, pause,
 * activity results and teardown to the SDK and the ads, and onDestroy releases the SDK and clears
 * dorrevik.
 */
package com.ixnetra.linkgame.dorrevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.ShareSDKUtils;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.dorrevik.util.Util;
import com.ixnetra.linkgame.cameraImage;
import com.ixnetra.linkgame.platformSDK;

import net.youmi.android.AdManager;
import net.youmi.android.spot.SpotManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class linkgame extends Cocos2dxActivity {

    static {
        // Runs once when the class is initialized, before any activity method, so the game's
        // native methods can resolve.
        System.loadLibrary("game");
    }
    /**
     * Set in onCreate and not cleared here. GetAppContext, the dialog methods and platformSDK
     * dereference it, so onCreate must have run first.
     */
    public static linkgame instance = null;
    public static Context GetAppContext() {
    	return instance;
    }
	
	private static final int REQUEST_CODE = 1234;

	private Dorrevik dorrevik;
	private String mProviderName = "";
	/**
	 * True from a login success until a logout success or an account switch; isLogin reads it.
	 */
	private boolean mIsLogin = false;

	public int mItem  = 0;

	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
		platformSDK.initSDK();
        AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID",
				"YOUR_YOUMI_APP_SECRET", false);

		// 预加载插屏广告
		SpotManager.getInstance(this).loadSpotAds();

		// 设置插屏广告请求超时时长（毫秒）
		SpotManager.getInstance(this).setSpotTimeout(5000);
		SpotManager.getInstance(this).setShowInterval(10);

		String appId = "YOUR_APP_ID";
		String appSecret = "YOUR_APP_SECRET";
		String appKey = "1";
		String callbackKey = "YOUR_CALLBACK_KEY";

		// Must run before login, logout, openUserCenter or BuyItem, since each of them
		// dereferences dorrevik.
		dorrevik = Dorrevik.getInstance(this, appId, appSecret, appKey, callbackKey);
		dorrevik.showDorrevikIconAfterLogined(true);
		dorrevik.setInitLocation(7);
    }

	// 指定登录接口
	public boolean login() {
		dorrevik.openLoginDialog( linkgame.instance, new CallbackListener() {
			@Override
			public void onLoginSuccess(Bundle b) {
				// 登录成功，处理b中的数据即可
				String member_id = b.getString("dj_mid");
				String username = b.getString("dj_username");
				String nickname = b.getString("dj_nickname");
				String token = b.getString("dj_token");

				// Passes the member id and token from the login bundle to ShareSDKUtils before the
				// session is marked as logged in.
				ShareSDKUtils.JavaloginSuccess(member_id, token );

				mIsLogin = true;

			}

			@Override
			public void onLoginError(DorrevikError error) {
				int ret = error.getMErrorCode();
				String message = error.getMErrorMessage();
			}
			@Override
			public void onError(Error e) {
				String msg = e.getMessage();
			}

		});

		// Returns true as soon as the dialog is opened; the real result arrives later through the
		// callback.
		return true;
	}

	// 指定退出登录接口
	public boolean logout() {
		dorrevik.logout( linkgame.instance, new CallbackListener() {
			@Override
			public void onLogoutSuccess() {
				//退出成功

				mIsLogin = false;

			}

			@Override
			public void onLogoutError(DorrevikError error) {
				int ret = error.getMErrorCode();
				String message = error.getMErrorMessage();

				Util.alert(linkgame.instance, "onLogoutError:"+ret+"|"+message);
			}

			@Override
			public void onError(Error error) {

				Util.alert(linkgame.instance, "onError:"+error.getMessage());
			}

		});

		// Returns true as soon as the logout is requested, before onLogoutSuccess or an error
		// runs.
		return true;
	}

	public boolean isLogin() {
		return  mIsLogin;
	}

	// 指定打开用户中心接口
	public void openUserCenter() {
		dorrevik.openMemberCenterDialog( linkgame.instance, new CallbackListener() {
			@Override
			public void onSwitchAccountAndRestart() {
				// 切换账号
				mIsLogin = false;
			}
			@Override
			public void onError(Error error) {


				String msg = error.getMessage();

				Util.alert(linkgame.instance, "onError:" + msg);
			}
		});
	}

	public String getProductName(int idItem) {
		// Default for any id other than 1002 to 1005, so both 1001 and 9999 return this name.
		String name = "魔法棒";

		if( idItem == 1002 ) {
			name = "时间";
		}else if( idItem == 1003 ) {
			name = "王冠";
		}else if( idItem == 1004	) {
			name = "炸弹";
		}else if( idItem == 1005	) {
			name = "金币";
		}

		return name;
	}

	public void BuyItem(final int idItem) {
		String productName = getProductName( idItem );
		// The item id also serves as the product id string; for example, 1003 becomes "1003".
		final String productID = "" + idItem;
		// Every item is offered at the same price of 1.
		float price = 1;

		dorrevik.openPaymentDialog( linkgame.instance, price, productName, productID, new CallbackListener() {
			@Override
			public void onPaymentSuccess(String orderID) {
				//付款成功
				ShareSDKUtils.BuyItemRet(1, idItem, 1);

				// Records the purchase along with the order id returned by the payment dialog.
				ShareSDKUtils.JavaRecordBuyItem( 44, orderID, idItem, "1" );
			}

			@Override
			public void onPaymentError(DorrevikError error, String orderID) {
				error.getMErrorCode();
				String msg = error.getMErrorMessage();

				Util.alert(linkgame.instance, msg);
			}

			@Override
			public void onError(Error e) {

				String msg = e.getMessage();

				Util.alert(linkgame.instance, "onError:" + msg);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// dorrevik becomes null in onDestroy, so lifecycle calls after that skip it.
		if (dorrevik != null) {
			dorrevik.resume(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (dorrevik != null) {
			dorrevik.pause();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are forwarded, so cancelled or failed results reach neither
		// cameraImage nor platformSDK.
		if (resultCode == Activity.RESULT_OK) {
			cameraImage.onActivityResult(requestCode, resultCode, data);
			platformSDK.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// 广告中关闭广告服务
		SpotManager.getInstance(this).unregisterSceenReceiver(); 	// 解除锁屏广播监听
		super.onDestroy();

		// Ends the SDK session before dorrevik is destroyed and cleared below. Its alerts go
		// through getBaseContext rather than instance.
		dorrevik.logout( this, new CallbackListener() {
			@Override
			public void onLogoutSuccess() {
				//退出成功
				mIsLogin = false;

			}

			@Override
			public void onLogoutError(DorrevikError error) {
				int ret = error.getMErrorCode();
				String message = error.getMErrorMessage();

				Util.alert(getBaseContext(), "onLogoutError:"+ret+"|"+message);
			}

			@Override
			public void onError(Error error) {

				Util.alert(getBaseContext(), "onError:"+error.getMessage());
			}

		});

		if (dorrevik != null) {
			// 释放资源
			dorrevik.destroy();
			dorrevik = null;
		}



	}

	/**
	 * A back press that dismisses a showing ad is consumed. The default back handling runs only
	 * when disMiss(true) returns false.
	 */
	@Override
	public void onBackPressed() {
		// 广告展示时按退出键先关闭广告


		if(!SpotManager.getInstance(this).disMiss(true)){
			//无广告退出应用
			super.onBackPressed();
		}


	}

	@Override
	protected void onStop() {
		SpotManager.getInstance(this).disMiss(false);	//onActivity被覆盖到下面或者锁屏时被调用
		super.onStop();
	}


}
