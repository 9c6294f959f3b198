/*
 * Lets the user pick one of three display languages and apply it. The three checkboxes behave as a
 * single-choice group: a row tap checks its box and clears the others. The save action in the
 * action bar applies the first checked locale. applyLocale stores it, notifies the application,
 * sends the language and push token to the server, and about 100 ms later reopens the main
 * activity with a fade.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.CybezoConfiguration;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.net.NetUtils;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Locale;

public class SettingLanguageActivity extends BaseActionBarActivity {

    private View areaZhCn;
    private View areaZhTw;
    private View areaEn;

    /**
     * Kept mutually exclusive by selectCheckBox, so at most one is checked after any row tap.
     */
    CheckBox checkboxZhCn;
    CheckBox checkboxZhTw;
    CheckBox checkboxEn;

    private View.OnClickListener areaClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (view == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.area_zh_cn:
                    selectCheckBox(checkboxZhCn);
                    break;

                case R.id.area_zh_tw:
                    selectCheckBox(checkboxZhTw);
                    break;

                case R.id.area_en:
                    selectCheckBox(checkboxEn);
                    break;
                // Clicks from any other id are ignored.
                default:
            }
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Checked in the order English, Traditional, Simplified; if none is checked, saving
            // does nothing.
            if (checkboxEn.isChecked()) {
                applyLocale(Locale.ENGLISH);
            } else if (checkboxZhTw.isChecked()) {
                applyLocale(Locale.TRADITIONAL_CHINESE);
            } else if (checkboxZhCn.isChecked()) {
                applyLocale(Locale.SIMPLIFIED_CHINESE);
            }
            // TODO: revert page if fail
        }
    };

    private void selectCheckBox(CheckBox checkBox) {
        for (CheckBox c : new CheckBox[]{checkboxZhCn, checkboxZhTw, checkboxEn}) {
            // Compares by reference: selecting checkboxEn sets zh_CN false, zh_TW false, en true.
            c.setChecked(c == checkBox);
        }
    }

    @Override
    public String getPageName() {
        return SettingLanguageActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldLoadContent() {
        ActionLayoutManager.Params params;
        params = ActionLayoutManager.Params.builder().title(getString(R.string.show_language))
                .rightText(getString(R.string.save)).rightClickListener(saveClickListener).backVisible(true).backIcon(R.drawable.vector_action_back).build();
        getActionLayoutManager().setParams(params);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language);
        areaZhCn = findViewById(R.id.area_zh_cn);
        areaZhTw = findViewById(R.id.area_zh_tw);
        areaEn = findViewById(R.id.area_en);
        checkboxZhCn = (CheckBox) findViewById(R.id.checkbox_zh_cn);
        checkboxZhTw = (CheckBox) findViewById(R.id.checkbox_zh_tw);
        checkboxEn = (CheckBox) findViewById(R.id.checkbox_en);
        areaZhCn.setOnClickListener(areaClickListener);
        areaZhTw.setOnClickListener(areaClickListener);
        areaEn.setOnClickListener(areaClickListener);
        // If the cached locale matches none of the three, no box is selected by code, and the
        // boolean result is ignored here.
        selectLocaleCheckBox(AppDataCache.getLocale());
    }

    private boolean selectLocaleCheckBox(Locale locale) {
        CheckBox box;
        // Locale.equals compares language and country, so en_US does not match ENGLISH (en) and
        // plain zh matches neither Chinese constant.
        if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
            box = checkboxZhCn;
        } else if (Locale.TRADITIONAL_CHINESE.equals(locale)) {
            box = checkboxZhTw;
        } else if (Locale.ENGLISH.equals(locale)) {
            box = checkboxEn;
        } else {
            return false;
        }
        selectCheckBox(box);
        return true;
    }

    final void applyLocale(Locale locale) {
        // The cache is updated first so the getLocale call in the request below reads the new
        // value.
        AppDataCache.setLocale(locale);
        CybezoApplication.getInstance().onLocaleChanged();
        NetEngine.request(UserApi.setLanguage(SettingProvider.localeToString(AppDataCache.getLocale()),
                SettingProvider.getPushToken())).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                // Client info is initialized again only after the server accepts the change.
                NetUtils.initClientInfo(getContext());
            }

            @Override
            public void onFailure(Exception e) {
                // Failures go to the base class handler; the locale already set in the cache stays
                // as it is.
                handleException(e);
            }
        });

        // reopen the main screen after a short delay
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after the request is queued, without waiting for its result, and
                // sets the static flag before the main activity is opened.
                CybezoConfiguration.isChangingLanguage = true;
                CybezoRedirector.openMainActivityTop(SettingLanguageActivity.this);
                // Called right after the redirect so the fade pair replaces the default transition
                // animation.
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
        }, 100);


    }
}
