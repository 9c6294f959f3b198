/*
 * Shows a non-scrolling grid of members followed by add and delete entries, and holds the member
 * selection. onCreate reads originalUsers and selectedUsers from the arguments and finds the
 * container. createView builds the grid, and refreshAdapter then rebuilds its items whenever
 * either list changes. Presenter results pass through AddMemberFragment$1, which updates
 * selectedUsers before it tells the container.
 */
package com.cybezo.base.widget.addmember;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.widget.ScreenParams;
import com.cybezo.widget.view.GridSpacingItemDecoration;
import com.cybezo.widget.view.HeightBasedChildRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddMemberFragment extends BaseFragment {

    /**
     * The parent fragment, or the activity when there is no parent; set in onCreate.
     */
    AddMemberContainerInterface container;
    /**
     * Fixed members from original_list, shown before the selection; within this class they are
     * only added, in onCreate.
     */
    final ArrayList<User> originalUsers = new ArrayList<>();
    /**
     * Members picked in this screen; onCreate and AddMemberFragment$1 skip users already present
     * by equals.
     */
    final ArrayList<User> selectedUsers = new ArrayList<>();
    private ListDelegationAdapter<Serializable> adapter;
    private boolean editable = true;
    private RecyclerView recyclerView;
    private AddMemberUserDelegate userDelegate;
    private EditMemberPresenter presenter;

    public static Bundle createArgumentsWithOriginal(ArrayList<Serializable> originalList,
                                                     ArrayList<Serializable> selectedList,
                                                     boolean editable) {
        Bundle bundle = createArguments(selectedList, editable);
        bundle.putSerializable("original_list", originalList);
        return bundle;
    }

    public static Bundle createArguments(ArrayList<Serializable> selectedList, boolean editable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_list", selectedList);
        bundle.putBoolean("editable", editable);
        return bundle;
    }

    /**
     * Order matters: originals, then selected, then, when editable, an add entry and, when there
     * is at least one member, a delete entry. Example: originals [A] and selected [B, C] give [A,
     * B, C, add, delete]. Needs createView to have run first, because that is where adapter is
     * assigned.
     */
    final void refreshAdapter() {
        List tmp = new ArrayList<>();
        if (!originalUsers.isEmpty()) {
            tmp.addAll(originalUsers);
        }
        if (!selectedUsers.isEmpty()) {
            tmp.addAll(selectedUsers);
        }
        if (editable) {
            // These text keys must match the strings that AddMemberFragment$5 compares.
            tmp.add(new MenuItemBean(R.drawable.add_person, "action_add"));
            if (!selectedUsers.isEmpty() || !originalUsers.isEmpty()) {
                tmp.add(new MenuItemBean(R.drawable.delete_person, "action_delete"));
            }
        }
        adapter.setItems(tmp);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        adapter = new ListDelegationAdapter();
        Resources resources = getResources();
        int itemWidth = resources.getDimensionPixelOffset(R.dimen.add_member_item_width);
        int lineSpacing = resources.getDimensionPixelOffset(R.dimen.add_member_item_height_spacing);
        int leftRightMargin = resources.getDimensionPixelOffset(R.dimen.item_default_left_margin);
        ScreenParams screenParams = new ScreenParams(this);
        // Example: width 1080, margin 30 and item width 200 give 1020 available and 5 columns; the
        // 20 px left over, shared by 4 gaps, gives 5 px between columns.
        int availableWidth = screenParams.getWidth() - leftRightMargin * 2;
        int colCount = availableWidth / itemWidth;
        // The divisor colCount - 1 means the available width must fit at least two items.
        int lineSpacing1 = (availableWidth - colCount * itemWidth) / (colCount - 1);
        recyclerView = new HeightBasedChildRecyclerView(activity);
        recyclerView.setLayoutManager(new AddMemberFragment$2(this, activity, colCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(colCount, lineSpacing1, lineSpacing, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setPadding(leftRightMargin, 0, leftRightMargin, 0);

        userDelegate = new AddMemberUserDelegate(activity);
        AddMemberActionDelegate actionDelegate = new AddMemberActionDelegate(activity);

        adapter.addDelegate(userDelegate);
        adapter.addDelegate(actionDelegate);

        // Taps on the cell itself open a detail screen through AddMemberFragment$3.
        userDelegate.setOnItemClickListener(new AddMemberFragment$3(this));

        // Handles taps on a delete mark. Originals fill the first positions, so subtracting their
        // count gives the index in selectedUsers. With originals [A] and selected [B, C], tapping
        // C at position 2 removes index 1.
        userDelegate.setItemClickListener(new ItemClickListener<User>() {
            @Override
            public void onItemClick(View v, User item, int position) {
                int index = position - originalUsers.size();
                selectedUsers.remove(index);
                refreshAdapter();
                if (container != null) {
                    container.onMembersChanged(selectedUsers, false);
                }
            }
        });

        actionDelegate.setOnItemClickListener(new AddMemberFragment$5(this));
        refreshAdapter();
        return recyclerView;
    }

    /**
     * Returns the live list, not a copy; a caller's changes show only after the grid is refreshed.
     */
    public ArrayList<User> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * Call this after createView, because refreshAdapter needs the adapter created there.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        refreshAdapter();
    }

    @Override
    protected String getPageTitle() {
        return AddMemberFragment.class.getSimpleName();
    }

    public ArrayList<User> getOriginalUsers() {
        return originalUsers;
    }

    /**
     * Only Contact instances among the selected members; originals are left out.
     */
    public ArrayList<Contact> getContacts() {
        ArrayList<Contact> contacts = new ArrayList<>();
        for (User user : selectedUsers) {
            if (user instanceof Contact) {
                contacts.add((Contact) user);
            }
        }
        return contacts;
    }

    /**
     * IDs of the selected members in list order, without originals.
     */
    public ArrayList<Long> getSelectedIds() {
        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < selectedUsers.size(); i++) {
            ids.add(selectedUsers.get(i).getId());
        }
        return ids;
    }

    /**
     * Does nothing when detached; otherwise it posts the list rebuild to the UI thread.
     */
    public void refreshOnUiThread() {
        if (!isDetached()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAdapter();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment, or else the activity, must implement AddMemberContainerInterface,
        // or the cast throws ClassCastException.
        container = (AddMemberContainerInterface) getParentFragment();
        if (container == null) {
            container = (AddMemberContainerInterface) getActivity();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<Serializable> original = (ArrayList<Serializable>) bundle.getSerializable("original_list");
            if (original != null) {
                for (Serializable serializable : original) {
                    if (serializable instanceof User) {
                        originalUsers.add((User) serializable);
                    }
                }
            }
            ArrayList<User> value = EditMemberPresenter.getSelectedList(bundle);
            if (value != null) {
                for (User user : value) {
                    if (!selectedUsers.contains(user)) {
                        selectedUsers.add(user);
                    }
                }
            }
            editable = bundle.getBoolean("editable", true);
        }
        // The presenter gets AddMemberFragment$1 instead of the container, so results update this
        // fragment's lists before the container is told.
        presenter = new EditMemberPresenter(this, new AddMemberFragment$1(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        // adapter is null until createView runs. Clearing deletable and notifying the adapter
        // hides every delete mark when the cells rebind.
        if (adapter != null && isAdded()) {
            //停止时，部分功能需要重置
            userDelegate.setDeletable(false);
            adapter.notifyDataSetChanged();
        }
    }
}
