/*
 * Describes a page to open in a stack: a Fragment class or a router path, an optional argument
 * bundle, a launch mode and enter/exit animations. Each constructor fills one of class or path.
 * The setters return the same object for chaining. FragmentStackManager.openFragment reads all of
 * it.
 */
package com.cybezo.base.fragmentstack;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * 代表将要打开的Fragment的信息
 */
public class FragmentIntent implements Serializable {
    private static final long serialVersionUID = -206201848346714267L;
    private Class<? extends Fragment> clazz;
    private String path;
    /**
     * Given both to the probe instance used for clear-top matching and to the page that is
     * actually created.
     */
    private Bundle bundle;
    /**
     * In openFragment only FLAG_FRAGMENT_CLEAR_TOP triggers a search of the stack; every other
     * value adds a new page.
     */
    private int mode = FLAG_FRAGMENT_NORMAL;
    public static final int FLAG_FRAGMENT_NORMAL = 0;//标准模式，可在栈中重复
    public static final int FLAG_FRAGMENT_CLEAR_TOP = 1;//栈中如果存在，则回退到它
    public static final int FLAG_FRAGMENT_SINGLE_INSTANCE = 2;
    @IdRes
    private int enterAnim = -1;
    @IdRes
    private int exitAnim = -1;//enterAnim和exitAnim都为0时候，代表没有动画

    public FragmentIntent(Class<? extends Fragment> clazz) {
        this.clazz = clazz;
    }

    public FragmentIntent(String path) {
        this.path = path;
    }

    public FragmentIntent animation(@IdRes int enterAnim, @IdRes int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public FragmentIntent noAnimation() {
        return animation(0, 0);
    }

    public FragmentIntent bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Class<? extends Fragment> getClazz() {
        return clazz;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public int getMode() {
        return mode;
    }

    public String getPath() {
        return path;
    }

    public FragmentIntent mode(int mode) {
        this.mode = mode;
        return this;
    }
}
