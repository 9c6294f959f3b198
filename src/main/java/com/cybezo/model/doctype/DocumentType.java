/*
 * Lists document kinds, each with an int code, and converts between names, codes and constants,
 * falling back to unknow when nothing matches.
 */
package com.cybezo.model.doctype;

public enum DocumentType {
    unknow(-1),
    cad(0),
    ///<item type='0'> CAD文件 </item>
    text(1),
    ///<item type='1'> txt,md文本 </item>
    document(2),
    ///<item type='2'> pdf,ofd,swf </item>
    markdown(3),
    image(4),
    other(5),


    ;

    private int value;


    DocumentType(int value) {
        this.value = value;
    }

    /**
     * Matches the exact, case-sensitive constant name, so a null or unmatched name such as "CAD"
     * returns unknow.
     */
    public static DocumentType create(String name) {
        for (DocumentType type : DocumentType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return unknow;
    }

    public static String value(DocumentType type) {
        return type.name();
    }

    /**
     * Overloads the built-in valueOf(String); a code outside -1 to 5, such as 9, returns unknow.
     */
    public static DocumentType valueOf(int value) {
        for (DocumentType type : DocumentType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return unknow;
    }

    public int getValue() {
        return value;
    }

}
