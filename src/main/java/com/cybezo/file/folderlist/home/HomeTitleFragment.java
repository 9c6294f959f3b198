/*
 * Fragment showing a single title row whose text comes from its arguments. createArguments builds
 * the bundle, and onCreate reads it back into fields before the row is bound through getItemData.
 */
package com.cybezo.file.folderlist.home;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

public class HomeTitleFragment extends BaseMixedListDataFragment {

    private String title;
    private String rightActionText;
    private String type;

    /**
     * Passes a null type to the three-argument overload.
     */
    public static Bundle createArguments(String title, String rightActionText) {
        return createArguments(title, rightActionText, null);
    }

    /**
     * The keys written here must match the ones onCreate reads.
     */
    public static Bundle createArguments(String title, String rightActionText, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("rightActionText", rightActionText);
        bundle.putString("type", type);
        return bundle;
    }

    @Override
    protected void registerDelegates(@NonNull List<ListAdapterDelegate> adapterDelegates) {
        adapterDelegates.add(new TitleElementDelegate(getContext()));
    }

    @Override
    public Object getItemData(int position) {
        // A new element is built on each call from the title read in onCreate.
        return new TitleElement(title);
    }

    @Override
    public int getDisplayCount() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, normally from createArguments; without them, getArguments
        // returns null and this method throws. rightActionText and type are kept in fields only.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        rightActionText = bundle.getString("rightActionText");
        type = bundle.getString("type");
    }
}
