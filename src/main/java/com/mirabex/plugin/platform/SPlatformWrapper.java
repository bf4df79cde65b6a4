/*
 * Connects the game's base platform layer to an external login and payment SDK. Each activity
 * lifecycle event is passed to SPluginWrapper after the base class handles it. One listener turns
 * the SDK's numeric callback codes into the base class's success and failure handlers for init,
 * login, logout, payment and exit. At login the SDK's data is kept in loginResult and passed on
 * for verification. A successful verification stores "pfkey", which getPlatformKey then prefers
 * over the configured channel key. switchServer re-verifies with the stored login data plus a
 * server version, and logout clears both the version and the pfkey.
 */
package com.mirabex.plugin.platform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mirabex.core.common.SDataCenter;
import com.mirabex.plugin.platform.base.SBasePlatform;
import com.mirabex.plugin.platform.entity.SErrorPlatform;
import com.mirabex.plugin.platform.entity.SLoginVerify;
import com.mirabex.plugin.platform.entity.SPayOrder;
import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

public final class SPlatformWrapper extends SBasePlatform {
	/**
	 * Filled from "pfkey" after login verification and cleared on logout; while empty, the
	 * configured channel key is used.
	 */
	String newChannelKey = "";
	/**
	 * Sent with login verification only when non-empty; set by switchServer and cleared on logout.
	 */
	String sVersion = "";
	/**
	 * Data from the SDK's last successful login, kept so that switchServer can verify again
	 * without a new SDK login.
	 */
	Map<String, String> loginResult = new HashMap<>();


	@Override
	public String getPlatformKey() {
		// Falls back to "yougu" when the SDK params have no channel_key.
		String channel = SDataCenter.getInstance().getSDKParams(getActivity()).optString("channel_key", "yougu");
		// A pfkey from verification overrides the configured key until a logout resets it.
		if (!"".equals(newChannelKey)) {
			channel = newChannelKey;
		}

		return channel;
	}

	@Override
	protected void onStart() {
		// Each lifecycle override below calls super first and then forwards the same event to
		// SPluginWrapper.
		super.onStart();
		SPluginWrapper.onStart();
	}


	@Override
	protected void onPause() {
		super.onPause();
		SPluginWrapper.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		SPluginWrapper.onResume();
	}


