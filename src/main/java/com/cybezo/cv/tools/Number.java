/*
 * Numeric helpers over double arrays and Apache Commons Math matrices: distance, inversion,
 * scaling, cross and dot products, vector-by-matrix product, transpose and subtraction. Rather
 * than throwing, the array helpers return null, or 0 in the case of dot, when an input is null or
 * the lengths disagree.
 */
package com.cybezo.cv.tools;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class Number {

    public static double distance(double x1, double y1, double x2, double y2) {
        // For example, (0,0) to (3,4) gives the square root of 9 + 16, which is 5.
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public static RealMatrix inverse(RealMatrix matrix) {
        // Solves through an LU decomposition; Commons Math throws for a singular or non-square
        // matrix.
        LUDecomposition temp = new LUDecomposition(matrix);
        return temp.getSolver().getInverse();
    }

    public static double[] scale(double[] source, double value) {
        double[] result = null;
        if (source != null) {
            result = new double[source.length];
            for (int i = 0; i < source.length; i++) {
                result[i] = source[i] * value;
            }
        }
        return result;
    }

    public static double[] crossProduct(double[] a, double[] b) {
        double[] result = null;
        if (a != null && b != null && a.length == b.length) {
            // For 2-element vectors, the result is the one-element z component, so (1,0) and (0,1)
            // give [1]; lengths other than 2 or 3 give null.
            if (a.length == 2) {
                result = new double[]{
                        a[0] * b[1] - a[1] * b[0]
                };
            } else if (a.length == 3) {
                result = new double[]{
                        a[1] * b[2] - a[2] * b[1],
                        a[2] * b[0] - a[0] * b[2],
                        a[0] * b[1] - a[1] * b[0]
                };
            }
        }
        return result;
    }


    /**
     * Treats source as a row vector multiplied by matrix b: its length must equal b's row count,
     * and entry i is its dot product with column i, so the result has one entry per column; [1,2]
     * with [[1,0],[0,1]] gives [1,2].
     */
    public static double[] multiplyByMatrix(double[] source, double[][] b) {
        if (source == null || b == null) {
            return null;
        }
        if (source.length != b.length) {
            return null;
        }
        RealVector vector = new ArrayRealVector(source);
        RealMatrix matrix = new Array2DRowRealMatrix(b);
        double[] result = new double[matrix.getColumnDimension()];
        for (int i = 0; i < result.length; i++) {
            result[i] = vector.dotProduct(matrix.getColumnVector(i));
        }
        return result;
    }

    public static double[][] transpose2(double[][] x) {

        if (x == null) {
            return null;
        }
        // An empty outer array returns an empty result directly, without building a matrix from no
        // rows.
        if (x.length == 0) {
            return new double[0][];
        }
        RealMatrix raw2 = new Array2DRowRealMatrix(x);
        RealMatrix traw2 = raw2.transpose();
        return traw2.getData();
    }

    public static double dot(double[] x, double[] y) {
        if (x == null || y == null) {
            return 0;
        }
        if (x.length != y.length) {
            return 0;
        }
        RealVector a = new ArrayRealVector(x);
        RealVector b = new ArrayRealVector(y);
        double result = a.dotProduct(b);
        return result;
    }


    public static double[] subtract(double[] source, double[] other) {
        double[] result = null;
        if (source == null || other == null) {
            return null;
        }
        if (source.length != other.length) {
            return null;
        }
        result = new double[source.length];
        for (int i = 0; i < source.length; i++) {
            result[i] = source[i] - other[i];
        }
        return result;
    }
    
}
