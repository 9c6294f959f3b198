/*
 * Holds preview types: a serializable response with a category, a watermark flag and a container
 * string, plus enums for the container and category values.
 */
package com.cybezo.model.item;

import java.io.Serializable;

public class PreviewType {
    public static class PreviewStatusResponse implements Serializable {
        private static final long serialVersionUID = 4836896348673687737L;
        public String category;
        // 有水印返回true; 无水印返回false
        public boolean is_watermark;
        // web, native
        public String container;
    }

    public enum Container {
        web("web"),
        _native("native");

        private String value;

        Container(String value) {
            this.value = value;
        }

        /**
         * Compares the string with each constant's value, so "web" gives web and "native" gives
         * _native; any other string, including null, falls back to _native.
         */
        static public Container create(String value) {
            if (web.value().equals(value)) {
                return web;
            } else if (_native.value().equals(value)) {
                return _native;
            }

            return _native;
        }

        public String value() {
            return value;
        }
    }

    public enum Category {
        other, pdf, image, video, audio, yiqixie,
        image_64, image_128, image_256,
        image_1024, image_2048, image_video_720,
        image_originalsize,
        pdf_enc,
        html,
        excel,
        compress,
        unknown
    }
}
