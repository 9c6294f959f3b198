/*
 * Subclasses supply scan, which turns one OpenCV Mat into points and a second Mat.
 */
package com.cybezo.cv;

import com.cybezo.cv.model.Pair;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;

/**
 * 文档边缘检测：返回四个角点（可能为空）以及调试用的处理图
 */
public abstract class Scanner {

    public abstract Pair<List<Point>, Mat> scan(Mat image);
}
