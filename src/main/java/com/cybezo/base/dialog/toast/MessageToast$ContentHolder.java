/*
 * Holds the message text and icon views of an inflated toast layout, so a reused layout needs no
 * fresh view lookups; setContent writes the text and shows the icon only for a positive resource
 * id.
 */
package com.cybezo.base.dialog.toast;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;

class ContentHolder {
    View view;
    TextView messageText;
    ImageView icon;

    public ContentHolder(View view) {
        this.view = view;
        messageText = (TextView) view.findViewById(R.id.mbMessage);
        icon = (ImageView) view.findViewById(R.id.mbIcon);
    }

    /**
     * A zero or negative iconRes hides the icon, so a reused layout drops the previous message's
     * icon.
     */
    public void setContent(CharSequence content, int iconRes) {
        messageText.setText(content);
        if (iconRes > 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }
}
