/*
 * Renders the "url" argument as a QR code in an ImageView. createQRImage asks the QR writer for a
 * 400×400 matrix and copies it pixel by pixel into an ARGB bitmap: black for set cells and white
 * for the rest. If encoding throws, the stack trace is printed and the view is returned without an
 * image.
 */
package com.cybezo.service.scan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the QR code of the "url" argument.
 */
public class QRImageFragment extends Fragment {
    private static final int SIZE = 400;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        // FIT_CENTER scales the fixed 400-pixel bitmap to the view and keeps it square.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try {
            imageView.setImageBitmap(createQRImage(getArguments().getString("url")));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return imageView;
    }

    static Bitmap createQRImage(String url) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, SIZE, SIZE);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Row-major fill at index y*SIZE+x. For example, cell x=3, y=2 lands at 2*400+3 =
                // 803. matrix.get takes x first.
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
