/*
 * Builds the tabs of the message search screen from its "messageType" argument. For the all type
 * the tab strip is hidden and only the all-messages tab is added. For any other type, a tab for
 * that type comes first, followed by the all-messages tab. Each tab hosts a MessageSearchFragment
 * whose arguments carry the type name under "messageType".
 */
package com.cybezo.msg.search;

import android.os.Bundle;

import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.service.search.BaseSearchTableFragment;

public class MessageSearchTabFragment extends BaseSearchTableFragment {
    private Bundle buildArguments(MessageType type) {
        Bundle bundle = new Bundle();
        // The key must match the one MessageSearchFragment.onCreate reads.
        bundle.putString("messageType", type.name());
        return bundle;
    }

    @Override
    protected void initTabInfos() {
        // Enum.valueOf throws if the argument is missing or is not a constant name.
        MessageType messageType = MessageType.valueOf(getArguments().getString("messageType"));
        if (MessageType.all.equals(messageType)) {
            setTabLayoutVisible(false);
        } else {
            setTabLayoutVisible(true);
            // Default title, kept for any type the switch below does not list.
            String title = getString(R.string.menu_review_message);
            Bundle bundle = buildArguments(messageType);
            // For example, share_link gets the share title, while process_collection and
            // process_collection_notice share the collection title.
            switch (messageType) {
                case review:
                    title = getString(R.string.menu_review_message);
                    break;
                case share_link:
                    title = getString(R.string.menu_share_message);
                    break;
                case collab:
                    title = getString(R.string.menu_collab_message);
                    break;
                case comment:
                    title = getString(R.string.menu_comment_message);
                    break;
                case follow:
                    title = getString(R.string.menu_follow_message);
                    break;
                case process_collection:
                case process_collection_notice:
                    title = getString(R.string.menu_collection_message);
                    break;
                case behavior_review:
                    title = getString(R.string.behavior_review_message);
                    break;
            }
            // The typed tab always uses the tag "tag_comments", whatever its type.
            addTab(title, TAG.comments.tag(), MessageSearchFragment.class, bundle);
        }
        // Added in both cases; the trailing true is passed only for this tab.
        addTab(getString(R.string.menu_all_message), TAG.allMessage.tag(), MessageSearchFragment.class, buildArguments(MessageType.all), true);
    }

    @Override
    protected String getPageTitle() {
        // Class.toString gives "class " followed by the full class name.
        return MessageSearchTabFragment.class.toString();
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_title_message);
    }

    enum TAG {
        comments, allMessage;

        public String tag() {
            // For example, allMessage gives "tag_allMessage".
            return "tag_" + name();
        }
    }
}
