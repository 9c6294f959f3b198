/*
 * List adapter that reports itself empty exactly when getItemCount() returns 0, so a PageContainer
 * can use it through PageContainerInterface.
 */
package com.cybezo.base.framework;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.widget.view.PageContainer.PageContainerInterface;

public class EmptyableListDelegationAdapter<T> extends ListDelegationAdapter<T> implements PageContainerInterface {
    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }
}
