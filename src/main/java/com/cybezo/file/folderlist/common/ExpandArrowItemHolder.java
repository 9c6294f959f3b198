/*
 * Holds a list row made of a tips label and an arrow icon, and sets the text, an up or down arrow
 * drawable and, optionally, the text color in one call.
 */
package com.cybezo.file.folderlist.common;

import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.file.R;

public class ExpandArrowItemHolder extends RecyclerView.ViewHolder {

    private TextView tipsView;
    private ImageView arrowView;


    public ExpandArrowItemHolder(View itemView) {
        super(itemView);
        tipsView = (TextView) itemView.findViewById(R.id.tips);
        arrowView = (ImageView) itemView.findViewById(R.id.arrow);
    }

    /**
     * Passing -1 for colorInt leaves the label's current color alone, so a recycled row keeps the
     * color it last had.
     */
    public void setTipsAndArrow(String tips, boolean isUp, @ColorInt int colorInt) {
        tipsView.setText(tips);
        arrowView.setImageResource(isUp ? R.drawable.vector_arrow_up : R.drawable.vector_arrow_down);
        if (colorInt != -1) {
            tipsView.setTextColor(colorInt);
        }
    }
}
