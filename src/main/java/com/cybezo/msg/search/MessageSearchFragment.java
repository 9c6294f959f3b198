/*
 * Shows pages of message search results and turns taps on them into presenter actions. The hosting
 * tab fragment passes a message type name under the "messageType" argument, and onCreate stores it
 * and creates the presenter. Each page request then sends that type, the keyword and the page
 * index to SearchRequestManager. Rows are drawn by MessageSearchItemDelegate: a row tap converts
 * the search bean to a Message and opens it, while a swipe-menu tap hands the menu label to the
 * presenter. The presenter calls back through removeMessage and updateMessage, which change the
 * adapter on the UI thread.
 */
package com.cybezo.msg.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.msg.presenter.MessagePresenter;
import com.cybezo.msg.view.IMessageView;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.SearchRequestManager;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

import java.util.List;

public class MessageSearchFragment extends SearchBaseFragment implements IMessageView, ISearchPageInterface {
    /**
     * Starts as the name of MessageType.all and is replaced in onCreate by the argument value, so
     * every request made after creation filters by the tab's type.
     */
    String messageType = MessageType.all.name();

    @Override
    public void search(String searchContent) {
        // Starts a fresh search for the keyword in the core built by createSearchCore, whose
        // requestPage supplies the pages.
        getSearchCore().newSearch(searchContent);
    }

    @Override
    protected boolean canLoadMore() {
        // Always true, so this fragment never turns paging off.
        return true;
    }

