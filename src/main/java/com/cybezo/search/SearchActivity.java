/*
 * Maps an intent's action to the class name of a search tab fragment, then creates that fragment
 * with the intent extras as its arguments and puts it in the container layout. start builds such
 * an intent, but only the message tab type sets an action, so any other tab type gives an intent
 * with no action. An action with no mapping makes the activity finish before any fragment is
 * attached.
 */
package com.cybezo.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.R;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.model.message.MessageType;

/**
 * Hosts the search pages: the intent's action picks the search tab fragment, its extras are the fragment's arguments.
 */
@Route(path = "/search/activity/SearchActivity")
public class SearchActivity extends BaseActivity {
    private static final String ACTION_MESSAGE = "fangcloud.action.search.message";

    /**
     * The given arguments become the intent's extras, which onCreate later passes to the fragment.
     */
    public static void start(Context context, SearchTabType tabType, Bundle arguments) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (SearchTabType.msg.equals(tabType)) {
            intent.setAction(ACTION_MESSAGE);
        }
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        context.startActivity(intent);
    }

    /**
     * Returns a fully qualified fragment class name for a known action. Any other action gives
     * null, and so does a null action, because each test calls equals on the literal.
     */
    private static String getTabFragmentName(String action) {
        if ("fangcloud.action.search.file_folder".equals(action)) {
            return "com.cybezo.file.search.FileSearchTabFragment";
        } else if ("fangcloud.action.search.folder.space".equals(action)) {
            return "com.cybezo.file.search.SpaceSearchTabFragment";
        } else if ("fangcloud.action.search.colleague".equals(action)) {
            return "com.cybezo.search.contact.ContactSearchTabFragment";
        } else if ("fangcloud.action.search.group.member".equals(action)) {
            return "com.cybezo.contacts.detail.group.GroupMemberSearchTabFragment";
        } else if ("fangcloud.action.search.folder.collaber".equals(action)) {
            return "com.cybezo.file.folderlist.folderpage.folderdetail.FolderCollaberSearchTabFragment";
        } else if ("fangcloud.action.search.department.member".equals(action)) {
            return "com.cybezo.file.space.DepartmentMemberSearchTabFragment";
        } else if (ACTION_MESSAGE.equals(action)) {
            return "com.cybezo.msg.search.MessageSearchTabFragment";
        }
        return null;
    }

    @Override
    public String getPageName() {
        return SearchActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        String fragmentName = getTabFragmentName(getIntent().getAction());
        // A null name means the intent carried no known action, so the activity closes with no
        // fragment.
        if (fragmentName == null) {
            finish();
            return;
        }
        // After recreation the fragment manager restores the fragment that was there. A new one is
        // added only on first creation; replacing it on every create would drop the tab's state.
        if (savedInstanceState == null) {
            Bundle arguments = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            // The message tab defaults to MessageType.all when the caller gave no "messageType". A
            // value the caller did supply is kept.
            if (ACTION_MESSAGE.equals(getIntent().getAction()) && !arguments.containsKey("messageType")) {
                arguments.putString("messageType", MessageType.all.name());
            }
            Fragment fragment = Fragment.instantiate(this, fragmentName, arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
