/*
 * Reads an image file's width and height without decoding its pixels: setting inJustDecodeBounds
 * makes BitmapFactory fill only the size fields of its options.
 */
package com.cyvelix.utils;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
    public static int[] decodeSize(File file) {
        int[] dimens = null;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            dimens = decodeBounds(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing file leaves dimens null, so the caller gets {0, 0} rather than null.
        return dimens != null ? dimens : new int[2];
    }

    public static int[] decodeBounds(InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is,null,options);
        return new int[] { options.outWidth, options.outHeight };
    }
}
