/*
 * One page of the first-launch guide. The title from the arguments is set when the view is
 * created, but the image is set only when loadImage is called, usually as the page comes into
 * view.
 */
package com.cybezo.splash;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.proya.R;

/**
 * 首次启动的引导页：一张图和一句说明，图在翻到该页时才加载
 */
public class SplashFragment extends Fragment {
    /**
     * Null until onCreateView runs, so loadImage does nothing before then.
     */
    private ImageView imageView;

    public static Bundle createArguments(String title, @DrawableRes int icon, boolean isLast) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("icon", icon);
        // Only the title and icon are stored in the bundle.
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_splash, container, false);
        imageView = (ImageView) view.findViewById(R.id.splash_image);
        ((TextView) view.findViewById(R.id.splash_title)).setText(getArguments().getString("title"));
        return view;
    }

    public void loadImage() {
        // The drawable check means the resource is set only once per view, however often loadImage
        // is called.
        if (imageView != null && imageView.getDrawable() == null) {
            imageView.setImageResource(getArguments().getInt("icon"));
        }
    }
}
