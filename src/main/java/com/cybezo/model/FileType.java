/*
 * Classifies files by extension. A map built once at class load links lowercase suffixes to
 * constants, getFileSuffix cuts the suffix out of a file name, and getFileType looks that suffix
 * up, falling back to unknown. isImageDeviceSupport separately names the few suffixes whose
 * previews can be made on the device, so the usual chain is getFileType(getFileSuffix(name)).
 */
package com.cybezo.model;

import java.util.HashMap;

public enum FileType {
    unknown,
    /**
     * No suffix is mapped to unknown or to folder through persional_folder, so getFileType returns
     * these only as its unknown fallback.
     */
    folder,
    collab_folder,
    external_collab_folder,
    shared_folder,
    department_folder,
    persional_folder,
    cad,
    ps,
    ai,
    video,
    audio,
    word,
    excel, csv, ppt, visio, pdf,
    img, rar, html, text,
    ydoc, yxls,
    project, revit;
    /**
     * Filled only in the static block, where a later putAll wins on a duplicate key. "csv" appears
     * under both excel and csv and ends up as csv; "ps" ends up as img, while the ps constant is
     * reached through "psd".
     */
    private static HashMap<String, FileType> fileTypeWithSuffixes;

    static {
        fileTypeWithSuffixes = new HashMap<>();
        fileTypeWithSuffixes.putAll(addData(FileType.word, "doc", "docx", "odt", "rtf", "wps", "docm", "dot", "dotm", "dotx"));
        fileTypeWithSuffixes.putAll(addData(FileType.ppt, "ppt", "pptx", "odp", "dps", "ppsx", "pot", "potm", "potx", "pps", "ppsm", "pptm"));
        fileTypeWithSuffixes.putAll(addData(FileType.excel, "xls", "xlsx", "ods", "et", "xlsb", "xlsm", "csv"));
        fileTypeWithSuffixes.putAll(addData(FileType.visio, "vsd", "vsdx", "vsdm", "vdw"));
        fileTypeWithSuffixes.putAll(addData(FileType.project, "mpp"));
        fileTypeWithSuffixes.putAll(addData(FileType.ydoc, "ydoc"));
        fileTypeWithSuffixes.putAll(addData(FileType.yxls, "yxls"));
        fileTypeWithSuffixes.putAll(addData(FileType.revit, "rvt", "rfa"));
        fileTypeWithSuffixes.putAll(addData(FileType.pdf, "pdf"));
        fileTypeWithSuffixes.putAll(addData(FileType.ps, "psd"));
        fileTypeWithSuffixes.putAll(addData(FileType.ai, "ai"));
        fileTypeWithSuffixes.putAll(addData(FileType.csv, "csv"));
        fileTypeWithSuffixes.putAll(addData(FileType.rar, "rar", "zip", "tar", "jar", "7z", "bz2", "gz", "xz", "z", "lzma", "pack", "tgz"));
        fileTypeWithSuffixes.putAll(addData(
                FileType.text,
                "tsv", "as", "as3", "asm", "bat", "c", "cc", "cmake", "cpp", "cs",
                "csh", "css", "cxx", "diff", "erb", "groovy", "h", "haml", "hh", "java", "js", "less",
                "m", "make", "ml", "mm", "php", "pl", "plist", "properties", "py", "rb", "sass", "scala", "scm",
                "script", "sh", "sml", "sql", "txt", "vi", "vim", "xml", "xsd", "xsl", "xslt", "yaml", "markdown", "md", "mdown"));
        fileTypeWithSuffixes.putAll(addData(FileType.html, "html", "xhtml", "htm"));
        fileTypeWithSuffixes.putAll(addData(FileType.video, "3g2", "3gp", "avi", "f4v", "flv", "m2v", "m2ts", "m4v", "mkv", "mov", "mp4", "mpg", "mpeg", "mts", "qt", "wmv", "rmvb", "rm"));
        fileTypeWithSuffixes.putAll(addData(FileType.audio, "aac", "aif", "ape", "aifc", "amr", "aiff", "au", "flac", "m4a", "mp3", "ra", "ram", "wav", "wma", "ogg"));
        fileTypeWithSuffixes.putAll(addData(FileType.img, "png", "jpg", "jpeg", "jpf", "jp2", "gif", "tif", "tiff", "bmp", "aix", "ico", "ps", "eps", "svg"));
        fileTypeWithSuffixes.putAll(addData(FileType.cad, "dwg", "dwf", "dxf"));

    }

    /**
     * Builds a throwaway map that gives every listed suffix the same type; a null varargs array
     * yields an empty map.
     */
    private static HashMap<String, FileType> addData(FileType fileType, String... suffixes) {
        HashMap<String, FileType> data = new HashMap<>();
        if (suffixes != null) {
            for (String suffix : suffixes) {
                data.put(suffix, fileType);
            }
        }
        return data;
    }

    /**
     * Looks up the whole argument lowercased, so it expects a bare suffix: "DOCX" gives word,
     * while "a.docx" finds no key and gives unknown, as does null.
     */
    public static FileType getFileType(String fileName) {
        if (fileName != null) {
            FileType result = fileTypeWithSuffixes.get(fileName.toLowerCase());
            if (result != null) {
                return result;
            } else {
                return unknown;
            }
        } else {
            return unknown;
        }
    }


    /**
     * Returns the text after the last dot, trimmed and with its case kept: "a.tar.gz" gives "gz",
     * ".bashrc" gives "bashrc", and a name with no dot, or null, gives an empty string.
     */
    public static String getFileSuffix(String fileName) {
        if (fileName != null) {
            int index = fileName.lastIndexOf(".");
            if (index >= 0) {
                return fileName.substring(index + 1).trim();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 能不能在设备上生成预览图
     */
    public static boolean isImageDeviceSupport(String suffix) {
        // The match ignores case, and a null suffix matches nothing and returns false.
        if ("jpeg".equalsIgnoreCase(suffix)
                || "jpg".equalsIgnoreCase(suffix)
                || "bmp".equalsIgnoreCase(suffix)
                || "png".equalsIgnoreCase(suffix)
                || "gif".equalsIgnoreCase(suffix)) {
            return true;
        } else {
            return false;
        }
    }
}
