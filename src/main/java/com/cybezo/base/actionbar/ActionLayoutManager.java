/*
 * Builds a page's top bar in code inside a root view the caller provides. The root gets three
 * children: a bar row with back, title and a right area (text button plus icon buttons), a tab
 * layout hidden until setupTabs, and a 1px divider. Config is fixed at construction and sets the
 * colors and whether back, title and divider may show at all. Params describes one page, and
 * setParams rewrites every part of the bar from it, so anything a Params leaves unset returns to
 * its default. The single setters below change one piece afterwards.
 */
package com.cybezo.base.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionButtonContainers;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.tab.TabInfo;
import com.cybezo.base.tab.TabLayoutManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.widget.tablayout.CustomTabLayout;

/**
 * 页面顶部的操作栏：返回（或左侧文字）、标题（可带图标、可点击）、右侧文字按钮与图标按钮、可选的标签栏。
 * 页面用 {@link Params} 描述它要的操作栏，{@link #setParams} 一次应用。
 */
public class ActionLayoutManager {
    private final Context context;
    private final Config config;
    private final ViewGroup root;
    private final ActionBarTitleLayout barView;
    private final TextView backView;
    private final TextView titleView;
    private final TextView rightView;
    private final ActionButtonContainers actionsView;
    private final CustomTabLayout tabLayout;
    private final View dividerView;
    private TabLayoutManager tabLayoutManager;
    /**
     * Read at click time by the back view's listener; null falls back to the activity's back
     * handling.
     */
    private View.OnClickListener backClickListener;
    private View.OnClickListener rightClickListener;
    private View.OnClickListener disabledActionClickListener;
    /**
     * Chooses which listener a right-text click goes to; setRightEnabled also dims the view to
     * match.
     */
    private boolean rightEnabled = true;

    public ActionLayoutManager(Context context, ViewGroup actionLayoutRoot) {
        // Uses a Config with all defaults: back, title and divider visible, white background,
        // black text and icons.
        this(context, actionLayoutRoot, Config.builder().build());
    }

