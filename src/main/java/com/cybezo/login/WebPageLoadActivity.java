/*
 * Loads an account web page chosen by request_code and watches navigations for the app's login
 * scheme; on a match finishWithAccount blocks the screen, may trade loginInfo for tokens, fetches
 * and caches the account on an io thread, and returns it on the main thread. On error the page
 * stays open.
 */
package com.cybezo.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybezo.api.AuthApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.CybezoConfiguration;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.json.JSON;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.proya.R;
import com.cybezo.storage.StorageProvider;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 账号的网页：登录(10001)、注册(10002)、绑定邮箱(10003)、绑定手机(10004)、扫码登录网页版(10005)。
 * 网页完成时跳转到应用的登录链接 {@code <ENTERPRISE_INFO>login://login?loginInfo=...}：带 loginInfo 时用它登录，
 * 然后取回账号信息，以 RESULT_OK 返回（data 中的 "user"）。
 */
public class WebPageLoadActivity extends BaseActionBarActivity {
    private WebView webView;

    @Override
    public String getPageName() {
        return WebPageLoadActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page_load);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each title the page reports replaces the action bar title, so the bar follows
                // the page as it navigates.
                getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(title).build());
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // The scheme must equal ENTERPRISE_INFO plus "login" exactly; a url with no scheme
                // gives null, which never matches.
                if ((CybezoConfiguration.ENTERPRISE_INFO + "login").equals(uri.getScheme())) {
                    // A missing loginInfo is passed on as null, and finishWithAccount then skips
                    // the token exchange.
                    finishWithAccount(uri.getQueryParameter("loginInfo"));
                    return true;
                }
                return false;
            }
        });
        Map<String, String> headers = new HashMap<>();
        // Auth-Token goes only with this first request, and only when logged in; later navigations
        // inside the page do not carry it.
        if (NetworkManager.isLoggedIn()) {
            headers.put("Auth-Token", NetworkManager.getAuthToken());
        }
        webView.loadUrl(getPageUrl(getIntent().getIntExtra("request_code", 10001)), headers);
    }

    /**
     * Codes 10002 to 10004 map to paths under the SSO host, 10005 uses the url from the intent,
     * and every other code, 10001 included, gets the SSO login url.
     */
    private String getPageUrl(int requestCode) {
        switch (requestCode) {
            case 10002:
                return ServiceConfig.getSsoHost() + "sso/api/mobile_register";
            case 10003:
                return ServiceConfig.getSsoHost() + "sso/api/mobile_bind_email";
            case 10004:
                return ServiceConfig.getSsoHost() + "sso/api/mobile_bind_phone";
            case 10005:
                return getIntent().getStringExtra("qr_login_url");
            default:
                return ServiceConfig.getSsoLoginUrl();
        }
    }

    /**
     * loginInfo is final because the anonymous ObservableOnSubscribe captures it.
     */
    void finishWithAccount(final String loginInfo) {
        // Not cancelable by the user, so the page stays blocked until onNext or onError dismisses
        // the dialog.
        LoadingBuilder.builder().setContent(getString(R.string.loading)).setCancelable(false).setCanceledOnTouchOutside(false).build().show(getSupportFragmentManager());
        // The body runs on an io thread and results arrive on the main thread, keeping the
        // blocking execute calls off the UI thread.
        Observable.create(new ObservableOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(ObservableEmitter<UserInfo> emitter) throws Exception {
                // With empty or null loginInfo no login happens here; the account fetch uses
                // whatever token NetworkManager already holds.
                if (!TextUtils.isEmpty(loginInfo)) {
                    DataTypes.AutoLoginResponse info = JSON.parseObject(loginInfo, DataTypes.AutoLoginResponse.class);
                    DataTypes.LoginResponse login = NetEngine.request(AuthApi.openApiLogin(NetworkManager.apiKey, info.authKey, info.clientId)).execute();
                    // Stored before the account request below so that request can run under the
                    // new token; SettingProvider also keeps the refresh token and expiry.
                    NetworkManager.setAuthToken(login.auth_token);
                    SettingProvider.setAuthToken(login.auth_token, login.refresh_token, login.expires_at);
                }
                // An exception thrown by either request ends the stream in onError, and nothing is
                // emitted.
                UserInfo userInfo = NetEngine.request(UserApi.getAccountInfo()).execute();
                AppDataCache.setUserInfo(userInfo);
                MessageUnReadManager.getInstance().setUnreadCount(userInfo.getUnread_message_count());
                // The remembered login is the phone for phone-login accounts, otherwise the email.
                StorageProvider.get("app_config").putString("login", userInfo.isLoginByPhone() ? userInfo.getPhone() : userInfo.getEmail());
                emitter.onNext(userInfo);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(UserInfo userInfo) {
                LoadingBuilder.dismiss(getSupportFragmentManager());
                setResult(RESULT_OK, new Intent().putExtra("user", userInfo));
                finish();
            }

            @Override
            public void onError(Throwable e) {
                LoadingBuilder.dismiss(getSupportFragmentManager());
                // The activity stays open after an error; handleException from the base activity
                // deals with it.
                handleException(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
