/*
 * Runnable that reaches the fragment through the Closure6 instance it holds. It undoes the loading
 * state that initViews sets up: it stops the refresh, clears loading, shows the list and refreshes
 * the adapter.
 */
package com.cybezo.department.organization;

import android.view.View;

class DepartmentMemberListFragmentClosure6x1 implements Runnable {
    final DepartmentMemberListFragmentClosure6 closure;

    DepartmentMemberListFragmentClosure6x1(DepartmentMemberListFragmentClosure6 closure) {
        this.closure = closure;
    }

    // Ends the refresh and shows the loaded list
    @Override
    public void run() {
        this.closure.fragment.refreshLayout.stopRefresh();
        this.closure.fragment.pageContainer.setIsLoading(false);
        this.closure.fragment.recyclerView.setVisibility(View.VISIBLE);
        this.closure.fragment.adapter.refresh();
    }
}
