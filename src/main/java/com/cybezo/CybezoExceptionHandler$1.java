/*
 * Runs after the logout-confirmation request started by the exception handler ends, whether it
 * succeeded or failed. It ends the session through the application's logoutWithException. When the
 * cached user is a demo account, it passes a demo-specific exception instead of the captured one.
 */
package com.cybezo;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;

import io.reactivex.functions.Action;

class CybezoExceptionHandler$1 implements Action {
	final CybezoExceptionHandler handler;
	final NetworkException exception;
	final BaseActivity activity;

	CybezoExceptionHandler$1(final CybezoExceptionHandler handler, final NetworkException exception, final BaseActivity activity) {
		this.handler = handler;
		this.exception = exception;
		this.activity = activity;
	}

	@Override
	public void run() {
		NetworkException exception1 = exception;
		UserInfo userinfo = AppDataCache.getUserInfo();
		// 演示账户单独处理
		if (userinfo != null && userinfo.is_demo_user()) {
			// For any other user, and when no user info is cached, the captured exception is
			// passed on unchanged.
			exception1 = new NetworkException(NetworkException.NetExcep.demo_aentication_failed);
		}
		CybezoApplication app = (CybezoApplication) activity.getApplication();
		app.logoutWithException(exception1);
	}
}
