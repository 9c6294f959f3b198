/*
 * Fills a settings form for a collection process and keeps its mode ticks, contact selector and
 * deadline icons in step. The constructor binds every annotated view field from the item view, so
 * it must run before any other method. One of three bind methods then fills the form. Initiating
 * leaves both participation rows clickable. Launching and editing lock them and hide the row that
 * does not match the process. The listener setters wrap caller listeners so that a tap also
 * switches the matching ticks, the selector or the deadline icons.
 */
package com.cybezo.process.collection.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.proya.R;
import com.cybezo.service.permission.PermissionsManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CollectionSettingViewHolder {
    /**
     * Each bind method turns this into a LengthFilter on the title, so typed or pasted text past
     * 30 characters is cut off.
     */
    private final int maxTitleLength = 30;
    @ViewBind(id = R.id.btn_close)
    ImageView ivClose;
    @ViewBind(id = R.id.et_title)
    private EditText etTitle;
    @ViewBind(id = R.id.iv_folder)
    private ImageView ivFolder;
    @ViewBind(id = R.id.tv_folder_name)
    private TextView tvFolderName;
    @ViewBind(id = R.id.tv_participant_desc)
    private TextView tvParticipantDesc;
    @ViewBind(id = R.id.iv_anyone)
    ImageView ivAnyone;
    @ViewBind(id = R.id.iv_not_anyone)
    ImageView ivNotAnyone;
    @ViewBind(id = R.id.rl_not_anyone)
    private RelativeLayout rlNotAnyone;
    @ViewBind(id = R.id.rl_anyone)
    private RelativeLayout rlAnyone;
    @ViewBind(id = R.id.fl_confirm)
    private FrameLayout flConfirm;
    @ViewBind(id = R.id.tv_confirm)
    private TextView tvConfirm;
    @ViewBind(id = R.id.iv_deadline_edit)
    ImageView ivDeadlineEdit;
    @ViewBind(id = R.id.tv_deadline)
    TextView tvDeadline;
    @ViewBind(id = R.id.tv_description)
    private TextView tvDescription;
    @ViewBind(id = R.id.ll_description)
    private LinearLayout llDescription;
    @ViewBind(id = R.id.ll_deadline)
    private LinearLayout llDeadline;
    @ViewBind(id = R.id.ll_contact_select)
    LinearLayout llSelector;
    @ViewBind(id = R.id.fl_divider)
    private FrameLayout flDivider;
    @ViewBind(id = R.id.tv_members_title)
    private TextView tvMembersTitle;
    /**
     * Kept for resolving strings and colors in later calls.
     */
    Context context;

    public CollectionSettingViewHolder(Context context, View itemView) {
        this.context = context;
        // Fields marked with ViewBind stay null until this call, so the steps below and every
        // other method depend on it.
        ViewBinder.bind(this, itemView);
        String preText = context.getString(R.string.info_of_collection_members);
        // Builds the label as the members text, a space, then the info text, and passes both
        // strings with a fixed gray to SpannableHelper.highlight.
        String fullText = context.getString(R.string.members_of_collection) + " " + preText;
        SpannableHelper.highlight(tvParticipantDesc, preText, fullText, Color.parseColor("#76828f"));
        ViewCompat.setElevation(flConfirm, context.getResources().getDimension(R.dimen.bottom_btn_elevation));
        tvMembersTitle.setText(context.getString(R.string.info_of_designated_members));
    }

    /**
     * Shows a chosen deadline and swaps the edit icon for the close icon, which the close listener
     * later swaps back.
     */
    public void setDeadline(long startDate) {
        tvDeadline.setText(TimeUtils.formatDate(startDate));
        ivClose.setVisibility(View.VISIBLE);
        ivDeadlineEdit.setVisibility(View.GONE);
    }


    public void addTitleWatcher(TextWatcher textWatcher) {
        etTitle.addTextChangedListener(textWatcher);
    }

    /**
     * The caller's listener runs first. The anyone tick is then shown, the other tick turns
     * INVISIBLE so it keeps its space, and the contact selector goes GONE.
     */
    public void setAnyoneClickListener(final View.OnClickListener listener) {
        rlAnyone.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onClick(v);
                ivAnyone.setVisibility(View.VISIBLE);
                ivNotAnyone.setVisibility(View.INVISIBLE);
                llSelector.setVisibility(View.GONE);
            }
        });
    }

    public void showFolderIcon(BaseItem item) {
        // The hasNoPermission result is passed straight to setItemThumbnail as its last argument.
        ItemHolderTools.setItemThumbnail(context, item, ivFolder, PermissionsManager.hasNoPermission(item));
    }

    /**
     * Edit mode prefills the title and deadline from the process, locks the participation mode and
     * labels the confirm button as save.
     */
    public void bindEditProcess(CollectionProcess process, BaseItem item) {
        etTitle.setEnabled(true);
        etTitle.setText(process.name);
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        // The passed item replaces process.item only for the icon; the folder name below still
        // reads process.item, so that must be non-null.
        showFolderIcon(item == null ? process.item : item);
        setDescription(process.description);
        // expired counts seconds, and zero or less means no deadline. For example, 1500 becomes
        // 1500000 ms before formatting.
        if (process.expired <= 0) {
            tvDeadline.setText(context.getString(R.string.none));
            ivDeadlineEdit.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        } else {
            tvDeadline.setText(TimeUtils.formatDate(process.expired * 1000L));
            ivDeadlineEdit.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }
        // Android's setOnClickListener makes a view clickable again, so the row listeners must be
        // set before this call for the lock to hold.
        rlAnyone.setClickable(false);
        rlNotAnyone.setClickable(false);
        tvFolderName.setText(process.item.name);
        tvConfirm.setText(context.getString(R.string.save));
        // An anonymous process shows only the anyone row with its tick; the other row, the divider
        // and the selector are removed from layout.
        if (process.is_anonymous) {
            rlAnyone.setVisibility(View.VISIBLE);
            ivAnyone.setVisibility(View.VISIBLE);

            rlNotAnyone.setVisibility(View.GONE);
            flDivider.setVisibility(View.GONE);
            llSelector.setVisibility(View.GONE);
        } else {
            rlAnyone.setVisibility(View.GONE);
            rlNotAnyone.setVisibility(View.VISIBLE);
            flDivider.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }
    }

    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    /**
     * True gives the app theme color; false gives a fixed light gray.
     */
    public void setConfirmHighlight(boolean isHighlight) {
        tvConfirm.setTextColor(isHighlight ? ContextCompat.getColor(context, R.color.application_theme_color) : Color.parseColor("#dbdcdd"));
    }

    /**
     * Mirror of the anyone listener: after the caller runs, the ticks switch the other way and the
     * contact selector becomes visible.
     */
    public void setNotAnyoneClickListener(final View.OnClickListener listener) {
        rlNotAnyone.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onClick(v);
                ivAnyone.setVisibility(View.INVISIBLE);
                ivNotAnyone.setVisibility(View.VISIBLE);
                llSelector.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Initiate mode leaves the title empty with a hint and keeps both rows selectable. It always
     * resets the deadline to none, whatever process.expired holds.
     */
    public void bindInitiateProcess(CollectionProcess process, BaseItem item) {
        etTitle.setEnabled(true);
        etTitle.setHint(context.getString(R.string.process_title_hint));
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        showFolderIcon(item == null ? process.item : item);
        rlAnyone.setClickable(true);
        rlNotAnyone.setClickable(true);
        tvDeadline.setText(context.getString(R.string.none));
        tvFolderName.setText(process.item.name);
        tvConfirm.setText(context.getString(R.string.initiate_collection));
        setDescription(process.description);
        // Both rows stay visible here; only the ticks switch, and INVISIBLE keeps the row heights
        // from shifting.
        if (process.is_anonymous) {
            ivAnyone.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.INVISIBLE);
            llSelector.setVisibility(View.GONE);
        } else {
            ivAnyone.setVisibility(View.INVISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }
        ivDeadlineEdit.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
    }

    public void setDescriptionClickListener(View.OnClickListener listener) {
        llDescription.setOnClickListener(listener);
    }

    /**
     * Same locked layout as edit mode, but the deadline always starts as none with the edit icon,
     * and the confirm button reads launch.
     */
    public void bindLaunchProcess(CollectionProcess process, BaseItem item) {
        etTitle.setEnabled(true);
        etTitle.setText(process.name);
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        showFolderIcon(item == null ? process.item : item);
        rlAnyone.setClickable(false);
        rlNotAnyone.setClickable(false);
        tvDeadline.setText(context.getString(R.string.none));
        tvFolderName.setText(process.item.name);
        tvConfirm.setText(context.getString(R.string.lauch_collection));
        setDescription(process.description);
        if (process.is_anonymous) {
            rlAnyone.setVisibility(View.VISIBLE);
            ivAnyone.setVisibility(View.VISIBLE);

            rlNotAnyone.setVisibility(View.GONE);
            flDivider.setVisibility(View.GONE);
            llSelector.setVisibility(View.GONE);
        } else {
            rlAnyone.setVisibility(View.GONE);
            rlNotAnyone.setVisibility(View.VISIBLE);
            flDivider.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }
        ivDeadlineEdit.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
    }

    public void setDeadlineClickListener(View.OnClickListener listener) {
        llDeadline.setOnClickListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        // Set clickable explicitly so the button responds even if an earlier state disabled it.
        flConfirm.setClickable(true);
        flConfirm.setOnClickListener(listener);
    }

    /**
     * A tap on close resets the deadline text to none and swaps the icons before the caller's
     * listener runs, so the listener already sees the cleared state.
     */
    public void setCloseClickListener(final View.OnClickListener listener) {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                tvDeadline.setText(context.getString(R.string.none));
                ivClose.setVisibility(View.GONE);
                ivDeadlineEdit.setVisibility(View.VISIBLE);
                listener.onClick(v);
            }
        });
    }
}
