/*
 * A Runnable that calls refreshMarkIcon on the captured fragment when run.
 */
package com.cybezo.file.space;

class DepartmentSpaceFragment$1 implements Runnable {
    final DepartmentSpaceFragment fragment;

    DepartmentSpaceFragment$1(DepartmentSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshMarkIcon();
    }
}
