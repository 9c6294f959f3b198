/*
 * Drives the receiver's view of an incoming share link. The constructor binds every annotated view
 * field from the root view, so it must finish before any other method is called. After that, the
 * caller switches among three panels: password entry, file details and invalid link. The caller
 * also switches between a loading indicator and the share content area. Click handling comes from
 * the caller through the set…Listener methods, and getPassword reads back what was typed.
 */
package com.cybezo.process.share.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.proya.R;

public class ReceiverShareInfoViewHolder {

    /**
     * Held for string lookups and the image loader, which both need it after construction.
     */
    private Context context;

    @ViewBind(id = R.id.password)
    EditText password;

    @ViewBind(id = R.id.confirmpwd)
    Button confirmPwd;


    @ViewBind(id = R.id.share_content)
    private View shareInfoArea;

    @ViewBind(id = R.id.panel_password)
    private View panel_password;

    @ViewBind(id = R.id.loading)
    private View mLoading;

    @ViewBind(id = R.id.ll_wrong_psw)
    private View ll_wrong_psw;

    @ViewBind(id = R.id.iv_view_psw)
    private ImageView iv_view_psw;

    @ViewBind(id = R.id.panel_invalid)
    private View panel_invalid;

    @ViewBind(id = R.id.tv_title)
    private TextView tvTitle;

    @ViewBind(id = R.id.tv_serial_number)
    private TextView tvSerialNum;

    @ViewBind(id = R.id.tv_time)
    private TextView tvTime;

    @ViewBind(id = R.id.tv_msg)
    private TextView tvMsg;

    @ViewBind(id = R.id.panel_file)
    private View panel_file;

    @ViewBind(id = R.id.file_preview)
    private ImageView file_preview;

    @ViewBind(id = R.id.name)
    private TextView tvName;

    @ViewBind(id = R.id.viewfile)
    private Button viewFile;

    @ViewBind(id = R.id.ll_in_collab)
    private View llInCollab;

    @ViewBind(id = R.id.tv_in_collab)
    private TextView tvInCollab;

    @ViewBind(id = R.id.save_file)
    private View saveFile;

    public ReceiverShareInfoViewHolder(Context context, View view) {
        this.context = context;
        ViewBinder.bind(this, view);
    }

