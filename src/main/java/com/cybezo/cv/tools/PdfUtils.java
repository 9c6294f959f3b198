/*
 * Builds a minimal PDF in memory and writes it to the file at the end. Each ScanInfo is run
 * through ImageOperatePool.operate, read back with OpenCV, rotated by its rotation value and
 * JPEG-encoded; the bytes go into the PDF as a DCTDecode image stream. Objects 1 and 2 are the
 * catalog and the page tree, and page i uses objects 3+3i for the page, 4+3i for the image and
 * 5+3i for the drawing content. The byte offset of each object is collected in order for the xref
 * table.
 */
package com.cybezo.cv.tools;

import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.work.ImageOperatePool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * 把扫描的各页（处理后的图片，按旋转角度摆正）写成一个 pdf，每页一张 jpeg
 */
public class PdfUtils {
    /**
     * Every page is this many points wide; its height follows the image's aspect ratio.
     */
    private static final int PAGE_WIDTH = 595;

    public static void createPdf(List<ScanInfo> infos, File pdf) throws IOException {
        File parent = pdf.getParentFile();
        // The parent folder must exist or be creatable. The pdf itself is opened only after every
        // page has encoded, so a failing page writes nothing to it.
        if (!parent.exists() && !parent.mkdirs()) {
            throw new IOException("can not create " + parent);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < infos.size(); i++) {
            // Page object numbers are known in advance, so the page tree can list them before the
            // pages are written; two pages give 3 0 R 6 0 R.
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        write(out, "%PDF-1.4\n");
        // Each offset is taken just before its object is written, in object-number order, as the
        // xref table needs.
        offsets.add(out.size());
        write(out, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets.add(out.size());
        write(out, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + infos.size() + " >>\nendobj\n");
        for (int i = 0; i < infos.size(); i++) {
            ScanInfo info = infos.get(i);
            String path = ImageOperatePool.operate(info);
            // A null path yields an empty Mat, so it fails the same check as an unreadable file.
            Mat image = path == null ? new Mat() : Imgcodecs.imread(path);
            if (image.empty()) {
                throw new IOException("can not read page " + info.getPath());
            }
            int angle = info.getRotation().getValue();
            if (angle != 0) {
                Mat rotated = new Mat();
                // 90 turns the image clockwise and 180 turns it upside down; any other nonzero
                // value turns it counterclockwise.
                Core.rotate(image, rotated, angle == 90 ? Core.ROTATE_90_CLOCKWISE
                        : angle == 180 ? Core.ROTATE_180 : Core.ROTATE_90_COUNTERCLOCKWISE);
                image.release();
                image = rotated;
            }
            MatOfByte jpeg = new MatOfByte();
            Imgcodecs.imencode(".jpg", image, jpeg);
            byte[] bytes = jpeg.toArray();
            int width = image.cols();
            int height = image.rows();
            image.release();
            // Integer math: a 1000x1414 image gives 595 * 1414 / 1000 = 841 points. An empty image
            // was rejected above, so width is not zero.
            int pageHeight = PAGE_WIDTH * height / width;
            int page = 3 + 3 * i;
            offsets.add(out.size());
            write(out, page + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + pageHeight
                    + "] /Resources << /XObject << /Im0 " + (page + 1) + " 0 R >> >> /Contents " + (page + 2) + " 0 R >>\nendobj\n");
            offsets.add(out.size());
            write(out, (page + 1) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + bytes.length + " >>\nstream\n");
            // The raw JPEG bytes sit between the text parts, and /Length equals bytes.length so
            // readers find the end of the stream.
            out.write(bytes);
            write(out, "\nendstream\nendobj\n");
            // This scales the unit image square to the page size and paints it; its length is a
            // character count, which equals its ASCII byte count.
            String content = "q " + PAGE_WIDTH + " 0 0 " + pageHeight + " 0 0 cm /Im0 Do Q";
            offsets.add(out.size());
            write(out, (page + 2) + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream\nendobj\n");
        }
        int xref = out.size();
        // The count is the objects plus free entry 0: one page gives 5 objects, so the xref holds
        // 6 entries and /Size is 6.
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry is exactly twenty bytes: a ten-digit offset, the generation, n, and a
            // space-newline ending; Locale.ROOT keeps the digits ASCII.
            table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        // The whole buffer is written in one pass, and try-with-resources closes the file.
        try (OutputStream file = new FileOutputStream(pdf)) {
            out.writeTo(file);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // US-ASCII gives one byte per character, so out.size() stays in step with the offsets and
        // lengths written into the text.
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }
}
