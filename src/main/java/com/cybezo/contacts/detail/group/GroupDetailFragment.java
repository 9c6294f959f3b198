/*
 * Shows a group summary card in the department-detail layout, with a group icon, the name, an
 * optional "not accepted" suffix, and a line with the member count and an "include me" marker.
 * onCreate reads the group and optional flags from the arguments before createView runs. The
 * is_from_collab flag is written into the group object itself. That object is what gets passed on
 * when the card is tapped, so the collab state travels with it.
 */
package com.cybezo.contacts.detail.group;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.CybezoRedirector;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.model.user.Group;
import com.cybezo.proya.R;
import com.cybezo.widget.view.SuffixTextView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Route(path = "/contacts/fragment/GroupDetailFragment")
public class GroupDetailFragment extends BaseFragment {
    Group group;
    private Boolean containMe, hasAccept;

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_department_detail, null);
        SuffixTextView text = (SuffixTextView) view.findViewById(R.id.name);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        view.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps do nothing unless the group is the current user's, visible, or from a
                // collaboration.
                if (group.isCurrent_user() || group.is_visiable() || group.isFromCollab()) {
                    CybezoRedirector.openGroupMemberList(getActivity(), group);
                }
            }
        });
        UserItemHolderTools.showPlaceholderHead((ImageView) view.findViewById(R.id.image),
                (TextView) view.findViewById(R.id.image_text), R.drawable.vector_circle_group);
        // A null hasAccept (argument absent) counts as accepted; only an explicit false adds the
        // suffix.
        if (hasAccept == null || hasAccept) {
            text.setTextWithSuffixes(group.getName(), "...");
        } else {
            text.setTextWithSuffixes(group.getName(), "...", new SuffixTextView.Suffix(baseActivity.getString
                    (R.string.not_accepted_with_bracket), baseActivity.getResources().getColor(R.color.text_desc)));
        }
        // Unlike the department card, there is no path part, only the count and the optional
        // "include me" marker.
        desc.setText(String.format("%s%s",
                baseActivity.getString(R.string.member_by_count, group.getUser_count()),
                containMe != null && containMe ? baseActivity.getString(R.string.include_me_with_bracket) : ""));
        return view;
    }

    @Override
    protected String getPageTitle() {
        return GroupDetailFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        group = (Group) data.getSerializable("groupinfo");
        if (data.containsKey("contain_me")) {
            containMe = data.getBoolean("contain_me");
        }
        if (data.containsKey("has_accept")) {
            hasAccept = data.getBoolean("has_accept");
        }
        if (data.containsKey("is_from_collab")) {
            // Stored on the group rather than a field, because the member list and search read
            // group.isFromCollab() when requesting members.
            group.setFromCollab(data.getBoolean("is_from_collab"));
        }
    }
}
