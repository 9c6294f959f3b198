/*
 * Holds the views of the msg_activity_collab_info layout and fills them from either a folder
 * bundle or an invitation message bundle. Both activities build it over root_view, bind data, set
 * the operate-button listener, and call showContent to replace the loading view with the content.
 * In both bind methods the button label follows accepted: above zero it reads as opening the
 * folder, otherwise as joining.
 */
package com.cybezo.msg.collab;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.msg.R;

class CollabInfoViewHolder {
    private Context context;
    private TextView titleView;
    private TextView dateView;
    private ImageView iconView;
    private TextView nameView;
    private TextView infoView;
    private Button operateButton;
    private View contentView;
    private View loadingView;

    /**
     * Each view is looked up once from rootView, and the context is kept for string and resource
     * lookups.
     */
    public CollabInfoViewHolder(Context context, View rootView) {
        this.titleView = rootView.findViewById(R.id.tv_collab_title);
        this.dateView = rootView.findViewById(R.id.date);
        this.iconView = rootView.findViewById(R.id.iv_folder);
        this.nameView = rootView.findViewById(R.id.name);
        this.infoView = rootView.findViewById(R.id.tv_info);
        this.operateButton = rootView.findViewById(R.id.btn_operate);
        this.contentView = rootView.findViewById(R.id.content);
        this.loadingView = rootView.findViewById(R.id.loading);
        this.context = context;
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void setOperateListener(View.OnClickListener listener) {
        operateButton.setOnClickListener(listener);
    }

    public void bindFolderBundle(DataTypes.CollabFolderItemBundle folderBundle) {
        // Folder binding hides the item panel and shows the file panel. bindMessageBundle leaves
        // both panels as they are.
        contentView.findViewById(R.id.panel_item).setVisibility(View.GONE);
        contentView.findViewById(R.id.panel_file).setVisibility(View.VISIBLE);
        // An accepted folder gets the external or the internal collaboration icon, chosen by the
        // item. A folder that is not accepted always shows the personal-folder icon.
        iconView.setImageResource(folderBundle.accepted > 0 ? (folderBundle.item.isExternalCollabFolder() ? R
                .drawable.vector_type_folder_collab_external : R.drawable.vector_type_folder_collab_inside) :
                R.drawable.vector_type_folder_personal);
        nameView.setText(folderBundle.item.name);
        operateButton.setText(folderBundle.accepted > 0 ? context.getString(R.string.open_folder) : context.getString(R.string.join_collab));
    }

    public void bindMessageBundle(Message.CollabItemBundle bundle) {
        // The creation time is formatted through TimeUtils and trimmed of surrounding whitespace.
        dateView.setText(TimeUtils.formatTime(context.getResources(), bundle.created).trim());
        // collab_type picks the title: "group" and "department" both insert group_name after the
        // sender's name. Any other value, including null, uses the personal-invite wording.
        titleView.setText("group".equals(bundle.collab_type) ? context.getString(R.string.someone_invite_group_to_collab, bundle.sender_name, bundle.group_name) : ("department".equals(bundle.collab_type) ? context.getString(R.string.someone_invite_department_to_collab, bundle.sender_name, bundle.group_name) : context.getString(R.string.someone_invite_you_to_collab, bundle.sender_name)));
        iconView.setImageResource(bundle.is_external_folder ? R.drawable.vector_type_folder_collab_external : R.drawable.vector_type_folder_collab_inside);
        nameView.setText(bundle.item_name);
        // The invitation message row appears only when the text is non-empty; a null or empty
        // message hides it.
        if (!TextUtils.isEmpty(bundle.invitation_message)) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(bundle.invitation_message);
        } else {
            infoView.setVisibility(View.GONE);
        }
        operateButton.setText(bundle.accepted > 0 ? context.getString(R.string.open_folder) : context.getString(R.string.join_collab));
    }
}
