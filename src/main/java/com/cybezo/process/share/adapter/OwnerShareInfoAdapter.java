/*
 * Feeds a delegate-driven list screen showing a share process to its owner. The display list keeps
 * the share process at position 0 and, on the pro plan, a two-tab progress element at position 1,
 * followed by either the finished or the unfinished receivers, chosen by showingFinished. An
 * empty-state element and, on the pro plan, the share link are added at the end. setShareProcess
 * must run before setActors, setDescription or getItem, because those read shareProcess without a
 * null check. Every change to displayList is followed by the matching notify call, so the view
 * stays in step with the list.
 */
package com.cybezo.process.share.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.difflist.display.BaseDisplayList;
import com.cybezo.ext.utils.CalUtils;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.Process;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.proya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OwnerShareInfoAdapter extends ListDelegationAdapter<Serializable> {

    private Context context;
    private final List<ProcessActor> unfinishedActors;
    private final List<ProcessActor> finishedActors;
    /**
     * True while the finished-receivers tab is shown. It starts true, so the first setActors call
     * lists finished receivers.
     */
    private boolean showingFinished = true;
    private VerticalEmptyDelegate.Element emptyElement;
    private ShareProcess shareProcess;
    private TabLayoutDelegate.Element progressElement;
    /**
     * Holds the link currently in displayList, so the next setShareProcess call can find and
     * replace that entry rather than append a second one.
     */
    private DataTypes.SharedLink shareLink;
    private boolean isProVersion;

    public OwnerShareInfoAdapter(Context context) {
        this.context = context;
        unfinishedActors = new ArrayList<>();
        finishedActors = new ArrayList<>();
        emptyElement = new VerticalEmptyDelegate.Element("empty");
        // Read once at construction, so a plan change takes effect only in a new adapter.
        isProVersion = EnterpriseInfo.FuncType.isType(AppDataCache.getUserInfo().getEnterprise().plan_functional_type, EnterpriseInfo.FuncType.pro);
    }

    /**
     * The first call inserts the element at position 1, just below the share process at 0. Later
     * calls find the old element and replace it in place. An existing element that reports size
     * zero is handled as missing, so a new one is inserted.
     */
    private void setProgressElement(TabLayoutDelegate.Element progressElement) {
        if (!isProVersion)
            return;
        if (this.progressElement == null || this.progressElement.size() == 0) {
            this.progressElement = progressElement;
            ((BaseDisplayList) displayList).add(1, this.progressElement);
            notifyItemInserted(1);
        } else {
            int index = displayList.indexOf(this.progressElement);
            this.progressElement = progressElement;
            ((BaseDisplayList) displayList).set(index, this.progressElement);
            notifyItemChanged(index, "");
        }
    }

    private void updateEmptyContent() {
        if (isProVersion) {
            this.emptyElement.setContent(showingFinished ? context.getString(R.string.no_one_has_received) : context.getString(R.string.everyone_has_received));
        } else {
            this.emptyElement.setContent(context.getString(R.string.share_pro_version_tip));
        }
        this.emptyElement.setSubContent("");
        this.emptyElement.setContentSize(16);
        this.emptyElement.setSuContentSize(12);
    }

    public ShareProcess getShareProcess() {
        return shareProcess;
    }

    /**
     * The old process's index is looked up before the field is overwritten; replacing in place
     * keeps position 0 stable on refreshes.
     */
    public void setShareProcess(ShareProcess shareProcess) {
        int index = displayList.indexOf(this.shareProcess);
        this.shareProcess = shareProcess;
        if (index != -1) {
            ((BaseDisplayList) displayList).set(index, this.shareProcess);
            notifyItemChanged(index, "");
        } else {
            ((BaseDisplayList) displayList).add(0, this.shareProcess);
            notifyItemInserted(0);
        }
        if (isProVersion && !shareProcess.share_link.access.equals(Access.collaborators.getValue())) {
            //add the newest shareLink to the adapter
            index = displayList.indexOf(shareLink);
            if (index != -1) {
                ((BaseDisplayList) displayList).set(index, shareProcess.share_link);
                notifyItemChanged(index, "");
            } else {
                ((BaseDisplayList) displayList).add(shareProcess.share_link);
                notifyItemInserted(displayList.size() - 1);
            }
        }
        shareLink = shareProcess.share_link;
        // Without the pro plan there is no receiver list, so the empty element is refreshed here
        // to show the pro-plan tip.
        if (!isProVersion) {
            refreshEmptyElement();
        }
    }

    public void setDescription(String description) {
        this.shareProcess.description = description;
        int index = displayList.indexOf(this.shareProcess);
        if (index != -1) {
            notifyItemChanged(index, "msg");
        }
    }

    /**
     * Unfinished receivers are marked not finished and appended. Finished receivers are not added:
     * any entries equal to them are removed from both lists. Only the tab being shown is rebuilt.
     * For example, a change only to unfinishedActors while showingFinished is true leaves the
     * screen as it is until the tabs are switched.
     */
    public void onActorsChanged(List<ProcessActor> unfinishedReceivers, List<ProcessActor> finishedReceivers) {
        boolean unfinishedChange = false;
        boolean finishedChange = false;

        if (unfinishedReceivers != null && unfinishedReceivers.size() > 0) {
            for (ProcessActor actor : unfinishedReceivers) {
                actor.hasFinished = false;
            }
            unfinishedActors.addAll(unfinishedReceivers);
            unfinishedChange = true;
        }

        if (finishedReceivers != null && finishedReceivers.size() > 0) {
            // Computes the overlap with finishedReceivers first, so removeAll touches only entries
            // already held and finishedChange stays false if nothing matched.
            List<ProcessActor> removeFinished = CalUtils.intersect(finishedActors, finishedReceivers);
            if (removeFinished.size() > 0) {
                finishedActors.removeAll(removeFinished);
                finishedChange = true;
            }
            List<ProcessActor> removeUnfinished = CalUtils.intersect(unfinishedActors, finishedReceivers);
            if (removeUnfinished.size() > 0) {
                unfinishedActors.removeAll(removeUnfinished);
                unfinishedChange = true;
            }
        }
        if (finishedChange && showingFinished) {
            showFinishedActors();
        }

        if (unfinishedChange && !showingFinished) {
            showUnfinishedActors();
        }
    }

    public DataTypes.SharedLink getShareLink() {
        return shareLink;
    }

    /**
     * Replaces both lists, skipping null inputs, and resets the progress counts from them. For
     * example, 3 received and 2 pending give total_count 5 and finished_count 3, which
     * refreshProgressInfo shows as 3 received and 5 - 3 = 2 not received.
     */
    public void setActors(List<ProcessActor> receivedActors, List<ProcessActor> needReceiveActors) {
        finishedActors.clear();
        unfinishedActors.clear();
        CollectionUtils.addAllNonNull(finishedActors, receivedActors);
        CollectionUtils.addAllNonNull(unfinishedActors, needReceiveActors);
        if (shareProcess.progress == null)
            shareProcess.progress = new Process.Progress();
        shareProcess.progress.total_count = finishedActors.size() + unfinishedActors.size();
        shareProcess.progress.finished_count = finishedActors.size();
        //添加到列表中
        if (showingFinished) {
            showFinishedActors();
        } else {
            showUnfinishedActors();
        }
    }

    public BaseItem getItem() {
        return shareProcess.share_link.item;
    }

    public List<ProcessActor> getAllActors() {
        List<ProcessActor> allActors = new ArrayList<>();
        allActors.addAll(finishedActors);
        allActors.addAll(unfinishedActors);
        return allActors;
    }


    public void showFinishedActors() {
        //从列表中删除
        int index = displayList.indexOf(progressElement) + 1;
        int size = displayList.size() - index;
        Iterator<Serializable> iterator = ((BaseDisplayList) displayList).iterator();
        while (iterator.hasNext()) {
            Serializable sub = iterator.next();
            // Only the share process and tab elements survive the sweep. Receivers, the empty
            // element and any share-link entry are all dropped, and refreshEmptyElement restores
            // the empty element afterwards.
            if (!(sub instanceof ShareProcess) && !(sub instanceof TabLayoutDelegate.Element)) {
                iterator.remove();
            }
        }
        notifyItemRangeRemoved(index, size);
        //添加到列表中
        int positionStart = displayList.size();
        ((BaseDisplayList) displayList).addAll(finishedActors);
        int itemCount = displayList.size() - positionStart;
        notifyItemRangeInserted(positionStart, itemCount);
        showingFinished = true;
        refreshEmptyElement();
    }

    public void showUnfinishedActors() {
        //从列表中删除
        int index = displayList.indexOf(progressElement) + 1;
        int size = displayList.size() - index;
        Iterator<Serializable> iterator = ((BaseDisplayList) displayList).iterator();
        while (iterator.hasNext()) {
            Serializable serializable = iterator.next();
            if (!(serializable instanceof ShareProcess) && !(serializable instanceof TabLayoutDelegate.Element)) {
                iterator.remove();
            }
        }
        notifyItemRangeRemoved(index, size);
        //添加到列表中
        int positionStart = displayList.size();
        ((BaseDisplayList) displayList).addAll(unfinishedActors);
        int itemCount = displayList.size() - positionStart;
        notifyItemRangeInserted(positionStart, itemCount);
        showingFinished = false;
        refreshEmptyElement();

    }

    /**
     * With no progress yet, both counts show 0. Anonymous shares produce no text, so the tab
     * element is never added for them.
     */
    public void refreshProgressInfo() {
        if (!isProVersion)
            return;
        if (shareProcess != null) {
            String leftText = null;
            String rightText = null;
            if (shareProcess.progress == null) {
                if (!shareProcess.is_anonymous) {
                    leftText = this.context.getString(R.string.how_many_people_have_received, 0);
                    rightText = this.context.getString(R.string.how_many_people_have_not_received, 0);
                }
            } else {
                if (!shareProcess.is_anonymous) {
                    leftText = this.context.getString(R.string.how_many_people_have_received, shareProcess.progress.finished_count);
                    rightText = this.context.getString(R.string.how_many_people_have_not_received, shareProcess.progress.total_count - shareProcess.progress.finished_count);
                }
            }
            if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
                TabLayoutDelegate.Element element = new TabLayoutDelegate.Element(leftText, rightText).paddingLeft(SystemHelper.dipToPx(this.context, 15.0F)).paddingRight(SystemHelper.dipToPx(this.context, 15.0F));
                setProgressElement(element);
            }
        }
    }

    /**
     * On the pro plan, the empty element appears only when the list being shown is empty and is
     * removed once that list has entries. Without the pro plan it is always present and carries
     * the upgrade tip. When already present, it is replaced in place so its updated text is
     * redrawn.
     */
    public void refreshEmptyElement() {
        updateEmptyContent();
        if (isProVersion) {
            if (showingFinished) {
                if (!finishedActors.isEmpty()) {
                    int position = displayList.indexOf(emptyElement);
                    if (position == -1)
                        return;
                    ((BaseDisplayList) displayList).remove(position);
                    notifyItemRemoved(position);
                } else {
                    int position = displayList.indexOf(emptyElement);
                    if (position == -1) {
                        ((BaseDisplayList) displayList).add(emptyElement);
                        notifyItemInserted(displayList.size() - 1);
                        return;
                    }
                    ((BaseDisplayList) displayList).set(position, emptyElement);
                    notifyItemChanged(position);
                }
            } else {
                if (!unfinishedActors.isEmpty()) {
                    int position = displayList.indexOf(emptyElement);
                    if (position == -1)
                        return;
                    ((BaseDisplayList) displayList).remove(position);
                    notifyItemRemoved(position);
                } else {
                    int position = displayList.indexOf(emptyElement);
                    if (position == -1) {
                        ((BaseDisplayList) displayList).add(emptyElement);
                        notifyItemInserted(displayList.size() - 1);
                        return;
                    }
                    ((BaseDisplayList) displayList).set(position, emptyElement);
                    notifyItemChanged(position);
                }
            }
        } else {
            int position = displayList.indexOf(emptyElement);
            if (position == -1) {
                ((BaseDisplayList) displayList).add(emptyElement);
                notifyItemInserted(displayList.size() - 1);
                return;
            }
            ((BaseDisplayList) displayList).set(position, emptyElement);
            notifyItemChanged(position);
        }
    }
}
