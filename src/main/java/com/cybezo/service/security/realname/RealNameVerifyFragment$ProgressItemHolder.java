/*
 * Holds the views of one step in the three-step verification progress bar and switches them
 * between three looks. The constructor finds the name label, icon and number label inside the
 * given container and sets the label text. The owning fragment then calls showPending, showCurrent
 * or showDone as the flow moves on, and each of these takes its colours from that fragment's
 * resources.
 */
package com.cybezo.service.security.realname;

import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.service.R;

class RealNameVerifyFragment$ProgressItemHolder {
    final RealNameVerifyFragment fragment;
    View container;
    TextView nameText;
    ImageView progressIcon;
    /**
     * One-based position that the number label shows; for example, 2 becomes the text "2".
     */
    int step;
    TextView progressText;

    RealNameVerifyFragment$ProgressItemHolder(final RealNameVerifyFragment fragment, View container, String str, int step) {
        this.fragment = fragment;
        this.container = container;
        nameText = (TextView) container.findViewById(R.id.name);
        progressIcon = (ImageView) container.findViewById(R.id.progress_bg);
        progressText = (TextView) container.findViewById(R.id.progress_text);
        nameText.setText(str);
        this.step = step;
    }

    /**
     * Not-yet-reached look: only the number is visible, and both texts use the normal colour.
     */
    void showPending() {
        progressText.setText(String.valueOf(step));
        progressText.setVisibility(View.VISIBLE);
        progressText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_normal, null));
        progressIcon.setVisibility(View.GONE);
        nameText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_normal, null));
    }

    /**
     * Active look: the number is drawn in white over the completed-style background, and the name
     * takes the highlight colour.
     */
    void showCurrent() {
        progressIcon.setBackgroundResource(R.drawable.realname_progress_completed);
        progressIcon.setImageResource(R.color.transparent);
        progressIcon.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(String.valueOf(step));
        progressText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.white, null));
        nameText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_current, null));
    }

    /**
     * Finished look: the number is hidden and the done image replaces the background, so the icon
     * alone marks the step.
     */
    void showDone() {
        progressText.setVisibility(View.GONE);
        progressIcon.setVisibility(View.VISIBLE);
        progressIcon.setImageResource(R.drawable.vector_real_name_progress_done);
        progressIcon.setBackgroundResource(R.color.transparent);
        nameText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_normal, null));
    }
}
