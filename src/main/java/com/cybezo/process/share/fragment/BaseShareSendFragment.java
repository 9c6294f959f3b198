/*
 * Holds the shared state and screen wiring for the share-sending screens. onCreate reads the item,
 * the ShareProcess and a channel string from saved state or arguments, and createView then
 * inflates the form, binds that process to ShareSendViewHolder and hands the view to the
 * subclass's initViews. The version switch, the permission editor and the message editor all write
 * back into the same process object; the last two do so through onActivityResult. For a shown file
 * that is not a web item, onLoadData asks the history-version presenter about the item, and
 * onVersionsLoaded shows the position of the first returned version. onSaveInstanceState stores
 * the three keys that onCreate reads.
 */
package com.cybezo.process.share.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.utils.Utils;
import com.cybezo.file.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.file.folderlist.originversion.IHistoryVersionEvent;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes.FileVersion;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.ShareInputActivity;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.process.share.view.ShareSendViewHolder;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public abstract class BaseShareSendFragment extends BaseFragment implements IHistoryVersionEvent {
    /**
     * Kept in step with the version switch in createView; subclasses pass it to the presenter when
     * they create a link.
     */
    protected boolean checked = false;//版本是否选中
    protected BaseItem item;
    protected ShareSendViewHolder viewHolder;
    protected String channel;
    protected ShareProcess process;
    protected ShareRedirectorPresenter redirectorPresenter;
    protected HistoryVersionEventPresenter historyVersionPresenter;

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_send, null);
        viewHolder = new ShareSendViewHolder(getContext(), view);
        // The process field is already set here because Android calls onCreate before createView,
        // so bindShareProcess below sees the loaded process.
        viewHolder.setVersionCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                checked = isChecked;
            }
        });
        viewHolder.setEditListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                redirectorPresenter.redirectToSharePermission(BaseShareSendFragment.this, process.share_link);
            }
        });
        viewHolder.setMsgListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                redirectorPresenter.redirectToShareInputFromFragment(BaseShareSendFragment.this, process, 500
                        , ShareInputActivity.EDIT_ACTION, getString(R.string.please_input_msg));
            }
        });
        viewHolder.bindShareProcess(process);
        initViews(view);
        return view;
    }

    /**
     * Called last in createView, so implementations can rely on viewHolder, the three listeners
     * and the bound process already being in place.
     */
    abstract void initViews(View view);

    @Override
    public void onVersionClicked(final String event, long version) {

    }

    @Override
    public void onVersionsLoaded(final List<FileVersion> versions) {
        // Null or empty lists are ignored; the update goes through runOnUiThread so viewHolder is
        // only touched on the UI thread.
        if(versions != null && versions.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewHolder.setVersion(historyVersionPresenter.getVersionPosition(versions.get(0), versions));
                }
            });
        }

    }

    @Override
    public void onLoadData(boolean showView, Bundle bundle) {
        super.onLoadData(showView, bundle);
        // Versions are requested only when the page is shown and never for folders or web items;
        // the FileItem cast relies on the isFolder check.
        if (showView && !item.isFolder() && !CybezoFileCache.isWebItem(item)) {
            historyVersionPresenter.operateItem((FileItem) item);
        }

    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the process untouched.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 11 carries a SharedLink under the "SharedLink" key, which replaces
            // process.share_link and is shown again through bindPermission.
            if (requestCode == 11) {
                process.share_link = ((SharedLink) data.getSerializableExtra("SharedLink"));
                viewHolder.bindPermission(process.share_link);
            } else if (requestCode == 43) {
                String msg = data.getStringExtra("string");
                // A missing string keeps the old description, and a present one is trimmed, so "
                // hi " is stored as "hi".
                if (msg != null) {
                    process.description = msg.trim();
                    viewHolder.setMessage(process.description);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches read the same keys, so a restored fragment gets back the item and process
        // written by onSaveInstanceState instead of the original arguments.
        Bundle argument = savedInstanceState;
        if (argument == null) {
            argument = getArguments();
            item = ((BaseItem) argument.getSerializable("item"));
            process = ((ShareProcess) argument.getSerializable("process"));
        } else {
            item = (BaseItem) argument.getSerializable("item");
            process = (ShareProcess) argument.getSerializable("process");
        }
        channel = argument.getString("channel");
        redirectorPresenter = new ShareRedirectorPresenter();
        historyVersionPresenter = new HistoryVersionEventPresenter(this, this);
        //开启外链时使用企业默认有效期
        if (channel.equals(getString(R.string.open_share_link)) && process.is_expired) {
            int day = AppDataCache.getUserInfo().getEnterprise().default_expiring_interval_days;
            long dueTime = Utils.getDeadlineAfterDays(day);
            // The deadline is divided by 1000 before it is stored, so 1,700,000,000,000 becomes
            // 1,700,000,000, and the same value is copied onto share_link.due_time so both objects
            // agree.
            process.expired = dueTime / 1000L;
            process.is_expired = false;
            process.share_link.due_time = process.expired;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("item", item);
        outState.putSerializable("process", process);
        outState.putString("channel", channel);
    }
}
