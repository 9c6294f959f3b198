/*
 * Background task that turns a source image into a profile photo. process decodes a thumbnail
 * bounded at 512 by 512, rotates it by its EXIF orientation and saves it to a fixed file in the
 * viewer cache, then onResult hands the returned path to onPhotoReady. Subclasses override
 * onPhotoReady to use the path; the default does nothing.
 */
package com.cybezo.contacts.detail;

import android.graphics.Bitmap;

import com.cybezo.ext.utils.ImageUtil;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.filecache.CybezoFileCache;

import java.io.File;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class UserPicHandleTask extends BaseProcessable {
    private String sourcePath;
    private String outputPath;

    public UserPicHandleTask(String sourcePath) {
        this.sourcePath = sourcePath;
        // Every task writes to the same photo_profile.jpg, so a later task overwrites an earlier
        // result.
        this.outputPath = CybezoFileCache.getViewerCacheDir() + File.separator + "photo_profile.jpg";
    }

    protected void onPhotoReady(ProcessParam param, String path) {
    }

    @Override
    protected Object process(ProcessParam param) {
        return buildProfilePhoto(param);
    }

    @Override
    protected void onResult(ProcessParam param, Object cacheObj) {
        // cacheObj is what process returned: the output path, or null when decoding or rotation
        // failed.
        onPhotoReady(param, (String) cacheObj);
    }

    protected String buildProfilePhoto(ProcessParam param) {
        Bitmap bk = null;
        Bitmap dst = null;
        try {
            SystemHelper.prepareFile(this.outputPath);
            // Orientation is read from the source file, since a decoded bitmap carries no EXIF
            // data.
            int orientation = ImageUtil.getExifOrientation(this.sourcePath);
            dst = ImageUtil.decodeThumbnail(this.sourcePath, 512, 512);
            // Returning null tells onPhotoReady that no photo was made; bk is still null here.
            if (dst == null) {
                ImageUtil.recycleBitmap(bk);
                ImageUtil.recycleBitmap(dst);
                return null;
            }
            bk = ImageUtil.rotateByOrientation(dst, orientation);
            if (bk == null) {
                ImageUtil.recycleBitmap(bk);
                ImageUtil.recycleBitmap(dst);
                return null;
            }
            Utils.saveBitmap(this.outputPath, bk);
            ImageUtil.recycleBitmap(bk);
            ImageUtil.recycleBitmap(dst);
            return this.outputPath;
        } catch (Exception e) {
            e.printStackTrace();
            ImageUtil.recycleBitmap(bk);
            ImageUtil.recycleBitmap(dst);
            return this.outputPath;
        } catch (Throwable th) {
            ImageUtil.recycleBitmap(bk);
            ImageUtil.recycleBitmap(dst);
            throw th;
        }
    }
}
