/*
 * Marks an activity or fragment that owns a page stack; findStackManager and isInFragmentStack
 * look for this type.
 */
package com.cybezo.base.fragmentstack;

/**
 * 代表这个Fragment或者Activity管理着一个页面栈
 */
public interface FragmentStackManageInterface {
    FragmentStackManager getStackManager();
}
