/*
 * Fluent builder for ContactSelectParams, obtained from ContactSelectParams.builder(). Each setter
 * writes to the one params instance the builder holds and returns the builder, so calls can be
 * chained.
 */
package com.cybezo.base.widget.addmember;

public final class ContactSelectParams$Builder {
    ContactSelectParams params = new ContactSelectParams();

    ContactSelectParams$Builder() {
    }

    public ContactSelectParams$Builder setUpperLimit(int upperLimit) {
        params.upperLimit = upperLimit;
        return this;
    }

    public ContactSelectParams$Builder setOnlyColleague(boolean onlyColleague) {
        params.onlyColleague = onlyColleague;
        return this;
    }

    /**
     * Returns that same instance rather than a copy, so setters called after build still change
     * the returned params.
     */
    public ContactSelectParams build() {
        return params;
    }

    public ContactSelectParams$Builder setAllowMultiple(boolean allowMultiple) {
        params.allowMultiple = allowMultiple;
        return this;
    }

    public ContactSelectParams$Builder setFilterMe(boolean filterMe) {
        params.filterMe = filterMe;
        return this;
    }

    public ContactSelectParams$Builder setFilterInactive(boolean filterInactive) {
        params.filterInactive = filterInactive;
        return this;
    }
}
