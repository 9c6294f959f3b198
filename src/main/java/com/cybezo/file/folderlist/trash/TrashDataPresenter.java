/*
 * Loads the external companies and the trash list for the selected company in a task run through
 * TaskBuilder, and pushes both into an ITrashView. Starting a new load cancels the previous task,
 * whose cleared view makes its remaining steps return early. If the view's selected company is
 * missing from the fresh company list, the trash request is skipped. The page then resets its
 * company selection and shows an empty list with a message.
 */
package com.cybezo.file.folderlist.trash;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cybezo.api.EnterpriseApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.net.scene.NetEngine;

import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class TrashDataPresenter extends BaseEventPresenter {
    private ITrashView view;
    private DataProcessable processable;

    public TrashDataPresenter(@NonNull BasePageInterface baseView, ITrashView view) {
        super(baseView);
        this.view = view;
    }

    public void loadTrash(boolean loadCompanies, boolean loadTrash) {
        // Cancelling the old task nulls its view, so whatever it fetches afterwards is not shown.
        if (processable != null) processable.cancel();
        TaskBuilder.getInstance().execute(processable = new DataProcessable(getPage(), view, loadCompanies, loadTrash));
    }

    static class DataProcessable extends BaseProcessable {
        BasePageInterface page;
        ITrashView view;
        private boolean loadCompanies;
        private boolean loadTrash;

        public DataProcessable(BasePageInterface page, ITrashView view, boolean loadCompanies, boolean loadTrash) {
            this.page = page;
            this.view = view;
            this.loadCompanies = loadCompanies;
            this.loadTrash = loadTrash;
        }

        @Override
        protected Object process(ProcessParam param) {
            // view is cleared on cancel, so it is checked again after each step
            if (view == null) return null;
            DataTypes.CollabEnterpriseBundle bundle = null;
            // A failed company request is reported to the page but does not stop the load; the
            // company list is then treated as empty.
            try {
                bundle = NetEngine.request(EnterpriseApi.getExternalEnterprises()).execute();
            } catch (Exception e) {
                if (page != null)
                    page.handleException(e);
            }
            List<DataTypes.ExternalCoactor> list = new ArrayList<>();
            if (bundle != null) list.addAll(bundle.getList());
            if (view == null) return null;
            view.showCompanies(list);

            if (view == null) return null;
            String trashCompanyId = view.getCompanyId();
            // An empty company id skips this check, and that id is passed as it is to the trash
            // request.
            if (!TextUtils.isEmpty(trashCompanyId)) {
                boolean companyExist = false;
                for (DataTypes.ExternalCoactor company : list) {
                    // Companies are matched on their type id; for example, a selected id that
                    // matches no company in the new list counts as removed.
                    if (company.getTypeId().equals(trashCompanyId)) {
                        companyExist = true;
                        break;
                    }
                }
                if (!companyExist) {
                    if (view == null) return null;
                    view.clearItems();
                    // The toast and the reset run on the UI thread, and the view is checked again
                    // there because the task may be cancelled before the runnable runs.
                    page.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;
                            MessageToast.showToastText(page.getContext(),
                                    page.getContext().getString(R.string.the_company_choosed_not_exist));
                            view.resetCompanySelection();
                            view.showItems(new ArrayList<BaseItem>());
                        }
                    });
                    return null;
                }
            }

            boolean loadCompanies = this.loadCompanies;
            // With loadTrash false, the run stops after the company check.
            if (!loadTrash) return null;
            try {
                DataTypes.TrashListResponse trashList = NetEngine.request(FileFolderApi.getTrashList(trashCompanyId)).execute();
                List<BaseItem> items = new ArrayList<>();
                if (trashList != null && trashList.items != null)
                    items.addAll(trashList.items);
                if (view == null) return null;
                // The view is cleared before the fetched items are handed over, even when the
                // fetched list is empty.
                view.clearItems();
                view.showItems(items);
            } catch (Exception e) {
                page.handleException(e);
            }
            return null;
        }

        @Override
        protected void onResult(ProcessParam param, Object o) {

        }

        @Override
        public void cancel() {
            // Nulling the view is the whole cancellation: the checks in process and in the UI
            // runnable then return without touching the page.
            view = null;
        }
    }
}
