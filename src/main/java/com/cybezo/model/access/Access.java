/*
 * Maps access-level strings to enum constants and back; each constant keeps the string it is
 * written as, so the constant open stands for "public".
 */
package com.cybezo.model.access;

public enum Access {
    unknow("unknow"),
    open("public"),
    company("company"),
    collaborators("collaborators");

    private String value;

    private Access(String value) {
        this.value = value;
    }

    /**
     * Matches case-insensitively, so "PUBLIC" gives open; any other text, "unknow" included, falls
     * through to unknow, and a null argument throws NullPointerException.
     */
    public static Access getValueOf(String value) {

        if (value.equalsIgnoreCase(Access.open.getValue())) {
            return open;
        } else if (value.equalsIgnoreCase(Access.company.getValue())) {
            return company;
        } else if (value.equalsIgnoreCase(Access.collaborators.getValue())) {
            return collaborators;
        }
        return unknow;
    }

    public String getValue() {
        return value;
    }
}