	@Override
	protected void onStop() {
		super.onStop();
		SPluginWrapper.onStop();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		SPluginWrapper.onRestart();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		SPluginWrapper.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SPluginWrapper.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SPluginWrapper.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SPluginWrapper.onConfigurationChanged(newConfig);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SPluginWrapper.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SPluginWrapper.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SPluginWrapper.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		SPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void initSDK() {
		// Returns early only when init was called and also succeeded, so after a failed init a new
		// call registers the listener and runs init again.
		if (isDidCallInitSDK && isInitSucceed) {
			return;
		}
		isDidCallInitSDK = true;

		// The listener is registered before init is called, so it is already in place when the
		// init result codes arrive.
		SYSDKPlatform.getInstance().setListener(new SYSDKListener() {
			@Override
			public void onCallBack(int code, Map<String, String> data) {
				// SDK callback codes: 1 init ok, 2 init failed, 3 login ok, 4 login failed,
				// 5 logout, 7 pay ok, 8 pay failed, 9 platform exit, 10 game exit
				switch (code) {
					case 1: {
						doInitSDKSuccess();
						break;
					}
					case 2: {
						doInitSDKFailure(SErrorPlatform.getInitFailure("初始化失败"));
						break;
					}
					case 3: {
						// Saved before verifying because doLoginVerify reads these fields from
						// loginResult.
						loginResult = data;
						doLoginVerify();
						break;
					}
					case 4: {
						doLoginFailure(SErrorPlatform.getLoginFailure());
						break;
					}
					case 5: {
						// Clearing both makes getPlatformKey return the configured channel and
						// keeps later verifications from sending a stale version.
						sVersion = "";
						newChannelKey = "";
						doAccountSwitchLogoutSuccess();
						break;
					}
					case 7: {
						doPaySuccess();
						break;
					}
					case 8: {
						doPayFailure(SErrorPlatform.getPayError("支付失败"));
						break;
					}
					case 9: {
						doPlatformExit();
						break;
					}
					case 10: {
						doGameExit();
						break;
					}
					// Codes not handled above, such as 6, are ignored.
					default:
						break;
				}
			}
		});

		Map<String, String> config = new HashMap<>();
		config.put("name", "约会大作战");
		config.put("shortName", getPlatformSDKParams().optString("shortname"));
		config.put("direction", "0");

		if (SDataCenter.getInstance().isDebug()) {
			SYSDK.getInstance().setDebug(true);
		} else {
			SYSDK.getInstance().setDebug(false);
		}
		SYSDK.getInstance().init(getActivity(), config);
	}


	@Override
	public void doLogin() {
		super.doLogin();
		isDidCallLogin = true;
		// The login request is recorded before init starts, and doInitSDKSuccess goes on to log in
		// once init finishes.
		if (!isInitSucceed) {
			initSDK();
			return;
		}
		SYSDKPlatform.getInstance().doLogin();
	}


	@Override
	public void doAccountSwitch() {
		super.doAccountSwitch();
		SYSDKPlatform.getInstance().doAccountSwitch();
	}

	@Override
	public void setRoleInfo(Map<String, String> map) {
		super.setRoleInfo(map);
		SYSDKPlatform.getInstance().setRoleInfo(map);
	}

	@Override
	public void onRoleLevelUpgrade(int upLevel) {
		super.onRoleLevelUpgrade(upLevel);
		SYSDKPlatform.getInstance().onRoleLevelUpgrade(upLevel);
	}

	@Override
	public void onRoleNameUpdate(String newRoleName) {
		super.onRoleNameUpdate(newRoleName);
		SYSDKPlatform.getInstance().onRoleNameUpdate(newRoleName);
	}

	@Override
	protected void doPlatformAntiAddiction() {
		// Reports the query as successful with the fixed value 2, without asking the SDK.
		doAntiAddictionQuerySuccess(2);
	}


	@Override
	protected void doPay(SPayOrder order) {
		// Product fields come from the inherited payInfo and role fields from roleInfo; only the
		// order id comes from the argument. Numbers become strings with + "", so a price of 6
		// becomes "6".
		Map<String, String> sdkPayInfo = new HashMap<>();
		sdkPayInfo.put("productId", payInfo.productId);
		sdkPayInfo.put("productName", payInfo.productName);
		sdkPayInfo.put("productDesc", payInfo.productDesc);
		sdkPayInfo.put("productPrice", payInfo.productPrice + "");
		sdkPayInfo.put("productCount", payInfo.productCount + "");
		sdkPayInfo.put("productType", payInfo.productType + "");
		sdkPayInfo.put("coinName", payInfo.coinName);
		sdkPayInfo.put("coinRate", payInfo.coinRate + "");
		// The game's order id travels in extendInfo.
		sdkPayInfo.put("extendInfo", order.orderId);
		sdkPayInfo.put("roleId", roleInfo.roleId);
		sdkPayInfo.put("roleName", roleInfo.roleName);
		sdkPayInfo.put("zoneId", roleInfo.zoneId);
		sdkPayInfo.put("zoneName", roleInfo.zoneName);
		sdkPayInfo.put("partyName", roleInfo.partyName);
		sdkPayInfo.put("roleLevel", roleInfo.roleLevel + "");
		sdkPayInfo.put("roleVipLevel", roleInfo.roleVipLevel + "");
		sdkPayInfo.put("balance", roleInfo.balance + "");

		SYSDKPlatform.getInstance().doPay(sdkPayInfo);
	}

	@Override
	public void doExit() {
		super.doExit();
		SYSDKPlatform.getInstance().doExit();
	}

	@Override
	public String getPlatformSDKVersion() {
		return "2.9.2";
	}


	public void doShowCloseAccount() {
		SYSDKPlatform.getInstance().doShowCloseAccount();
	}


	public void doShowDiscountGift(final int x) {
		SYSDKPlatform.getInstance().doShowDiscountGift(x);
	}


	public void doShowSuperStore(final int x) {
		SYSDKPlatform.getInstance().doShowSuperStore(x);
	}

	@Override
	public void onLoginVerifySuccess(SLoginVerify loginVerify) {
		super.onLoginVerifySuccess(loginVerify);
		// A missing pfkey gives "", which leaves getPlatformKey on the configured key.
		newChannelKey = loginVerify.jsonData.optString("pfkey", "");
	}

	public void doLoginVerify() {
		Map<String, String> data = new HashMap<>();
		// For example, after switchServer("s2") the map holds sVersion "s2" and the four login
		// fields.
		if (!sVersion.isEmpty()) {
			data.put("sVersion", sVersion);
		}
		// The SDK's "userId" is sent as "uid"; a key missing from loginResult is stored as null.
		data.put("uid", loginResult.get("userId"));
		data.put("platformUserId", loginResult.get("platformUserId"));
		data.put("platformId", loginResult.get("platformId"));
		data.put("token", loginResult.get("token"));
		// Calls the inherited overload that takes a map, not this no-argument method.
		SPlatformWrapper.this.doLoginVerify(data);
	}

	public void switchServer(String version) {
		// There is no new SDK login here; if no login has happened yet, loginResult is empty and
		// every field is sent as null.
		this.sVersion = version;
		doLoginVerify();
	}

}
