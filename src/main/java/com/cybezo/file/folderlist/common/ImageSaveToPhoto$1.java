/*
 * Starts the save from a posted message, so savePhoto runs after the focus callback returns.
 */
package com.cybezo.file.folderlist.common;

class ImageSaveToPhoto$1 implements Runnable {

    final ImageSaveToPhoto activity;

    ImageSaveToPhoto$1(ImageSaveToPhoto imageSaveToPhoto) {
        this.activity = imageSaveToPhoto;
    }

    @Override
    public void run() {
        activity.savePhoto();
    }
}
