/*
 * Builds a ListDelegationAdapter with a title delegate and a footer delegate. It binds rows
 * through the adapter's own create and bind calls, and records every notification an observer
 * receives. A first list checks which delegate each item gets. A second list checks that the
 * change arrives as ranged removals and insertions, not as a whole-list reload.
 */
package com.cybezo.difflist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.element.FooterElement;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each row goes to the delegate of its item type; a new list is applied as the rows that changed. */
@RunWith(RobolectricTestRunner.class)
public class ListDelegationAdapterTest {
    @Test
    public void bindsEachItemWithItsDelegateAndDiffsANewList() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ListDelegationAdapter<Serializable> adapter = new ListDelegationAdapter<>();
        adapter.addDelegate(new TitleElementDelegate(parent.getContext()));
        adapter.addDelegate(new FooterElementDelegate(parent.getContext()));
        // Final so the observer's anonymous class can add to it; each callback writes one line,
        // such as "removed 1+1", which the assertions match as text.
        final List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.add("all");
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                changes.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                changes.add("removed " + start + "+" + count);
            }
        });

        // The title delegate was added first and the footer second, and the assertion below
        // expects view type 0 for both titles and 1 for the footer.
        adapter.setItems(Arrays.<Serializable>asList(new TitleElement("A"), new FooterElement("more"), new TitleElement("B")));
        assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1), adapter.getItemViewType(2)));
        assertEquals("more", bind(adapter, parent, 1, R.id.footer_text));
        assertEquals("B", bind(adapter, parent, 2, R.id.title_text));

        // Drops the events from the first setItems, so only the diff for the second list is
        // checked.
        changes.clear();
        // Old [A, more, B] against new [A, B, C]: the footer at index 1 goes and C follows B,
        // which was at old index 2. The expected events are therefore "removed 1+1" and "inserted
        // 3+1", with 3 counted on the list before the footer's removal. containsAll ignores their
        // order and any "changed" entries.
        adapter.setItems(Arrays.<Serializable>asList(new TitleElement("A"), new TitleElement("B"), new TitleElement("C")));
        assertEquals(3, adapter.getItemCount());
        // the footer's removal and C's insertion, not a reload of the whole list
        assertTrue(changes.containsAll(Arrays.asList("inserted 3+1", "removed 1+1")));
        assertFalse(changes.contains("all"));
        assertEquals("C", bind(adapter, parent, 2, R.id.title_text));
    }

    /**
     * Creates a fresh holder for the position's view type, binds it and reads the TextView with
     * the given id. textId must belong to that delegate's layout, otherwise findViewById returns
     * null and getText throws.
     */
    private static String bind(ListDelegationAdapter<Serializable> adapter, FrameLayout parent, int position, int textId) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }
}
