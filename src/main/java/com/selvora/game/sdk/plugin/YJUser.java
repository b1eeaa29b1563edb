/*
 * Holds the one user-account plugin and forwards login, logout, account-center, extra-data, exit
 * and gift-code calls to it. init loads a plugin from YJPluginFactory, falls back to
 * YJDefaultUser, and then hands the plugin the presenter and connector. setUserPlugin can replace
 * the plugin afterwards. Each forwarding method first checks for a missing plugin; if it is
 * missing, the method logs a warning and does nothing, returning null or false where a value is
 * expected.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPluginFactory;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.base.IUser;
import com.selvora.game.sdk.impl.YJDefaultUser;

public class YJUser {

	private static YJUser instance;
	private IUser userPlugin;

	private YJUser() {
	}

	public static YJUser getInstance() {
		if (instance == null) {
			instance = new YJUser();
		}
		return instance;
	}

	public IUser getPlugin() {
		return userPlugin;
	}

	/**
	 * Replaces the plugin without calling its init, so a plugin set here has to be initialized
	 * through initPlugin. Passing null makes every later forwarding call log a warning and do
	 * nothing.
	 */
	public void setUserPlugin(IUser user) {
		userPlugin = user;
	}

	public void init(IPresenter presenter, IConnector connecter) {
		init();
		initPlugin(presenter, connecter);
	}

	private void init() {
		// When the factory gives null, the default plugin is used. After init, userPlugin is null
		// only if setUserPlugin(null) is called later.
		userPlugin = (IUser) YJPluginFactory.getInstance().initPlugin(1);
		if (userPlugin == null) {
			userPlugin = new YJDefaultUser();
		} else {
			Log.d("init userPlugin success:" + userPlugin.getClass().getSimpleName());
		}
	}

	public IActivityListener getActivityListener() {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
			return null;
		} else {
			return userPlugin.getActivityListener();
		}
	}

	public IUI getUI() {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
			return null;
		}
		return userPlugin.getOwnerUI();
	}

	/**
	 * Public so a presenter and connector can be passed again without reloading the plugin, for
	 * example after setUserPlugin has swapped it.
	 */
	public void initPlugin(IPresenter presenter, IConnector connecter) {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
		} else {
			userPlugin.init(presenter, connecter);
		}
	}

	public void setSDKCallback(YJAPI.SDKCallBack callback) {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
		} else {
			userPlugin.setSDKCallBack(callback);
		}
	}

	public void reset() {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
		} else {
			userPlugin.reset();
		}
	}

	public boolean isSupport(String method) {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
			return false;
		} else {
			return userPlugin.isSupportMethod(method);
		}
	}

	public void login(Activity activity) {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
		} else {
			userPlugin.login(activity);
		}
	}

	/**
	 * The string overload goes to the plugin's loginCustom rather than login and passes the custom
	 * data unchanged.
	 */
	public void login(String customData) {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
		} else {
			userPlugin.loginCustom(customData);
		}
	}

	public void switchLogin(Activity activity) {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
		} else {
			userPlugin.switchLogin(activity);
		}
	}

	public void showAccountCenter() {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
		} else {
			userPlugin.showAccountCenter();
		}
	}

	public void logout(Activity activity) {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
		} else {
			userPlugin.logout(activity);
		}
	}

	public void submitExtraData(Activity activity, YJUserExtraData extraData) {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
		} else {
			userPlugin.submitExtraData(activity, extraData);
		}
	}


	public void exit(Activity activity) {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
		} else {
			userPlugin.exit(activity);
		}
	}

	public void postGiftCode(String giftCode) {
		if (userPlugin == null) {
			Log.w("userPlugin is null");
		} else {
			userPlugin.postGiftCode(giftCode);
		}
	}

}
