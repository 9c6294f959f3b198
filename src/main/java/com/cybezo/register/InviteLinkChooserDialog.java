/*
 * Bottom sheet that lets the user pick how to send an invite link, showing a draggable grid of
 * channels plus a cancel button. OptionDialog calls the two-argument createContentView, which
 * configures the sheet and stores the inflater before building the grid. Grid rows come from
 * buildShareItems as maps bound by a SimpleAdapter. A tap reports the tapped item's visible label
 * to the registered OnChooseItemClickListener, then dismisses the sheet.
 */
package com.cybezo.register;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cybezo.CustomizedInfo;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.proya.R;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteLinkChooserDialog extends OptionDialog {

    /**
     * Receives the chosen channel's display label, not an id, so receivers must compare against
     * the same localized strings.
     */
    public interface OnChooseItemClickListener {
        public void onItemChosen(String name);
    }

    private LayoutInflater inflater;

    OnChooseItemClickListener itemClickListener;

    public InviteLinkChooserDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        setOutsideCancelable(true);
        setGravity(Gravity.BOTTOM);
        setContentPadding(0, 0, 0, 0);
        setDraggable(true);
        setDragOverDistance(getResources().getDimensionPixelOffset(R.dimen.option_dialog_drag_over_distance));
        // Must be stored before the no-argument createContentView runs, since that method inflates
        // with this field.
        this.inflater = inflater;
        return createContentView();
    }

    protected View createContentView() {
        View view = inflater.inflate(R.layout.invite_chooser, null);
        GridView gridView = (GridView) view.findViewById(R.id.grid_share_file);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                // The label is read back from the tapped cell's text view, which the adapter
                // filled from the item's ItemText entry.
                String name = ((TextView) view.findViewById(R.id.shareText)).getText().toString();
                // setOnChooseItemClickListener has to be called before the dialog is shown,
                // because the listener is invoked directly here.
                itemClickListener.onItemChosen(name);

                dismiss();
            }
        });

        ((Button) view.findViewById(R.id.grid_share_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });

        // Only ItemImage and ItemText are bound by the adapter's key arrays; the Color entry is
        // read separately in getView.
        SimpleAdapter adapter = new SimpleAdapter(getContext(), buildShareItems(), R.layout.share_gridview_item,
                new String[]{"ItemImage", "ItemText"}, new int[]{R.id.share_image, R.id.shareText}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HashMap<String, Object> itemMap = (HashMap<String, Object>) this.getItem(position);
                View v = super.getView(position, convertView, parent);
                // Replaces the plain image set by the superclass with the drawable tinted by the
                // item's Color resource; both map values are resource ids stored as Integer.
                ViewUtils.setTintedImage((ImageView) v.findViewById(R.id.share_image), (Integer) itemMap.get("ItemImage"), (Integer) itemMap.get("Color"));
                return v;
            }
        };
        gridView.setAdapter(adapter);
        return view;
    }

    /**
     * Builds grid entries in display order. WeChat, QQ and DingDing each appear only when their
     * CustomizedInfo flag is set, then copy link, SMS and email are always appended, giving
     * between three and six items. For example, with only the default flag on, the grid shows
     * WeChat, copy link, SMS and email.
     */
    protected ArrayList<HashMap<String, Object>> buildShareItems() {
        ArrayList<HashMap<String, Object>> shareItems = new ArrayList<>();

        if (CustomizedInfo.isDefaultEnabled()) {
            HashMap<String, Object> weixinMap = new HashMap<>();
            weixinMap.put("ItemImage", R.drawable.send_wx);
            weixinMap.put("Color", R.color.color_send_wx);
            weixinMap.put("ItemText", getContext().getString(R.string.wechat));
            shareItems.add(weixinMap);
        }

        //QQ
        if (CustomizedInfo.isLegacyMode()) {
            HashMap<String, Object> qqMap = new HashMap<>();
            qqMap.put("ItemImage", R.drawable.send_qq);
            qqMap.put("Color", R.color.color_send_qq);
            qqMap.put("ItemText", getContext().getString(R.string.QQ));
            shareItems.add(qqMap);
        }

        //DingDing
        if (CustomizedInfo.isExperimental()) {
            HashMap<String, Object> ddMap = new HashMap<>();
            ddMap.put("ItemImage", R.drawable.send_dingding);
            ddMap.put("Color", R.color.color_send_dingding);
            ddMap.put("ItemText", getContext().getString(R.string.dingding));
            shareItems.add(ddMap);
        }

        // Entries from here on do not depend on any flag.
        HashMap<String, Object> copyUrlMap = new HashMap<>();
        copyUrlMap.put("ItemImage", R.drawable.share_copy);
        copyUrlMap.put("Color", R.color.color_share_copy);
        copyUrlMap.put("ItemText", getContext().getString(R.string.copy_url));
        shareItems.add(copyUrlMap);

        HashMap<String, Object> sendMessageMap = new HashMap<>();
        sendMessageMap.put("ItemImage", R.drawable.send_sms);
        sendMessageMap.put("Color", R.color.color_send_sms);
        sendMessageMap.put("ItemText", getContext().getString(R.string.sms));
        shareItems.add(sendMessageMap);

        HashMap<String, Object> sendMailMap = new HashMap<>();
        sendMailMap.put("ItemImage", R.drawable.send_email);
        sendMailMap.put("Color", R.color.color_send_email);
        sendMailMap.put("ItemText", getContext().getString(R.string.email));
        shareItems.add(sendMailMap);
        return shareItems;
    }

    public void setOnChooseItemClickListener(OnChooseItemClickListener clickListener) {
        itemClickListener = clickListener;
    }
}