    @Override
    protected void setupAdapter(@NonNull BaseSearchableAdapter adapter) {
        Context context = getContext();
        MessageSearchItemDelegate delegate = new MessageSearchItemDelegate(context);
        adapter.addDelegate(delegate);
        // The bean's static type is BaseMessage, so the call below resolves to the private
        // updateMessage overload: a tap opens the message rather than just redrawing its row.
        delegate.setOnItemClickListener(new ItemClickListener<MessageSearch.BaseMessage>() {
            @Override
            public void onItemClick(View view, MessageSearch.BaseMessage bean, int position) {
                MessageSearchFragment.this.updateMessage(bean);
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<MessageSearch.BaseMessage>() {
            @Override
            public void onMenuClick(View view, String title, MessageSearch.BaseMessage bean, int position) {
                // The title is the menu label text; the holder closures pass the delete or
                // mark-as-read string, and the presenter receives that label as the chosen action.
                presenter.onActionSelected(bean, title);
            }
        });

    }

    /**
     * Created in onCreate with this fragment as both arguments; the adapter listeners read it at
     * click time, not when they are registered.
     */
    MessagePresenter presenter;

    @Override
    public void removeMessage(final IMessageBean bean) {
        // The list change and the adapter notification run on the UI thread, which RecyclerView
        // adapters require.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BaseSearchableAdapter adapter = getSearchAdapter();
                final List list = adapter.getItems();
                // indexOf matches by equals; -1 means the bean is no longer shown, and then
                // nothing happens.
                int index = list.indexOf(bean);
                if (index >= 0) {
                    // Removing and then notifying with the same index keeps the adapter's
                    // positions in step with the list; removing index 2 of 5 items moves the last
                    // two rows up one place.
                    list.remove(index);
                    adapter.notifyItemRemoved(index);
                }
            }
        });

    }

    @Override
    public void updateMessage(final IMessageBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BaseSearchableAdapter adapter = getSearchAdapter();
                final List list = adapter.getItems();
                // Only the row is redrawn; the list itself is left unchanged.
                int index = list.indexOf(bean);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }

    /**
     * Converts the search result into a Message and asks the presenter to open it, passing true
     * through to openMessage.
     */
    private void updateMessage(MessageSearch.BaseMessage bean) {
        Message message = toMessage(bean);
        presenter.openMessage(message, true);
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        // The core fetches pages through requestPage and reports back through onPageLoaded and
        // setLoading.
        return new BaseSearchCore() {
            @Override
            protected ISearchResult<MessageSearch.BaseMessage> requestPage(String keyword, int pageIndex) {
                // Each page uses the fragment's current messageType, so the all tab and a typed
                // tab send different filters for the same keyword.
                DataTypes.MessageSearchResponse response = SearchRequestManager.searchMessages(keyword, messageType, pageIndex);
                // The event is tracked on every page request, later pages included, not once per
                // search.
                AnalysisManager.trackEvent(MessageSearchFragment.this.getContext(), EventType.Send_Message_Search);
                return response;
            }

            @Override
            protected void onPageLoaded(String keyword, int pageIndex, int maxPageIndex) {
                // An empty adapter after a page load switches the fragment to its empty state; any
                // item clears it.
                if (getAdapter().getCount() == 0)
                    MessageSearchFragment.this.setEmptyState(true);
                else
                    MessageSearchFragment.this.setEmptyState(false);
                MessageSearchFragment.this.setLoading(false);
            }

            @Override
            protected void setLoading(boolean refresh, boolean loading) {
                // Only the case with both flags false reaches the fragment, and it turns loading
                // on; all other combinations are ignored here.
                if (!refresh && !loading) {
                    MessageSearchFragment.this.setLoading(true);
                }
            }
        };
    }


    /**
     * Builds the Message the presenter opens, choosing its type and object_typed_id by the bean's
     * subclass; a null bean gives an empty Message.
     */
    private Message toMessage(MessageSearch.BaseMessage bean) {
        Message message = new Message();
        if (bean != null) {
            // Shadows the field; it is parsed from bean.type and stays null when the name is not a
            // MessageType constant, with the exception only printed.
            MessageType messageType = null;
            try {
                messageType = MessageType.valueOf(bean.type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These three fields are copied for every non-null bean, whichever branch follows.
            message.setId(bean.getMessageId());
            message.setModified_at(bean.getModified_at());
            message.setUnread_count(bean.unread_count);
            Message.MessageBundle bundle;
            if (bean instanceof MessageSearch.ReviewMessage) {
                message.setType(MessageType.review.name());
                MessageSearch.ReviewMessage reviewMessage = (MessageSearch.ReviewMessage) bean;
                // Without a recent message, a review keeps only its type and the common fields and
                // gets no bundle.
                if (reviewMessage.most_recent_message == null)
                    return message;
                // For example, a review_id of 42 gives the object_typed_id "review_42".
                message.setObject_typed_id("review_" + reviewMessage.most_recent_message.review_id);
                bundle = reviewMessage.most_recent_message;
            } else if (bean instanceof MessageSearch.ShareMessage) {
                message.setType(MessageType.share_link.name());
                MessageSearch.ShareMessage shareMessage = (MessageSearch.ShareMessage) bean;
                message.setObject_typed_id("share_" + shareMessage.message_share_link_id);
                bundle = shareMessage.most_recent_message;
            } else if (bean instanceof MessageSearch.CommentMessage) {
                message.setType(MessageType.comment.name());
                MessageSearch.CommentMessage commentMessage = (MessageSearch.CommentMessage) bean;
                message.setObject_typed_id(commentMessage.typed_item_id);
                bundle = commentMessage.most_recent_message;
            } else if (bean instanceof MessageSearch.CollabMessage) {
                message.setType(MessageType.collab.name());
                MessageSearch.CollabMessage collabMessage = (MessageSearch.CollabMessage) bean;
                message.setObject_typed_id("collab_" + collabMessage.message_collab_id);
                // This writes the collab index into the bean's own recent-message object, so the
                // bean itself is changed, not a copy.
                collabMessage.most_recent_message.id = collabMessage.message_collab_index;
                bundle = collabMessage.most_recent_message;
            } else if (bean instanceof MessageSearch.CollectionMessage) {
                // Collection messages keep the type string from the result and get no
                // object_typed_id.
                message.setType(bean.type);
                bundle = ((MessageSearch.CollectionMessage) bean).most_recent_message;
            } else if (bean instanceof MessageSearch.ReviewProcessMessage) {
                message.setType(MessageType.review.name());
                MessageSearch.ReviewProcessMessage reviewProcessMessage = (MessageSearch.ReviewProcessMessage) bean;
                message.setObject_typed_id("review_" + reviewProcessMessage.review_id);
                bundle = reviewProcessMessage.most_recent_message;
            } else if (bean instanceof MessageSearch.BehaviorReviewMessage) {
                message.setType(MessageType.behavior_review.name());
                MessageSearch.BehaviorReviewMessage behaviorReviewMessage = (MessageSearch.BehaviorReviewMessage) bean;
                message.setObject_typed_id("review_" + behaviorReviewMessage.review_id);
                bundle = behaviorReviewMessage.most_recent_message;
            } else if (MessageType.all.equals(messageType)) {
                return message;
            } else {
                return message;
            }
            // Reached only by the branches that assign bundle.
            message.setMost_recent_message(bundle);
        }
        return message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the type name put there by MessageSearchTabFragment.buildArguments; the arguments
        // must be present or this line fails.
        messageType = getArguments().getString("messageType");
        presenter = new MessagePresenter(this, this);
    }
}
