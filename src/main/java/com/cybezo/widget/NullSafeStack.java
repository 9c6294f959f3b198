/*
 * Stack whose read and remove operations return null instead of throwing on an empty stack or an
 * invalid index, so a stored null element looks the same as a miss.
 */
package com.cybezo.widget;

import java.util.Stack;

public class NullSafeStack<E> extends Stack<E> {

    public synchronized E get(int index) {
        try {
            return super.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized E peek() {
        try {
            return super.peek();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Counts down from the top, where 0 is the top element: with size 3 and offset 1 the index is
     * 3-1-1 = 1, while an offset of 3, or -1 (index 3), is out of range and returns null.
     */
    public synchronized E peek(int inSafeEndIndex) {
        if (inSafeEndIndex == 0) return peek();
        int size = size();
        int index = size - 1 - inSafeEndIndex;
        if (index < 0 || index >= size) {
            return null;
        } else {
            return get(index);
        }

    }

    public synchronized E pop() {
        try {
            return super.pop();
        } catch (Exception e) {
            return null;
        }
    }
}
