/*
 * Activity with two buttons. Register logs the whole app out through CybezoApplication with a
 * NetworkException of kind demo_need_gegister and then closes; cancel only closes.
 */
package com.cybezo.getui;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoApplication;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.net.NetworkException;
import com.cybezo.proya.R;

/**
 * 推送的注册引导：演示账号的用户注册正式账号（退出演示账号，到登录页打开注册网页）
 */
public class DemoRegisterDialog extends BaseActivity {

    @Override
    public String getPageName() {
        return DemoRegisterDialog.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_register_dialog);
        findViewById(R.id.demo_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exception is handed over with the logout so the reason for it is known to
                // whatever handles the logout; this page then finishes.
                CybezoApplication.getInstance().logoutWithException(new NetworkException(NetworkException.NetExcep.demo_need_gegister));
                finish();
            }
        });
        findViewById(R.id.demo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
