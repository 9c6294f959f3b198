/*
 * Holds the text of a list's trailing footer. Two footers are equal when their texts match, two
 * null texts also count as equal, and hashCode follows the same rule.
 */
package com.cybezo.file.folderlist.adapters.element;

import java.io.Serializable;

/**
 * 列表末尾的提示文字；以文字区分
 */

public class FooterElement implements Serializable {
    public String text;

    public FooterElement(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FooterElement && String.valueOf(text).equals(String.valueOf(((FooterElement) obj).text));
    }

    @Override
    public int hashCode() {
        return String.valueOf(text).hashCode();
    }
}
