/*
 * Single clickable line used by ClipContactView: a name label with an optional rotated arrow,
 * inflated from user_item directly into this LinearLayout.
 */
package com.cybezo.contacts.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.proya.R;

public class UserItemView extends LinearLayout {
    private TextView nameView;
    private ImageView arrowView;

    public UserItemView(Context context) {
        super(context);
        this.init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.user_item, this);
        this.nameView = (TextView)view.findViewById(R.id.contact_name);
        this.arrowView = (ImageView)view.findViewById(R.id.array_right);
        this.setBackgroundResource(R.drawable.bt_nobgd);
    }

    /**
     * A null imgRes hides the arrow; otherwise the image is set and rotated by rotation degrees,
     * for example 90 for the expand item and -90 for collapse. hasMore appends the comma string to
     * the name.
     */
    public void bind(String name, Integer imgRes, int rotation, boolean hasMore) {
        this.arrowView.setVisibility(imgRes != null?View.VISIBLE:View.GONE);
        if(imgRes != null) {
            this.arrowView.setImageResource(imgRes.intValue());
            this.arrowView.setRotation((float)rotation);
        }

        this.nameView.setText(name + (hasMore?this.getResources().getString(R.string.comma):""));
        // 0 is View.VISIBLE, and visibility, padding and the theme color are reset on every bind.
        this.nameView.setVisibility(0);
        this.nameView.setPadding(0, 0, 0, 0);
        this.nameView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.application_theme_color));
    }
}
