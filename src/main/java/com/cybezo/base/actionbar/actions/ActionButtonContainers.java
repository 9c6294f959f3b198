/*
 * Horizontal row of three ActionBarIcon slots that shows a list of ActionIconBeen, folding extra
 * actions into a "more" icon that opens a popup list. init creates the slots hidden. setActions or
 * setActionsWithLimit decides what fits, and bindActions fills the slots in order and hides the
 * rest. A click goes to the bean's own listener or, through BeenActionsListener and the overflow
 * list, to the OnActionIconClickListener set here. popupWindow is shared with OverflowOnclick and
 * the list click handler.
 */
package com.cybezo.base.actionbar.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.cybezo.base.R;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionButtonContainers extends LinearLayout {

    PopupWindow popupWindow;
    private ArrayList<ActionBarIcon> icons = new ArrayList<>();
    protected OnActionIconClickListener listener;

    public ActionButtonContainers(final Context context) {
        this(context, null);
    }

    public ActionButtonContainers(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ActionButtonContainers(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public static int getActionId(Action action) {
        return action.getId();
    }

    /**
     * limit must be at least 1 when overflow occurs and no more than the three slots, since
     * bindActions indexes slots by position and throws IndexOutOfBoundsException for extra beans.
     * Example, limit 3 with five actions a to e: the slots show a, b and more, and the popup lists
     * c, d and e.
     */
    public void setActionsWithLimit(final int limit, final ActionIconBeen... actions) {
        if (actions.length > limit) {
            // the last slot becomes a "more" button that opens the remaining actions in a popup
            ActionIconBeen[] beens = new ActionIconBeen[limit];
            // The first limit - 1 actions keep their place; the last slot is filled below.
            System.arraycopy(actions, 0, beens, 0, limit - 1);

            ArrayList<ActionIconBeen> calculatedActions = new ArrayList<>();
            // Holds the actions from index limit - 1 to the end, copied into calculatedActions for
            // the popup.
            List<ActionIconBeen> visibleActions = Arrays.asList(actions).subList(limit - 1, actions.length);
            calculatedActions.addAll(visibleActions);

            // The more bean carries its own OverflowOnclick listener, so bindActions uses that
            // instead of BeenActionsListener.
            beens[limit - 1] = new ActionIconBeen(R.drawable.vector_action_more, getActionId(Action.more), Action.more, getResources().getString(R.string.more), new ActionButtonContainers$OverflowOnclick(this, calculatedActions));
            bindActions(beens);
        } else {
            bindActions(actions);
        }
    }

    /**
     * Rebinds every slot whose current bean has the same Action, so a bean with a null action
     * changes nothing. Hidden slots that still hold an older bean are rebound too, and their
     * visibility stays as it was.
     */
    public void updateAction(ActionIconBeen been) {
        if (been.action == null) {
            return;
        }
        for (ActionBarIcon icon : icons) {
            if (icon.getActionIconBeen() != null && been.action.equals(icon.getActionIconBeen().action)) {
                icon.bind(been);
                icon.setOnClickListener(been.listener != null ? been.listener : new ActionButtonContainers$BeenActionsListener(this, been));
            }
        }

    }

    public void setOnActionIconClickListener(OnActionIconClickListener listener) {
        this.listener = listener;
    }

    /**
     * Slot i gets actions[i], and the slots from actions.length onward are hidden. The loop start
     * icons.size() - (icons.size() - actions.length) equals actions.length. For example, 3 slots
     * and 2 actions hide slot 2 only.
     */
    private void bindActions(final ActionIconBeen... actions) {

        for (int i = 0; i < actions.length; i++) {
            ActionBarIcon icon = icons.get(i);
            icon.bind(actions[i]);
            icon.setVisibility(VISIBLE);
            icon.setOnClickListener(actions[i].listener != null ? actions[i].listener : new ActionButtonContainers$BeenActionsListener(this, actions[i]));
        }
        if (icons.size() > actions.length) {
            for (int i = icons.size() - (icons.size() - actions.length); i < icons.size(); i++) {
                icons.get(i).setVisibility(GONE);
            }
        }
    }

    /**
     * Runs from the constructor and creates three hidden slots, the capacity that setActions and
     * bindActions work against.
     */
    protected void init() {
        Context context = getContext();
        setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            ActionBarIcon iconView = new ActionBarIcon(context);
            iconView.setVisibility(GONE);
            icons.add(iconView);
            addView(iconView);
        }
    }


    /**
     * Uses the full slot count as the limit: up to three actions show directly, while four or more
     * show two plus more.
     */
    public void setActions(final ActionIconBeen... actions) {
        setActionsWithLimit(3, actions);
    }

    /**
     * Builds a new popup on each call. Each bean becomes a row map with "text" and "icon", which
     * SimpleAdapter binds to the settingtext and icon views of the profileitem layout.
     */
    void showOverflowMenu(final Context context, final View v, final List<ActionIconBeen> items) {
        List<Map<String, Object>> data = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {

            Map<String, Object> item = new HashMap<>();
            item.put("text", items.get(i).text);
            item.put("icon", items.get(i).iconRes);
            data.add(item);
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.setting, null);
        ListView listView = (ListView) contentView.findViewById(R.id.settinglist);

        listView.setOnItemClickListener(new ActionButtonContainers$1(this, items));
        contentView.setOnTouchListener(new ActionButtonContainers$2(this));

        // The popup width comes from title_pop_width and its height wraps the list. The new window
        // is stored in the field that OverflowOnclick checks.
        popupWindow = new PopupWindow(contentView, context.getResources().getDimensionPixelOffset(R.dimen.title_pop_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new ActionButtonContainers$3(this));

        SimpleAdapter adapter = new SimpleAdapter(
                context, data,
                R.layout.profileitem,
                new String[]{"icon", "text"},
                new int[]{R.id.icon, R.id.settingtext});

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        popupWindow.setFocusable(true);
        PopupWindow ppwindow = popupWindow;
        ppwindow.showAsDropDown(v);
        // Runs after the window is already shown, and only when VdsAgent.isRightClass matches this
        // showAsDropDown call.
        if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAsDropDown", "(Landroid/view/View;)V", "android/widget/PopupWindow")) {
            VdsAgent.showAsDropDown((PopupWindow) ppwindow, v);
        }
    }


}
