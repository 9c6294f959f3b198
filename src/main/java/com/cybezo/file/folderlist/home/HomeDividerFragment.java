/*
 * Supplies a one-row list whose only row is a divider, drawn by DividerElementDelegate.
 * newArguments packs the options into a Bundle, onCreate reads them back into fields, and
 * getItemData returns the element passed in, or else builds one from the hidden flag.
 */
package com.cybezo.file.folderlist.home;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

public class HomeDividerFragment extends BaseMixedListDataFragment {
    boolean dividerLineHidden = false;
    private DividerElement dividerElement;

    /**
     * The keys written here must match the ones read in onCreate. The flag is stored under
     * "isDividerLineHide", which is not the parameter name, so renaming the key on only one side
     * would silently drop the flag.
     */
    public static Bundle newArguments(boolean isDividerLineHidden, DividerElement element) {
        Bundle args = new Bundle();
        args.putBoolean("isDividerLineHide", isDividerLineHidden);
        args.putSerializable("element", element);
        return args;
    }

    @Override
    protected void registerDelegates(@NonNull List<ListAdapterDelegate> delegateList) {
        delegateList.add(new DividerElementDelegate(getContext()));
    }

    @Override
    public Object getItemData(int position) {
        // With no element argument, a fresh DividerElement is built from the inverted flag; for
        // example, hidden=true gives new DividerElement(false).
        return dividerElement == null ? new DividerElement(!dividerLineHidden) : dividerElement;
    }

    @Override
    public int getDisplayCount() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key yields false, the same value the field starts with.
            dividerLineHidden = arguments.getBoolean("isDividerLineHide", false);
            dividerElement = (DividerElement) arguments.getSerializable("element");
        }
    }
}
