/*
 * Supplies the content view of a progress dialog: createView inflates the layout and keeps the bar
 * and subtitle views, bindView fills the subtitle from a DialogBuilder, and callers then drive the
 * bar with setProgress or updateProgress. The progress setters and getters check for a missing
 * bar, so calls before createView are ignored.
 */
package com.cybezo.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.IDialogContentHolder;

public class ProgressHolder extends IDialogContentHolder {
    private String title;
    private String subTitle;

    private ProgressBar progressBar;
    private TextView subtitleView;

    public ProgressHolder(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_file_download, null);

        subtitleView = (TextView) view.findViewById(R.id.progressSubtitle);
        progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        return view;
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Converts bytes to a percentage; a total of 0 or less gives 0, e.g. loaded 512 of total 2048
     * gives 51200 / 2048 = 25.
     */
    public void updateProgress(long loaded, long total) {
        int progress = 0;
        if (total > 0) {
            progress = (int) (loaded * 100 / total);
        }
        setProgress(progress);
    }

    @Override
    public void bindView(ViewGroup root, DialogBuilder builder) {
        this.title = builder.title;
        this.subTitle = builder.subTitle;
        if (!TextUtils.isEmpty(subTitle)) {
            subtitleView.setText(subTitle);

        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns 0 before createView has found the bar.
     */
    public int getProgress() {
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        return 0;
    }

    public void setProgressVisible(boolean isVisible) {
        if (progressBar != null) {
            progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
