/*
 * Works like the parent dropdown, but a click opens the chosen space through the file select
 * router service. The entries and the selected marking come from the parent constructor.
 */
package com.cybezo.file.folderlist.foldergoto;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.fragmentstack.FragmentStackContext;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.model.SpaceType;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.IFileSelectRouterService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择文件夹（复制、移动）时标题下拉的"快速前往"：在选择页的页面栈中打开空间
 */
public class GoToPageSelectOptionDialog extends GoToPageOptionDialog {

    public GoToPageSelectOptionDialog(BaseActivity activity, FragmentManager manager, View anchorView, ArrayList<Serializable> folders, boolean select) {
        super(activity, manager, anchorView, folders, select);
    }

    @Override
    protected void open(FragmentStackContext stack, SpaceType.Type type) {
        IFileSelectRouterService selectRouter = (IFileSelectRouterService)
                ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation();
        // Unlike the parent, this has no home branch. Every type is wrapped in a SpaceLocation and
        // passed to selectSpace with an empty Bundle.
        selectRouter.selectSpace(stack, new SpaceLocation(new SpaceType(type)), new Bundle());
    }
}
