/*
 * Shows an OptionDialog through an OptionDialogManager under a tag, then closes it once through
 * the manager's back handling and once by a click on the wrapper around its content, recording
 * each listener callback.
 */
package com.cybezo.widget.optiondialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An option dialog shows over the activity's content, is found again by its tag, and goes away on back or outside. */
@RunWith(RobolectricTestRunner.class)
public class OptionDialogTest {

    @Test
    public void showsInTheActivityAndDismissesOnBackAndOutsideTouch() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        OptionDialogManager manager = new OptionDialogManager(activity);
        final List<String> states = new ArrayList<>();
        OptionDialog dialog = new OptionDialog(activity);
        TextView menu = new TextView(activity);
        dialog.setContentView(menu);
        dialog.setOnDialogStateChangeListener(new OptionDialog.OnDialogStateChangeListener() {
            @Override
            public void onShow() {
                states.add("show");
            }

            @Override
            public void onDismiss() {
                states.add("dismiss");
            }

            @Override
            public void onCancel() {
                states.add("cancel");
            }
        });

        manager.show(dialog, "menu");
        assertTrue(dialog.isShown());
        assertSame(dialog, manager.findDialog("menu"));
        // The dialog wraps its content view in a container that is added directly to the
        // activity's content view.
        assertSame(content, ((ViewGroup) menu.getParent()).getParent());

        // dismissDialog returns whether a shown dialog was closed, so a second call returns false.
        assertTrue("back closes the shown dialog", manager.dismissDialog());
        assertFalse(dialog.isShown());
        assertFalse("nothing left to close", manager.dismissDialog());

        // The dialog is still found by its tag after dismissal, and is shown again without a tag.
        manager.show(manager.findDialog("menu"));
        assertTrue(dialog.isShown());
        ((ViewGroup) menu.getParent()).performClick();
        assertFalse("a touch outside the menu closes it", dialog.isShown());
        // Both ways of closing report cancel before dismiss.
        assertEquals("[show, cancel, dismiss, show, cancel, dismiss]", states.toString());
    }
}
