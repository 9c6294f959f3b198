/*
 * Builds a top-gravity dropdown of spaces shown below a title view. Each entry marks itself
 * selected when it is the space the page is in. Clicking an entry dismisses the dialog and opens
 * that space on a fragment stack found by findStack, through open, which subclasses override.
 */
package com.cybezo.file.folderlist.foldergoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.fragmentstack.FragmentStackContext;
import com.cybezo.base.fragmentstack.FragmentStackManageInterface;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.R;
import com.cybezo.model.SpaceType;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标题下拉的"快速前往"：列出各空间，当前所在的空间（folders 中的 SpaceType）选中，点击后在页面栈中打开该空间
 */
public class GoToPageOptionDialog extends OptionDialog {
    final BaseActivity activity;
    final FragmentManager manager;

    public GoToPageOptionDialog(BaseActivity activity, FragmentManager manager, View anchorView, ArrayList<Serializable> folders, boolean select) {
        super(activity);
        this.activity = activity;
        this.manager = manager;
        setGravity(Gravity.TOP);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // The top padding places the list just below the anchor: an anchor at window y 120 with a
        // height of 56 gives a top padding of 176.
        setContentPadding(0, location[1] + anchorView.getHeight(), 0, 0);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        // With select true, only the personal and collab entries are shown.
        if (!select) {
            addEntry(content, R.string.File, null, folders);
        }
        addEntry(content, R.string.personal_files, SpaceType.Type.personal_space, folders);
        addEntry(content, R.string.collab_about_me, SpaceType.Type.collab_space, folders);
        if (!select) {
            addEntry(content, R.string.menu_downloaded_files, SpaceType.Type.offline_space, folders);
            addEntry(content, R.string.menu_trash, SpaceType.Type.trash_space, folders);
        }
        setContentView(content);
    }

    private void addEntry(LinearLayout content, int title, final SpaceType.Type type, ArrayList<Serializable> folders) {
        TextView entry = new TextView(activity);
        entry.setText(title);
        entry.setPadding(48, 36, 48, 36);
        // With null folders, only the home entry (null type) is selected. Otherwise an entry is
        // selected when the first folder is a SpaceType of its type, so folders starting with a
        // personal_space SpaceType select the personal entry.
        boolean current = folders == null ? type == null : type != null && folders.size() > 0
                && folders.get(0) instanceof SpaceType && ((SpaceType) folders.get(0)).isType(type);
        entry.setSelected(current);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so when no stack is found the click only closes
                // it.
                dismiss();
                FragmentStackContext stack = findStack();
                if (stack != null) {
                    open(stack, type);
                }
            }
        });
        content.addView(entry);
    }

    FragmentStackContext findStack() {
        // The activity's own stack manager is used first; failing that, the first fragment in the
        // manager that yields one.
        if (activity instanceof FragmentStackManageInterface) {
            return ((FragmentStackManageInterface) activity).getStackManager();
        }
        for (Fragment fragment : manager.getFragments()) {
            FragmentStackManageInterface stack = FragmentStackManager.findStackManager(fragment);
            if (stack != null) {
                return stack.getStackManager();
            }
        }
        return null;
    }

    protected void open(FragmentStackContext stack, SpaceType.Type type) {
        IFileRouterService fileRouter = (IFileRouterService)
                ARouter.getInstance().build("/file/service/FileRouterService").navigation();
        // A null type comes from the home entry and opens the file home; any other type opens that
        // space.
        if (type == null) {
            fileRouter.gotoFileHome(stack, false);
        } else {
            fileRouter.gotoSpace(stack, new SpaceLocation(new SpaceType(type)), new Bundle());
        }
    }
}
