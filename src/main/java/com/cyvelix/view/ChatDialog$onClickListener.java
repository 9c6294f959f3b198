/*
 * Callback for a ChatDialog button, given the dialog that owns that button.
 */
package com.cyvelix.view;

public interface ChatDialog$onClickListener {
    void onClick(ChatDialog dialog);
}
