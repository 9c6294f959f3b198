package com.cytalin.libcommon.utility;

import android.graphics.Point;

public class MathUtil {
  /**
   * Returns 0 when either argument is 0. Otherwise it uses Euclid's algorithm, e.g. gcd(12, 18) =
   * 6.
   */
  public static int gcd(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    }
    if (a == b) {
      return a;
    }
    int small = Math.min(a, b);
    int big = Math.max(a, b);
    int flag = 1;
    while (flag != 0) {
      flag = big % small;
      big = small;
      small = flag;
    }
    return big;
  }

  /**
   * Returns a size with the same ratio as max and edge, scaled so that its short side
   * is the multiple of the reduced short side that is closest to min.
   */
  public static Point getRatioPoint(int min, int max, int edge) {
    // Example: min 100, max 16, edge 9 gives gcd 1 and unit 9. Multiples 99 (off by 1) and 108
    // (off by 8) are tried, so the result is Point(99, 176).
    int gcd = gcd(max, edge);
    int whRatio = Math.min(max, edge) / gcd;
    int xRatio = 0;
    int dis = Integer.MAX_VALUE;
    for (int i = 1; i < max; i++) {
      int len = i * whRatio;
      int minusDis = len - min;
      if (Math.abs(minusDis) < dis) {
        dis = Math.abs(minusDis);
        xRatio = i;
      }
      if (len >= min) {
        break;
      }
    }
    int w = Math.min(max, edge) / gcd * xRatio, h = Math.max(max, edge) / gcd * xRatio;
    return new Point(w, h);
  }
}