    public ActionLayoutManager(Context context, ViewGroup actionLayoutRoot, Config config) {
        // config must be assigned before any createTextView call, because createTextView reads
        // config.titleColor.
        this.context = context;
        this.root = actionLayoutRoot;
        this.config = config;
        int barHeight = context.getResources().getDimensionPixelSize(R.dimen.Title_Action_Bar_Height);
        int padding = SystemHelper.dipToPx(context, 12);

        barView = new ActionBarTitleLayout(context);
        barView.setBackgroundColor(ContextCompat.getColor(context, config.backgroundColor));

        backView = createTextView(context, padding);
        // A custom listener replaces the default. Without one, onBackPressed is called only when
        // the context is an Activity; otherwise the click does nothing.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                } else if (ActionLayoutManager.this.context instanceof Activity) {
                    ((Activity) ActionLayoutManager.this.context).onBackPressed();
                }
            }
        });
        // The align values -1, 0 and 1 mark the back view, the title and the right area for
        // ActionBarTitleLayout.
        barView.addView(backView, aligned(-1, barHeight));

        titleView = createTextView(context, padding);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setCompoundDrawablePadding(SystemHelper.dipToPx(context, 4));
        barView.addView(titleView, aligned(0, barHeight));

        LinearLayout rightArea = new LinearLayout(context);
        rightArea.setGravity(Gravity.CENTER_VERTICAL);
        rightView = createTextView(context, padding);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While disabled, a click goes to disabledActionClickListener instead, for example
                // to explain why the action is unavailable. A null listener makes the click do
                // nothing.
                View.OnClickListener listener = rightEnabled ? rightClickListener : disabledActionClickListener;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        rightArea.addView(rightView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionsView = new ActionButtonContainers(context);
        rightArea.addView(actionsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        barView.addView(rightArea, aligned(1, barHeight));

        tabLayout = new CustomTabLayout(context);
        tabLayout.setVisibility(View.GONE);

        dividerView = new View(context);
        dividerView.setBackgroundColor(0x1F000000);
        dividerView.setVisibility(config.dividerVisible ? View.VISIBLE : View.GONE);

        // The icon tint reaches only the compound drawables of the back and title views, not the
        // right text or the icon buttons.
        ColorStateList iconTint = ColorStateList.valueOf(ContextCompat.getColor(context, config.iconColor));
        backView.setCompoundDrawableTintList(iconTint);
        titleView.setCompoundDrawableTintList(iconTint);

        // The add order sets the vertical order: bar, then tabs, then divider.
        root.addView(barView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        root.addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(dividerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Applies empty Params so a new bar starts in the default state: back icon shown, no
        // title, right text hidden, no icon buttons.
        setParams(Params.builder().build());
    }

    private TextView createTextView(Context context, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, 0, padding, 0);
        view.setTextColor(ContextCompat.getColor(context, config.titleColor));
        return view;
    }

    private ActionBarTitleLayout$LayoutParams aligned(int align, int height) {
        ActionBarTitleLayout$LayoutParams params = new ActionBarTitleLayout$LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        params.align = align;
        return params;
    }

    /**
     * 按 params 重新设置整个操作栏
     */
    public void setParams(Params params) {
        // Back shows only when both Config and Params allow it, so Config.setBackVisible(false)
        // cannot be overridden per page.
        boolean backVisible = config.backVisible && params.backVisible;
        backView.setVisibility(backVisible ? View.VISIBLE : View.GONE);
        // Non-empty backText wins over the icon. For example, backText "Cancel" shows that text
        // with no drawable; a null or empty backText clears the text and shows backIcon.
        if (!TextUtils.isEmpty(params.backText)) {
            backView.setText(params.backText);
            backView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            backView.setText(null);
            backView.setCompoundDrawablesWithIntrinsicBounds(params.backIcon, 0, 0, 0);
        }
        // Set every time, so a Params without a back listener brings back the default back
        // handling.
        backClickListener = params.backClickListener;

        // Title visibility comes only from Config; Params can change the text but not hide the
        // title.
        titleView.setVisibility(config.titleVisible ? View.VISIBLE : View.GONE);
        titleView.setText(params.title);
        setTitleIcon(params.titleIcon);
        titleView.setOnClickListener(params.titleClickListener);
        // setOnClickListener(null) does not reset clickability, so it is set explicitly and the
        // title stops reacting once a page without a title listener is applied.
        titleView.setClickable(params.titleClickListener != null);

        // Visible only if rightVisible is true and the text is non-empty. For example,
        // rightVisible true with rightText null stays GONE.
        rightView.setVisibility(!params.rightVisible || TextUtils.isEmpty(params.rightText) ? View.GONE : View.VISIBLE);
        rightView.setText(params.rightText);
        rightClickListener = params.rightClickListener;
        disabledActionClickListener = params.disabledActionClickListener;
        setRightEnabled(params.rightEnabled);

        // The icon buttons are replaced by this page's array; the default empty array removes them
        // all.
        actionsView.setActions(params.actionIcons);
        actionsView.setOnActionIconClickListener(params.actionIconClickListener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleIcon(int iconRes) {
        // The icon is placed on the right of the title text; 0 removes it.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    /** 标题，下拉菜单以它为锚点 */
    public View getTitleView() {
        return titleView;
    }

    /** 右侧的图标按钮区 */
    public View getActionView() {
        return actionsView;
    }

    public View getActionBarView() {
        // Returns the whole root, which also holds the tab layout and the divider.
        return root;
    }

    public void setActionBarVisible(boolean visible) {
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }

    public void setRightVisible(boolean visible) {
        // The current text still decides: with empty text the view stays GONE even when visible is
        // true.
        rightView.setVisibility(visible && !TextUtils.isEmpty(rightView.getText()) ? View.VISIBLE : View.GONE);
    }

    /** 右侧文字按钮不可用时变淡，点击交给 disabledActionClickListener（如提示为何不可用） */
    public void setRightEnabled(boolean enabled) {
        rightEnabled = enabled;
        rightView.setAlpha(enabled ? 1f : 0.4f);
    }

    /** 右侧的图标按钮区整体显示或隐藏 */
    public void setMenuVisible(boolean visible) {
        actionsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActionVisible(Action action, boolean visible) {
        // Looks for the button by the action's id inside the icon area; if that action is not
        // shown, the call does nothing.
        View view = actionsView.findViewById(action.getId());
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 按 action 换掉已有图标按钮的图标、文字和点击 */
    public void updateActionIcon(ActionIconBeen icon) {
        actionsView.updateAction(icon);
    }

    public void setActionEnabled(Action action, boolean enabled) {
        View view = actionsView.findViewById(action.getId());
        if (view != null) {
            view.setEnabled(enabled);
            // Uses the same 0.4 alpha as a disabled right text, so the two disabled looks match.
            view.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    /**
     * 在操作栏下显示标签栏，各标签页放进 containerId
     */
    public void setupTabs(FragmentManager fragmentManager, int containerId, String selectedTag, TabInfo... tabs) {
        tabLayout.setVisibility(View.VISIBLE);
        // Each call builds a new TabLayoutManager over the same tab layout and shows it.
        tabLayoutManager = new TabLayoutManager(context, tabLayout, containerId).addTab(tabs);
        tabLayoutManager.setup(fragmentManager, selectedTag);
    }

    /**
     * 页面栈滑动时操作栏内容随之淡出淡入
     *
     * @param scrollPercent 0~100
     */
    public void setScrollPercent(int scrollPercent) {
        // Alpha falls from 1 to 0 and back again as the percent goes from 0 to 100: 0 gives 1, 25
        // gives 0.5, 50 gives 0 and 100 gives 1.
        barView.setAlpha(Math.abs(scrollPercent - 50) / 50f);
    }

    /**
     * 一个页面的操作栏内容
     */
    public static class Params {
        /**
         * Defaults apply to any field the builder leaves unset: back visible with the standard
         * back icon, right text visible and enabled, and no title, listeners or icons.
         */
        String title;
        int titleIcon;
        View.OnClickListener titleClickListener;
        boolean backVisible = true;
        String backText;
        int backIcon = R.drawable.vector_action_back;
        View.OnClickListener backClickListener;
        String rightText;
        View.OnClickListener rightClickListener;
        boolean rightVisible = true;
        boolean rightEnabled = true;
        View.OnClickListener disabledActionClickListener;
        /**
         * Starts as an empty array, not null, so addActionIcon can always concatenate onto it and
         * setActions always gets an array.
         */
        ActionIconBeen[] actionIcons = new ActionIconBeen[0];
        OnActionIconClickListener actionIconClickListener;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final Params params = new Params();

            public Builder title(String title) {
                params.title = title;
                return this;
            }

            /** 标题右侧的图标（如下拉箭头） */
            public Builder titleIcon(int iconRes) {
                params.titleIcon = iconRes;
                return this;
            }

            public Builder titleClickListener(View.OnClickListener listener) {
                params.titleClickListener = listener;
                return this;
            }

            public Builder backVisible(boolean visible) {
                params.backVisible = visible;
                return this;
            }

            /** 左侧显示文字（如“取消”、“关闭”）代替返回图标 */
            public Builder backText(String text) {
                params.backText = text;
                return this;
            }

            public Builder backIcon(int iconRes) {
                params.backIcon = iconRes;
                return this;
            }

            public Builder backClickListener(View.OnClickListener listener) {
                params.backClickListener = listener;
                return this;
            }

            public Builder rightText(String text) {
                params.rightText = text;
                return this;
            }

            public Builder rightClickListener(View.OnClickListener listener) {
                params.rightClickListener = listener;
                return this;
            }

            public Builder rightVisible(boolean visible) {
                params.rightVisible = visible;
                return this;
            }

            public Builder rightEnabled(boolean enabled) {
                params.rightEnabled = enabled;
                return this;
            }

            public Builder setOnDisabledActionClickListener(View.OnClickListener listener) {
                params.disabledActionClickListener = listener;
                return this;
            }

            public Builder addActionIcon(ActionIconBeen... icons) {
                // Appends rather than replaces, and keeps the order. For example, two existing
                // icons plus one new one give a three-element array, with the new icon last.
                ActionIconBeen[] all = new ActionIconBeen[params.actionIcons.length + icons.length];
                System.arraycopy(params.actionIcons, 0, all, 0, params.actionIcons.length);
                System.arraycopy(icons, 0, all, params.actionIcons.length, icons.length);
                params.actionIcons = all;
                return this;
            }

            public Builder actionIconClickListener(OnActionIconClickListener listener) {
                params.actionIconClickListener = listener;
                return this;
            }

            public Params build() {
                // Returns the builder's own instance, so any builder call made after build also
                // changes the Params already returned.
                return params;
            }
        }
    }

    /**
     * 操作栏本身的样式，创建时给定
     */
    public static class Config {
        /**
         * The three flags set an upper bound that Params cannot lift. The color fields are
         * resource ids, resolved through ContextCompat.getColor in the constructor.
         */
        boolean backVisible = true;
        boolean titleVisible = true;
        boolean dividerVisible = true;
        int backgroundColor = R.color.white;
        int titleColor = R.color.black;
        int iconColor = R.color.black;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final Config config = new Config();

            public Builder setBackVisible(boolean visible) {
                config.backVisible = visible;
                return this;
            }

            public Builder setTitleVisible(boolean visible) {
                config.titleVisible = visible;
                return this;
            }

            public Builder setDividerVisible(boolean visible) {
                config.dividerVisible = visible;
                return this;
            }

            public Builder backgroundColor(int colorRes) {
                config.backgroundColor = colorRes;
                return this;
            }

            public Builder titleColor(int colorRes) {
                config.titleColor = colorRes;
                return this;
            }

            public Builder iconColor(int colorRes) {
                config.iconColor = colorRes;
                return this;
            }

            public Config build() {
                // As with Params, this is the builder's own instance, not a copy.
                return config;
            }
        }
    }
}
