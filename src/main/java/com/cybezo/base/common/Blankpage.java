/*
 * Builds empty-state views by inflating one of two layouts and filling in an icon and text. The
 * default_blank_page path, used by createBlankPageWithSubContent and the presets that delegate to
 * it, sets an optional icon, a main text and an optional second line. The default_blankpage path,
 * used by createImageBlankPage and createTextOnlyBlankPage, fills the blank_text and blank_image
 * views, which setBlankPageContent can later rewrite on an existing view.
 */
package com.cybezo.base.common;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;

public class Blankpage {
    public static View createNoShareLinkPage(Context context) {
        return createBlankPage(context, R.drawable.vector_blank_default, context.getString(R.string.have_no_share_link_for_the_moment));
    }

    public static View createBlankPage(Context context, @DrawableRes Integer image, String text) {
        return createBlankPageWithSubContent(context, image, text, null);
    }

    public static View createBlankPageWithSubContent(Context context, @DrawableRes Integer image, String text, String subContent) {
        // Inflated with a null parent, so the root's layout attributes from the XML are not
        // applied until the caller attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.default_blank_page, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // A null image, as createTextBlankPage passes, leaves the icon as the layout defines it.
        if (image != null) {
            icon.setImageResource(image);
        }
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText(text);
        // A null or empty subContent leaves the second line's visibility as the layout sets it.
        if (!TextUtils.isEmpty(subContent)) {
            TextView sub_content = (TextView) view.findViewById(R.id.sub_content);
            sub_content.setVisibility(View.VISIBLE);
            sub_content.setText(subContent);
        }

        return view;
    }

    public static View createTextBlankPage(Context context, String text) {
        return createBlankPage(context, null, text);
    }

    private static View createImageBlankPage(Context context, String text, int imageRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.default_blankpage, null);
        if (!TextUtils.isEmpty(text)) {
            TextView textView = (TextView) view.findViewById(R.id.blank_text);
            textView.setText(text);
        }
        // Any value not above zero skips the image; createTextOnlyBlankPage passes -1 to get a
        // text-only page.
        if (imageRes > 0) {
            ImageView blankImage = (ImageView) view.findViewById(R.id.blank_image);
            blankImage.setImageResource(imageRes);
        }

        return view;
    }

    /**
     * The view must contain blank_text, as views from createImageBlankPage do; text is set even
     * when empty, and res == -1 keeps the current image.
     */
    public static void setBlankPageContent(Context context, View view, String text, @DrawableRes int res) {
        TextView textView = (TextView) view.findViewById(R.id.blank_text);
        textView.setText(text);
        if (res != -1) {
            ImageView blankImage = (ImageView) view.findViewById(R.id.blank_image);
            blankImage.setImageResource(res);
        }

    }


    public static View createNoCollectionPage(Context context) {
        return createBlankPage(context, R.drawable.vector_blank_default, context.getString(R.string.has_no_collection));
    }

    public static View createTextOnlyBlankPage(Context context, String text) {
        return createImageBlankPage(context, text, -1);
    }

    public static View createNoReviewPage(Context context) {
        return createBlankPage(context, R.drawable.vector_blank_default, context.getString(R.string.has_no_review));
    }

}
