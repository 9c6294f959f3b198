/*
 * Recognises five image formats from a file's first bytes. It builds a MIME type from that content
 * check and falls back to the path's extension when no signature matches.
 */
package com.cybezo.decoder.utils;

import android.webkit.MimeTypeMap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 根据文件头判断文件类型
 */
public class FileTypeCheck {

    public static String getTypeBySignature(String filePath) {
        // Twelve bytes cover the longest signature checked, webp's. A single read may return
        // fewer, so each check first requires enough bytes.
        byte[] head = new byte[12];
        int read;
        try (InputStream in = new FileInputStream(filePath)) {
            // An empty file makes read return -1, so every check fails and null is returned.
            read = in.read(head);
        } catch (IOException e) {
            return null;
        }
        if (read >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        }
        if (read >= 8 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (read >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return "jpg";
        }
        if (read >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        // Bytes 4 to 7 are skipped because they hold the RIFF chunk size.
        if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        return null;
    }

    public static boolean isGifExtension(String extension) {
        return "gif".equals(extension);
    }

    public static boolean isImageExtension(String extension) {
        return "png".equals(extension) || "jpg".equals(extension) || "bmp".equals(extension) || "webp".equals(extension);
    }

    public static String getMimeType(String filePath) {
        String extension = getTypeBySignature(filePath);
        if (extension == null) {
            // Used when the content check found nothing.
            extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
