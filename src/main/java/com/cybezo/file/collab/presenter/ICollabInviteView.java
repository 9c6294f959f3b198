/*
 * Callback a page implements so the invite presenter can ask it to redraw.
 */
package com.cybezo.file.collab.presenter;

public interface ICollabInviteView {
    void refresh();
}
