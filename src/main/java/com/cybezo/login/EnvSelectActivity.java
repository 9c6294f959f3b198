/*
 * Lets the user edit the server host: the field starts with the current service host, and confirm
 * stores the trimmed text through ServiceConfig and closes the page. The action bar gets a title
 * and a back button that behaves like system back.
 */
package com.cybezo.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.proya.R;

/**
 * 服务器环境：填写私有部署的服务器地址（留空则用默认服务器）
 */
public class EnvSelectActivity extends BaseActionBarActivity {
    private EditText hostEdit;

    @Override
    public String getPageName() {
        return EnvSelectActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.env_select_title)).build());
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
        setContentView(R.layout.layout_env);
        hostEdit = (EditText) findViewById(R.id.env_host);
        hostEdit.setText(ServiceConfig.getServiceHost());
        findViewById(R.id.env_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace around the entry is trimmed before storing, and the page closes right
                // after, even if the host is unchanged.
                ServiceConfig.setDynamicHost(EnvSelectActivity.this, hostEdit.getText().toString().trim());
                finish();
            }
        });
    }
}
