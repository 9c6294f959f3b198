/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.allevex.faceid5sdk;

class EmptyHolder {
}
