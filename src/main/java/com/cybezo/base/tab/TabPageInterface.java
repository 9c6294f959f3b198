/*
 * Lets a tab page supply the title shown on its tab.
 */
package com.cybezo.base.tab;

public interface TabPageInterface {
    CharSequence getPageTitle2();
}