    /**
     * Hides the password, invalid and wrong-password views but leaves panel_file and the loading
     * or content state untouched. Each call adds one more TextWatcher to the same field, so
     * calling it twice makes duplicate watchers.
     */
    public void initPasswordPanel() {
        panel_password.setVisibility(View.GONE);
        panel_invalid.setVisibility(View.GONE);
        ll_wrong_psw.setVisibility(View.GONE);
        confirmPwd.setEnabled(true);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the background changes with input. confirmPwd stays enabled, so a click
                // with an empty field still reaches the listener from setConfirmPwdListener.
                // Typing "a" gives the blue rectangle, and deleting it goes back to gray.
                if (!password.getText().toString().equals("")) {
                    confirmPwd.setBackgroundResource(R.drawable.bg_shape_blue_rectangle);
                } else {
                    confirmPwd.setBackgroundResource(R.drawable.bg_shape_gray_rectangle);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        iv_view_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the watcher above, which turns the confirm button's
                // background back to gray.
                password.setText("");
            }
        });

    }

    public void setConfirmPwdListener(View.OnClickListener listener) {
        confirmPwd.setOnClickListener(listener);
    }

    /**
     * A null item falls into the file branch, so only a non-null folder gets the folder wording.
     * The owner name is passed to highlight so that it is the part colored inside the tip text.
     */
    public void bindShareInfo(ShareProcess shareProcess) {
        String ownerName;
        String shareTip;
        BaseItem baseItem = shareProcess.share_link.item;
        if (baseItem != null && baseItem.isFolder()) {
            ownerName = shareProcess.share_link.owner.getName();
            shareTip = context.getString(R.string.someone_share_folder_to_you_with_blank, shareProcess.share_link.owner.getName());
        } else {
            ownerName = shareProcess.share_link.owner.getName();
            shareTip = context.getString(R.string.someone_share_file_to_you_with_blank, shareProcess.share_link.owner.getName());
        }
        SpannableHelper.highlight(tvTitle, ownerName, shareTip, Color.parseColor("#5a8dff"));
        tvSerialNum.setText(shareProcess.serial_number);
        // Treats created as seconds and converts it to milliseconds. The L suffix makes the
        // multiply run in long, so a value like 1,700,000,000 becomes 1,700,000,000,000 without
        // int overflow.
        tvTime.setText(TimeUtils.formatTime(shareProcess.created * 1000L));
        // A null or empty description hides tvMsg entirely instead of leaving a blank row.
        if (!TextUtils.isEmpty(shareProcess.description)) {
            tvMsg.setText(shareProcess.description);
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setVisibility(View.GONE);
        }


    }

    public void setInCollabVisible(boolean visible) {
        llInCollab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The hint stays visible until initPasswordPanel hides it again. showPasswordPanel also
     * refocuses the field and opens the keyboard for a retry.
     */
    public void showWrongPassword() {
        ll_wrong_psw.setVisibility(View.VISIBLE);
        showPasswordPanel();
    }

    public void setViewFileListener(View.OnClickListener listner) {
        viewFile.setOnClickListener(listner);
    }

    /**
     * is_valid alone decides between the file panel and the invalid panel. When the link is valid
     * but item is null, panel_file is still shown, but its name, preview and texts are not rebound
     * and keep whatever they held before.
     */
    public void bindLinkState(ShareProcess shareProcess) {
        DataTypes.SharedLink sharedLink = shareProcess.share_link;
        if (shareProcess.is_valid) {
            BaseItem baseItem = sharedLink.item;
            if (null != baseItem) {
                String inCollabFileName, inCollabTip;
                if (sharedLink.item.isFolder()) {
                    viewFile.setText(R.string.open);
                    inCollabFileName = context.getString(R.string.view_collab_folder);
                    inCollabTip = context.getString(R.string.you_are_collaber_of_the_folder_you_could) + context.getString(R.string.word_spacing) + inCollabFileName;
                } else {
                    viewFile.setText(R.string.preview);
                    inCollabFileName = context.getString(R.string.view_collab_file);
                    inCollabTip = context.getString(R.string.you_are_collaber_of_the_file_you_could) + context.getString(R.string.word_spacing) + inCollabFileName;
                }
                SpannableHelper.highlight(tvInCollab, inCollabFileName, inCollabTip, Color.parseColor("#5a8dff"));
                tvName.setText(baseItem.name);
                // The type-based icon serves both as the placeholder for a thumbnail load and as
                // the image when no thumbnail is possible.
                int defIconRes = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(baseItem));
                if (baseItem instanceof FileItem) {
                    if (FileIconUtils.supportsThumbnail(context, baseItem))
                        ImageLoaderHelper.getInstance(context).displayThumbnail(file_preview, ((FileItem) baseItem).getFile_version_key(), baseItem.id, PreviewType.Category.image_128, defIconRes);
                    else {
                        // Cancelling first stops a load started by an earlier bind from finishing
                        // later and replacing the static icon.
                        ImageLoaderHelper.getInstance(context).cancelDisplay(file_preview);
                        file_preview.setImageResource(defIconRes);
                    }
                } else {
                    // Any item that is not a FileItem gets the fixed folder icon, so the computed
                    // defIconRes goes unused on this path.
                    ImageLoaderHelper.getInstance(context).cancelDisplay(file_preview);
                    file_preview.setImageResource(R.drawable.vector_type_folder_personal);
                }
            }
            panel_password.setVisibility(View.GONE);
            panel_file.setVisibility(View.VISIBLE);
            panel_invalid.setVisibility(View.GONE);
        } else {
            panel_password.setVisibility(View.GONE);
            panel_file.setVisibility(View.GONE);
            panel_invalid.setVisibility(View.VISIBLE);
        }
    }


    public void setSaveFileVisible(boolean visible) {
        saveFile.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves the password panel as the only visible one of the three, then requests focus and
     * shows the soft keyboard so the user can type at once.
     */
    public void showPasswordPanel() {
        panel_password.setVisibility(View.VISIBLE);
        panel_file.setVisibility(View.GONE);
        panel_invalid.setVisibility(View.GONE);
        password.requestFocus();
        SystemHelper.showSoftInput(password);
    }

    public void setSaveFileListener(View.OnClickListener listner) {
        saveFile.setOnClickListener(listner);
    }

    /**
     * Same visibility as the invalid branch of bindLinkState, for callers that know the link is
     * invalid without a ShareProcess.
     */
    public void showInvalidPanel() {
        panel_password.setVisibility(View.GONE);
        panel_file.setVisibility(View.GONE);
        panel_invalid.setVisibility(View.VISIBLE);
    }

    public void setInCollabListener(View.OnClickListener listner) {
        llInCollab.setOnClickListener(listner);
    }

    /**
     * Content and loading views are always toggled together, so exactly one of them is visible
     * after either call.
     */
    public void showShareInfoArea() {
        shareInfoArea.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }

    public void setTitleListener(View.OnClickListener listener) {
        tvTitle.setOnClickListener(listener);
    }

    public void showLoading() {
        shareInfoArea.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the raw text without trimming; an untouched field gives an empty string.
     */
    public String getPassword() {
        return password.getText().toString();
    }
}
