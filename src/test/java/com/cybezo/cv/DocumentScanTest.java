/*
 * Checks that the four corners of a synthetic photo (a dark quadrilateral at CORNERS on a light
 * grey background) are found and used downstream. One test finds them in an NV21 preview frame
 * through SquareFindWorker. The other finds them in a saved JPEG through OpenCvTracker, crops
 * through ImageOperatePool and builds a PDF through PdfUtils. Before each test, setUp creates a
 * fresh temp directory and initialises DocumentScan with it; the crop test writes its photo and
 * PDF there.
 */
package com.cybezo.cv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.PdfUtils;
import com.cybezo.cv.work.ImageOperatePool;
import com.cybezo.cv.work.SquareFindWorker;
import com.cybezo.opencv.OpenCVScanner;
import com.cybezo.opencv.OpenCvTracker;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A photographed page (a dark quadrilateral on a light desk) gets its four corners found, is cropped and becomes a PDF. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScanTest {
    // the corners (top-left, top-right, bottom-right, bottom-left) of a 1.4 : 1 page seen at a slant by a camera with
    // its principal point at the centre and a focal length of 900 px
    private static final double[][] CORNERS = {{215, 131}, {641, 183}, {574, 445}, {188, 429}};
    /**
     * Temp directory created anew before each test; holds the JPEG and the PDF.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("scan").toFile();
        DocumentScan.init(RuntimeEnvironment.getApplication(), dir.getPath(), 25, null);
    }

    private static Mat photo() {
        // 600 rows by 800 columns of 3-channel BGR at 200 per channel; the page is filled at 40,
        // which is what the crop test's mean-below-80 check relies on.
        Mat image = new Mat(600, 800, CvType.CV_8UC3, new Scalar(200, 200, 200));
        Point[] corners = new Point[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new Point(CORNERS[i][0], CORNERS[i][1]);
        }
        // The polygon is filled in CORNERS order, the same order in which assertCorners expects
        // the detected points.
        Imgproc.fillPoly(image, Collections.singletonList(new MatOfPoint(corners)), new Scalar(40, 40, 40));
        return image;
    }

    /**
     * Expected coordinates are CORNERS times scale; both tests pass 1. Each x and y may be off by
     * up to 10 px, and the order must match (top-left first).
     */
    private static void assertCorners(List<PointD> points, double scale) {
        assertEquals(4, points.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(CORNERS[i][0] * scale, points.get(i).x, 10);
            assertEquals(CORNERS[i][1] * scale, points.get(i).y, 10);
        }
    }

    @Test
    public void findsThePageInAPreviewFrame() {
        // the camera's preview frame: NV21 (the Y plane, then V and U interleaved)
        Mat i420 = new Mat();
        // I420 holds the full Y plane (800*600 = 480000 bytes), then a U plane and a V plane of
        // 120000 bytes each, 720000 bytes in all.
        Imgproc.cvtColor(photo(), i420, Imgproc.COLOR_BGR2YUV_I420);
        byte[] planar = new byte[(int) i420.total()];
        i420.get(0, 0, planar);
        int ySize = 800 * 600;
        int quarter = ySize / 4;
        byte[] nv21 = new byte[planar.length];
        System.arraycopy(planar, 0, nv21, 0, ySize);
        // Each chroma pair is written V first, then U. For i = 0, nv21[480000] takes
        // planar[600000] (V) and nv21[480001] takes planar[480000] (U).
        for (int i = 0; i < quarter; i++) {
            nv21[ySize + 2 * i] = planar[ySize + quarter + i];
            nv21[ySize + 2 * i + 1] = planar[ySize + i];
        }
        // 900 rows = 600 rows of Y plus 300 rows of interleaved chroma; 900*800 = 720000 bytes,
        // exactly the length of nv21.
        Mat frame = new Mat(900, 800, CvType.CV_8UC1);
        frame.put(0, 0, nv21);

        // The anonymous callback can only set a final holder. run() is called directly on this
        // thread, so the assertion just after expects the callback to have fired inside it.
        final AtomicReference<PointInfo> found = new AtomicReference<>();
        new SquareFindWorker(new OpenCVScanner(), frame, new SquareFindWorker.CallBack() {
            @Override
            public void onSquareFound(PointInfo pointInfo, int version) {
                found.set(pointInfo);
            }
        }, 1).run();
        assertNotNull(found.get());
        assertCorners(found.get().getPoints(), 1);
    }

    @Test
    public void cropsThePhotographedPageAndMakesAPdf() throws Exception {
        String photoPath = new File(dir, "IMG_1.jpg").getPath();
        Imgcodecs.imwrite(photoPath, photo());

        PointInfo points = new OpenCvTracker(RuntimeEnvironment.getApplication()).detectPoints(Imgcodecs.imread(photoPath));
        assertCorners(points.getPoints(), 1);

        // 800 and 600 are the photo's width and height; 90 is the rotation that the PDF check at
        // the end relies on.
        ScanInfo info = new ScanInfo(photoPath, points, 90, 800, 600);
        String cropped = ImageOperatePool.operate(info);
        Mat page = Imgcodecs.imread(cropped);
        // the page straightened to its 1.4 : 1 shape, and all page: no desk left around it
        assertEquals(1.4, page.cols() / (double) page.rows(), 0.05);
        // 429 is the top edge's length: dx 426, dy 52, sqrt(426² + 52²) ≈ 429.2. The bottom edge
        // is only about 386, so the width must be within 15 px of the longer edge.
        assertEquals(429, page.cols(), 15);
        // val[0] is the mean of the first (blue) channel: 40 on the page, 200 on the background.
        assertTrue(Core.mean(page).val[0] < 80);

        File pdf = new File(dir, "scan.pdf");
        // One ScanInfo in the list, so one page is expected.
        PdfUtils.createPdf(Collections.singletonList(info), pdf);
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(1, document.getNumberOfPages());
            // turned upright: the rotation of 90 degrees makes the page taller than wide
            assertTrue(document.getPage(0).getMediaBox().getHeight() > document.getPage(0).getMediaBox().getWidth());
        }
    }
}
