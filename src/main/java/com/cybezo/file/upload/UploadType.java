package com.cybezo.file.upload;

/**
 * Where an upload starts from: it picks the picker (images, camera, all files) and what follows the choice.
 */
public enum UploadType {
    image, home_image, collection_image, photo, allfiles, collection_upload, external_single, external_multiple
}
