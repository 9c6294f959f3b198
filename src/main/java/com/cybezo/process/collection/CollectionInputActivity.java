/*
 * Hosts an InputFragment for editing a collection description, with a titled action bar and a back
 * button. The caller's "max", "content" and "hint" extras are copied unchanged into the fragment's
 * arguments. When back is handled, the fragment sets the edited text as this activity's result
 * under "string".
 */
package com.cybezo.process.collection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.process.InputFragment;
import com.cybezo.proya.R;

/**
 * 输入页，编辑collection description
 */

public class CollectionInputActivity extends BaseActionBarActivity {
    @Override
    public String getPageName() {
        return CollectionInputActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldLoadContent() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().title(getString(R.string.collection_description))
                .backVisible(true).backClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the action-bar back button through the same back path as the
                        // system key, so the fragment gets the chance to set the result.
                        onBackPressed();
                    }
                });
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_input);
        // 500 matches the fragment's own default when "max" is absent.
        int max = getIntent().getIntExtra("max", 500);
        String content = getIntent().getStringExtra("content");
        String hint = getIntent().getStringExtra("hint");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looks the fragment up by the same name that getPageTitle returns, which is the tag used
        // in replace below.
        InputFragment fragment = (InputFragment) fragmentManager.findFragmentByTag(InputFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new InputFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("max", max);
        bundle.putString("content",content);
        bundle.putString("hint",hint);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment, fragment.getPageTitle());
        transaction.commit();
    }
}
