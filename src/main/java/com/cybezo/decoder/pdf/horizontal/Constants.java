package com.cybezo.decoder.pdf.horizontal;

/**
 * Holds various constants.
 */

class Constants {

    /**
     * This is static and not final, so a change is seen by every user of the class.
     */
    public static boolean enabled = false;

    /**
     * Constants concerning the view cache.
     */


    static class Cache {

        /**
         * Maximum number of bitmaps to retain.
         */
        static int maxSize = 10;

    }

}
