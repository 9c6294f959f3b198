/*
 * Limits the image picker to a single choice and returns what was chosen as a list of path
 * strings.
 */
package com.cybezo.base.imagechoose;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 选一张图片作头像，结果为 "SelectedImages" 中的图片路径
 */
public class UserIconSelectActivity extends ImageSelectedActivity {

    @Override
    public String getPageName() {
        return UserIconSelectActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written into the launching intent before super.onCreate so the value is in place when
        // the parent's setup runs.
        getIntent().putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Intent createResult(List selectedItems) {
        ArrayList<String> paths = new ArrayList<>();
        for (Object item : selectedItems) {
            // Entries that are not strings are dropped, so the result holds only paths and may be
            // empty.
            if (item instanceof String) {
                paths.add((String) item);
            }
        }
        return new Intent().putExtra("SelectedImages", paths);
    }
}
