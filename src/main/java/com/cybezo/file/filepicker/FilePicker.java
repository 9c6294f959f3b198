/*
 * Opens the file picker fragment in the current fragment stack without animation, passing the
 * starting directory path in its arguments, and defines the picker's selection modes.
 */
package com.cybezo.file.filepicker;

import android.os.Bundle;

import com.cybezo.base.fragmentstack.FragmentIntent;
import com.cybezo.base.fragmentstack.FragmentStackContext;

public class FilePicker {

    public static void start(FragmentStackContext fsContext, String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("file.picker.dir.path", filePath);
        fsContext.openFragment(new FragmentIntent(FilePickerFragment.class).bundle(bundle).noAnimation());
    }

    public enum Mode {
        file, folder, all
    }
}
