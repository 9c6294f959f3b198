/*
 * Saves one file item, read from the ItemInfo extra, to the photo album. When the window first
 * gains focus it shows a loading dialog, then after a delay loads the file's preview and saves it
 * off the main thread, and finally shows a success or failure dialog whose dismissal finishes the
 * activity with a fade. Back presses do not close the screen while this runs.
 */
package com.cybezo.file.folderlist.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.R;
import com.cybezo.model.item.FileItem;

public class ImageSaveToPhoto extends BaseActivity {
    FileItem fileItem;
    /**
     * Keeps a regained focus from starting a second save.
     */
    private boolean saveStarted = false;

    final void savePhoto() {
        LoadingBuilder.builder()
                .setContent(getString(R.string.image_saving_to_photo_album))
                .setType(LoadingBuilder.Type.loading)
                .setDismissListener(new ImageSaveToPhoto$2(this))
                .build()
                .show(getSupportFragmentManager());
        // The preview load starts after a delay of 200 passed to postDelayed2, once the loading
        // dialog is on screen.
        postDelayed2(new ImageSaveToPhoto$3(this), 200);

    }

    final void finishWithFade() {
        supportFinishAfterTransition();
        overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
    }

    @Override
    public String getPageName() {
        return ImageSaveToPhoto.class.toString();
    }

    public ImageSaveToPhoto() {
    }

    /**
     * A back key-down event is consumed and returns false; back key-up and every other event go to
     * the superclass, and onBackPressed below does nothing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallows the back key press while saving.
        return ((event.getKeyCode() != KeyEvent.KEYCODE_BACK) || (event.getAction() != KeyEvent.ACTION_DOWN)) && super.dispatchKeyEvent(event);

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileItem = (FileItem) getIntent().getSerializableExtra("ItemInfo");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain starts a save, and the post defers savePhoto until after this
        // callback.
        if (hasFocus && !saveStarted) {
            saveStarted = true;
            new Handler().post(new ImageSaveToPhoto$1(this));
        }
    }
}
