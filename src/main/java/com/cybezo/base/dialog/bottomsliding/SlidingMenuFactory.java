/*
 * Builds bottom sliding menu dialogs. Each public method collects MenuItemBean entries (plain,
 * checkable, group, title, confirm or cancel) and loads them into a
 * BottomSlidingNewDialog.ViewHolderBinder. That binder is either the plain one or one of the
 * SlidingMenuFactoryClosure subclasses, which are constructed with this factory, the context and
 * any per-menu data. The method then returns a new BottomSlidingNewDialog wired to that binder,
 * either directly or by delegating to another method here. All text and colours are resolved
 * through the single Context held by the factory. Some menus read the current user from
 * AppDataCache or SettingProvider to decide which entries appear.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;

import com.cybezo.base.R;
import com.cybezo.base.common.CheckableMenuItemBean;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.model.zip.ZipInnerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlidingMenuFactory {
    /**
     * Shared by every builder for resources, binders and dialogs, and passed on to each closure
     * binder. It must be non-null before any method is called, because no method checks it.
     */
    Context context;

    public SlidingMenuFactory(Context context) {
        this.context = context;
    }

    /**
     * Resolves a string resource through the factory's context. Almost every label in this class
     * goes through here.
     */
    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Resolves a format string with arguments. For example, showUploadDialog fills the
     * select_yifangyun_file pattern with the app_name string.
     */
    private String getFormattedString(@StringRes int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * Static package-level accessor that resolves a string through the given factory's private
     * getString. Other classes in this package can use it to read labels with the factory's
     * context.
     */
    static String access$6900(SlidingMenuFactory factory, int resId) {
        return factory.getString(resId);
    }

    //显示垂直菜单
    public BottomSlidingNewDialog showMenuItemsDialog(MenuItemBean titleBean, MenuItemBean confirmBean, MenuItemBean cancelBean,
                                                      MenuItemBean... beans) {
        // Generic builder behind showTextMenuDialog. Each of the three special items is optional,
        // and the varargs become the normal entries.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        // Each null bean is skipped, so the dialog shows only the parts the caller supplied.
        if (titleBean != null)
            viewHolderBinder.setTitleItem(titleBean);
        if (confirmBean != null)
            viewHolderBinder.setConfirmItem(confirmBean);
        if (cancelBean != null)
            viewHolderBinder.setCancelItem(cancelBean);
        // Covers both an explicit null array and a call with no varargs. In either case no normal
        // entries are added. Otherwise the array is copied into a list in the same order, because
        // addItems takes a List.
        if (beans != null && beans.length > 0) {
            List<MenuItemBean> list = new ArrayList<>();
            Collections.addAll(list, beans);
            viewHolderBinder.addItems(list);
        }
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    //以文字创建标题、确认和取消项，为空的文字不显示对应项
    public BottomSlidingNewDialog showTextMenuDialog(String title, String confirmText, String cancelText,
                                                     MenuItemBean... beans) {
        // A null or empty title yields a null bean, so showMenuItemsDialog omits the title row. A
        // non-empty title becomes a centred title item in the subtitle colour.
        MenuItemBean titleBean = !TextUtils.isEmpty(title)
                ? new MenuItemBean(MenuItemBean.MenuType.title).setText(title).setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.apapter_item_subtitle)) : null;
        // Same rule for the cancel and confirm texts. For example, title "", confirm "OK" and
        // cancel "" produce a dialog with only the confirm row plus the given beans.
        MenuItemBean cancelBean = !TextUtils.isEmpty(cancelText)
                ? new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(cancelText) : null;
        return showMenuItemsDialog(titleBean,
                !TextUtils.isEmpty(confirmText) ? new MenuItemBean(MenuItemBean.MenuType.confirm).setGravity(Gravity.CENTER)
                        .setText(confirmText) : null, cancelBean, beans);
    }

    /**
     * Photo source picker with centred entries in color_1. The order is album, then take photo,
     * then the optional scan entry, and cancel is added separately.
     */
    public BottomSlidingNewDialog showPhotoDialog(boolean isSupportScan) {
        ArrayList<MenuItemBean> menuItemBeans = new ArrayList<>();
        menuItemBeans.add(new MenuItemBean(getString(R.string.photo)).setTextColor(ContextCompat.getColor(context, R.color.color_1)).
                setGravity(Gravity.CENTER));
        menuItemBeans.add(new MenuItemBean(getString(R.string.take_photo)).setTextColor(ContextCompat.getColor(context, R.color.color_1)).
                setGravity(Gravity.CENTER));
        // Scan is appended only when the caller allows it and the cached user supports document
        // scanning. Because it comes last, the first two positions stay the same either way.
        // getUserInfo() is dereferenced without a null check.
        if (isSupportScan && AppDataCache.getUserInfo().isSupportDocScan()) {
            menuItemBeans.add(new MenuItemBean(getString(R.string.scan)).setTextColor(ContextCompat.getColor(context,
                    R.color.color_1)).setGravity(Gravity.CENTER));
        }
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        viewHolderBinder.addItems(menuItemBeans);
        // Cancel uses an explicit cancel type, so it is rendered through setCancelItem rather than
        // as a list entry.
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText
                (context.getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    //新建菜单
    public BottomSlidingNewDialog showNewItemDialog() {
        // "New" menu. All entries sit in one group headed by a group title, rather than in a flat
        // list.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        MenuItemBean titleBean = new MenuItemBean(MenuItemBean.MenuType.group).setText(getString(R.string.new_create)).
                setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        // Create folder, photo and take photo are always present and always come first, in that
        // order.
        menuItems.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.create_folder))
                .setImageResNormal(R.drawable.vector_plus_new_folder));
        menuItems.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.photo)).
                setImageResNormal(R.drawable.vector_plus_new_img));
        menuItems.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.take_photo)).
                setImageResNormal(R.drawable.vector_plus_new_photo));
        // The optional entries shift the positions of everything after them. With scan and the
        // yiqixie flag both on there are seven entries (folder, photo, take photo, scan, doc,
        // excel, upload). With both off there are four, and upload is fourth.
        if (AppDataCache.getUserInfo().isSupportDocScan())
            menuItems.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.scan))
                    .setImageResNormal(R.drawable.vector_plus_document_scan));
        // The current contact from SettingProvider decides whether the two yiqixie document and
        // sheet entries are offered.
        if (SettingProvider.getContact(context).isYiQiXieEnable()) {
            menuItems.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.yiqixie_doc))
                    .setImageResNormal(R.drawable.vector_plus_new_ydoc));
            menuItems.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.yiqixie_excel))
                    .setImageResNormal(R.drawable.vector_plus_new_yxls));
        }
        // Upload is always the last entry in the group, whichever optional entries were added.
        menuItems.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.uploadfile))
                .setImageResNormal(R.drawable.vector_plus_new_upload));
        // addMenuGroup binds the title to this list, so the group title appears above the entries.
        viewHolderBinder.addMenuGroup(titleBean, menuItems);
        // Cancel is built with the text-only constructor, without setting the cancel menu type.
        viewHolderBinder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    //部门下新建菜单，仅有新建文件夹
    public BottomSlidingNewDialog showCreateFolderDialog(Department department) {
        // Same group layout as showNewItemDialog, reduced to the single create-folder entry.
        MenuItemBean titleBean = new MenuItemBean(MenuItemBean.MenuType.group).setText(getString(R.string.new_create))
                .setTextColor(ContextCompat.getColor(context, R.color.slidmenu_group_text));
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        menuItems.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(context.getString(R.string.create_folder))
                .setImageResNormal(R.drawable.vector_plus_new_folder));
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        viewHolderBinder.addMenuGroup(titleBean, menuItems);
        viewHolderBinder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    /**
     * Two centred yiqixie entries in color_1, document first and sheet second, followed by the
     * cancel item.
     */
    public BottomSlidingNewDialog showYiqixieDialog() {
        ArrayList<MenuItemBean> menuItemBeans = new ArrayList<>();
        menuItemBeans.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.yiqixie_doc))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1)).setGravity(Gravity.CENTER));
        menuItemBeans.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.yiqixie_excel))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1)).setGravity(Gravity.CENTER));
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText
                (context.getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    /**
     * Member type choice: the inside member entry first, the outside member entry second, both in
     * the theme colour.
     */
    public BottomSlidingNewDialog showMemberTypeDialog() {
        ArrayList<MenuItemBean> menuItemBeans = new ArrayList<>();
        menuItemBeans.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.insidemember))
                .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)).setGravity(Gravity.CENTER));
        menuItemBeans.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.outside_member))
                .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)).setGravity(Gravity.CENTER));
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText
                (context.getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    public BottomSlidingNewDialog showUploadDialog() {
        // Uses the SlidingMenuFactoryClosure7 binder subclass instead of the plain binder. All
        // four entries share the color_4 text colour resolved once here.
        BottomSlidingNewDialog.ViewHolderBinder viewBinder = new SlidingMenuFactoryClosure7(this, context);
        int textColor = ContextCompat.getColor(context, R.color.color_4);
        List<MenuItemBean> items = new ArrayList<>();
        // The first label is a format string with the app name inserted. The entries follow in
        // this order: app file, album, camera, local file.
        items.add(new MenuItemBean(getFormattedString(R.string.select_yifangyun_file, getString(R.string.app_name)))
                .setImageResNormal(R.drawable.vector_upload_local_file)
                .setTextColor(textColor));
        items.add(new MenuItemBean(getString(R.string.photo))
                .setImageResNormal(R.drawable.vector_upload_album)
                .setTextColor(textColor));
        items.add(new MenuItemBean(getString(R.string.take_photo))
                .setImageResNormal(R.drawable.vector_upload_camera)
                .setTextColor(textColor));
        items.add(new MenuItemBean(getString(R.string.local_file))
                .setImageResNormal(R.drawable.vector_upload_collection_local_file)
                .setTextColor(textColor));
        viewBinder.addItems(items);
        viewBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        // Binder setters chain here. The upload menu shows a divider above cancel, removes the
        // cancel padding and hides the title divider.
        viewBinder.setCancelDividerVisible(true)
                .setCancelPadding(0)
                .setTitleDividerVisible(false);
        return new BottomSlidingNewDialog(context).setHolderBinder(viewBinder);
    }

    /**
     * Single delete entry in color_10, the same colour the delete, stop and close entries
     * elsewhere in this class use.
     */
    public BottomSlidingNewDialog showDeleteDialog() {
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItemBeans = new ArrayList<>();

        menuItemBeans.add(new MenuItemBean(getString(R.string.delete)).setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.color_10)));

        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(
                Gravity.CENTER).setText(getString(R.string.cancel)));

        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    public BottomSlidingNewDialog showDeleteContactDialog(final Contact contact) {
        // The contact is handed to the SlidingMenuFactoryClosure6 binder. The menu has no normal
        // entries, only a confirm-typed delete item and a cancel item.
        BottomSlidingNewDialog.ViewHolderBinder creator = new SlidingMenuFactoryClosure6(this, context, contact);
        // setMenuType turns this text item into the confirm slot. Its colour is resolved from
        // swipe_button_bg_delete.
        creator.setConfirmItem(new MenuItemBean(getString(R.string.delete))
                .setMenuType(MenuItemBean.MenuType.confirm)
                .setGravity(Gravity.CENTER)
                .setTextColor(context.getResources().getColor(R.color.swipe_button_bg_delete)));
        creator.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(creator);
    }

    public BottomSlidingNewDialog showMessageTypeDialog(MessageType messgaeType) {
        // The user from SettingProvider controls which message filters appear. It must be non-null
        // because it is dereferenced directly.
        UserInfo currentUser = SettingProvider.getContact(context);
        // Checkable filter list built with the closure binder from createBinder. Each entry is
        // checked when its type equals messgaeType, so at most the current filter is checked. A
        // null messgaeType leaves every entry unchecked.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = createBinder();
        List<MenuItemBean> menuItemBeans = new ArrayList<>();
        menuItemBeans.add(new CheckableMenuItemBean(getString(R.string.menu_all_message))
                .setChecked(MessageType.all.equals(messgaeType))
                .setGravity(Gravity.CENTER));
        menuItemBeans.add(new CheckableMenuItemBean(getString(R.string.menu_comment_message))
                .setChecked(MessageType.comment.equals(messgaeType))
                .setGravity(Gravity.CENTER));
        // Personal users get neither the share filter nor the review filter. Non-personal users
        // always get share, and get review only when review is enabled. A personal user therefore
        // sees five entries: all, comment, follow, collab and collection.
        if (!currentUser.isPersonal_user()) {
            menuItemBeans.add(new CheckableMenuItemBean(getString(R.string.menu_share_message))
                    .setChecked(MessageType.share_link.equals(messgaeType))
                    .setGravity(Gravity.CENTER));
            if (currentUser.isReviewEnable()) {
                menuItemBeans.add(new CheckableMenuItemBean(getString(R.string.menu_review_message))
                        .setChecked(MessageType.review.equals(messgaeType))
                        .setGravity(Gravity.CENTER));
            }
        }
        menuItemBeans.add(new CheckableMenuItemBean(getString(R.string.menu_follow_message))
                .setChecked(MessageType.follow.equals(messgaeType))
                .setGravity(Gravity.CENTER));
        menuItemBeans.add(new CheckableMenuItemBean(getString(R.string.menu_collab_message))
                .setChecked(MessageType.collab.equals(messgaeType))
                .setGravity(Gravity.CENTER));
        // The collection entry stands for two message types. It is checked for either
        // process_collection or process_collection_notice.
        menuItemBeans.add(new CheckableMenuItemBean(getString(R.string.menu_collection_message))
                .setChecked(MessageType.process_collection.equals(messgaeType) || MessageType.process_collection_notice.equals
                        (messgaeType))
                .setGravity(Gravity.CENTER));
        // The short-circuit means getEnterprise() is read only for non-personal users. A
        // non-personal user with review and behavior review both enabled sees eight entries in
        // total.
        if (!currentUser.isPersonal_user() && currentUser.getEnterprise().is_behavior_review_enabled)
            menuItemBeans.add(new CheckableMenuItemBean(getString(R.string.behavior_review_message))
                    .setChecked(MessageType.behavior_review.equals(messgaeType))
                    .setGravity(Gravity.CENTER));
        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    /**
     * Shared binder for the four checkable menus (message type, sort, member scope, coactor). Each
     * call returns a fresh SlidingMenuFactoryClosure bound to this factory.
     */
    private BottomSlidingNewDialog.ViewHolderBinder createBinder() {
        return new SlidingMenuFactoryClosure(this, context);
    }

    public BottomSlidingNewDialog showZipItemMenu(final FileItem zipItem, final ZipInnerItem innerItem, List<MenuItemBean> menuItems) {
        // The inner zip entry goes to the SlidingMenuFactoryClosure5 binder. The caller supplies
        // the entries, and this method only adds cancel and layout settings.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new SlidingMenuFactoryClosure5(this, context, innerItem);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(getString(R.string.cancel)));
        viewHolderBinder.setTitleDividerVisible(false);
        viewHolderBinder.addItems(menuItems);
        // The drag-over distance is given in dp and converted to pixels for the current display
        // density. showFileMenu, showDocumentMenu and showFolderMenu use the same 375 dp value.
        viewHolderBinder.setDragOverDistance(SystemHelper.dipToPx(context, 375.0F));

        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    public BottomSlidingNewDialog showFileMenu(final BaseItem item, List<MenuItemBean> menuItems, boolean isAgent) {
        // Item menu with caller-supplied entries. The item and the agent flag go to the
        // SlidingMenuFactoryClosure2 binder, which is the only per-menu difference from the
        // document and folder variants below.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder =
                new SlidingMenuFactoryClosure2(this, context, item, isAgent);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(getString(R.string.cancel)));
        viewHolderBinder.setTitleDividerVisible(false);
        viewHolderBinder.addItems(menuItems);
        viewHolderBinder.setDragOverDistance(SystemHelper.dipToPx(context, 375.0F));

        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    public BottomSlidingNewDialog showDocumentMenu(final BaseItem item, List<MenuItemBean> menuItems, boolean isAgent) {
        // Same layout as showFileMenu, but the item and agent flag are handed to the
        // SlidingMenuFactoryClosure3 binder.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder =
                new SlidingMenuFactoryClosure3(this, context, item, isAgent);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(getString(R.string.cancel)));
        viewHolderBinder.setTitleDividerVisible(false);
        viewHolderBinder.addItems(menuItems);
        viewHolderBinder.setDragOverDistance(SystemHelper.dipToPx(context, 375.0F));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    public BottomSlidingNewDialog showFolderMenu(final BaseItem item, List<MenuItemBean> menuItems, boolean isAgent) {
        // Same layout again, with the item and agent flag handed to the SlidingMenuFactoryClosure4
        // binder.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new SlidingMenuFactoryClosure4(this, context, item, isAgent);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(getString(R.string.cancel)));
        viewHolderBinder.setTitleDividerVisible(false);
        viewHolderBinder.addItems(menuItems);
        viewHolderBinder.setDragOverDistance(SystemHelper.dipToPx(context, 375.0F));

        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    public BottomSlidingNewDialog showFileOperationDialog(boolean canView, boolean canUpdate,
                                                          boolean canDelete, boolean supportVersion) {
        // Each flag adds one entry in a fixed order: view, update, delete, history version. For
        // example, only canDelete and supportVersion give delete then history. All flags false
        // leaves only cancel.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItemBeans = new ArrayList<>();
        if (canView) {
            menuItemBeans.add(new MenuItemBean(getString(R.string.view_origin_file)).setGravity(Gravity.CENTER));
        }
        if (canUpdate) {
            menuItemBeans.add(new MenuItemBean(getString(R.string.update_to_newest)).setGravity(Gravity.CENTER));
        }
        if (canDelete) {
            // The delete entry uses color_10, unlike the other entries in this menu, which keep
            // the default colour.
            menuItemBeans.add(new MenuItemBean(getString(R.string.delete_file)).setGravity(Gravity.CENTER)
                    .setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        }
        if (supportVersion) {
            menuItemBeans.add(new MenuItemBean(getString(R.string.history_version_committed)).setGravity(Gravity.CENTER));
        }
        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    public BottomSlidingNewDialog showMarkReadDialog(boolean isRead) {
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItemBeans = new ArrayList<>();
        // An unread item gets "mark as read" above delete. A read item gets delete alone, so
        // delete moves from position two to position one.
        if (!isRead) {
            menuItemBeans.add(new MenuItemBean(getString(R.string.mark_as_read)).setGravity(Gravity.CENTER));
        }
        menuItemBeans.add(new MenuItemBean(getString(R.string.delete)).setGravity(Gravity.CENTER));
        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    public BottomSlidingNewDialog showCollectionDialog(CollectionProcess collectionProcess) {
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItemBeans = new ArrayList<>();
        // The send-link entry is offered only for anonymous collections. Edit and stop always
        // follow, with stop in color_10.
        if (collectionProcess.is_anonymous) {
            menuItemBeans.add(new MenuItemBean(getString(R.string.send_colleciton_link)).setGravity(Gravity.CENTER)
                    .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        }
        menuItemBeans.add(new MenuItemBean(getString(R.string.edit_collection)).setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        menuItemBeans.add(new MenuItemBean(getString(R.string.stop_collection)).setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    /**
     * 创建分享链接dialog
     */
    public BottomSlidingNewDialog showShareLinkDialog(ShareProcess shareProcess) {
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItemBeans = new ArrayList<>();
        // Access is compared case-insensitively to the collaborators value, so share_link and its
        // access must be non-null. Collaborator-only links offer "send notification", and only on
        // the pro enterprise plan. Other links offer "send link".
        if (shareProcess.share_link.access.equalsIgnoreCase(Access.collaborators.getValue())) {
            if (EnterpriseInfo.FuncType.isType(AppDataCache.getUserInfo().getEnterprise().plan_functional_type, EnterpriseInfo
                    .FuncType.pro)) {
                menuItemBeans.add(new MenuItemBean(getString(R.string.send_notification)).setGravity(Gravity.CENTER)
                        .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
            }
        } else {
            menuItemBeans.add(new MenuItemBean(getString(R.string.send_link)).setGravity(Gravity.CENTER)
                    .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        }
        // Edit and close are always added. A collaborator link on a non-pro plan therefore shows
        // only these two entries.
        menuItemBeans.add(new MenuItemBean(getString(R.string.edit_share_link)).setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        menuItemBeans.add(new MenuItemBean(getString(R.string.close_share_link)).setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    /**
     * 创建排序dialog
     */
    public BottomSlidingNewDialog showSortDialog(BaseItemSort currentSort) {
        // Defaults to showing batch management (multi-select) and hiding the recently-opened sort
        // option.
        return showSortDialogWithOptions(true, currentSort);
    }

    /**
     * 创建排序dialog
     *
     * @param showQuery 显示批量管理选项
     */
    public BottomSlidingNewDialog showSortDialogWithOptions(boolean showQuery, BaseItemSort currentSort) {
        // Keeps the recently-opened option hidden and passes showQuery through.
        return showSortDialogFull(showQuery, currentSort, false);
    }

    /**
     * 创建排序dialog
     *
     * @param showQuery 显示批量管理选项
     * @param open      显示按最近打开排序选项
     */
    public BottomSlidingNewDialog showSortDialogFull(boolean showQuery, BaseItemSort currentSort, boolean open) {
        // Builds all seven sort options up front with start gravity. The switch then marks the
        // single option that matches currentSort, and only some options are added to the list
        // afterwards. A null currentSort skips the switch, so no setChecked call is made here.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = createBinder();
        List<MenuItemBean> menuItemBeans = new ArrayList<>();

        CheckableMenuItemBean openBean = new CheckableMenuItemBean(getString(R.string.file_sort_by_open_latest))
                .setGravity(Gravity.START);
        CheckableMenuItemBean latestTimeBean = new CheckableMenuItemBean(getString(R.string.file_sort_by_time_desc))
                .setGravity(Gravity.START);
        CheckableMenuItemBean oldestTimeBean = new CheckableMenuItemBean(getString(R.string.file_sort_by_time_asc))
                .setGravity(Gravity.START);
        CheckableMenuItemBean ascBean = new CheckableMenuItemBean(getString(R.string.file_sort_by_name_asc))
                .setGravity(Gravity.START);
        CheckableMenuItemBean descBean = new CheckableMenuItemBean(getString(R.string.file_sort_by_name_desc))
                .setGravity(Gravity.START);
        CheckableMenuItemBean sizeAscBean = new CheckableMenuItemBean(getString(R.string.file_sort_by_size_asc))
                .setGravity(Gravity.START);
        CheckableMenuItemBean sizeDtecBean = new CheckableMenuItemBean(getString(R.string.file_sort_by_size_desc))
                .setGravity(Gravity.START);

        if (currentSort != null)
            switch (currentSort.type) {
                case name:
                    // For name sorts the asc order checks ascending, and any other order checks
                    // descending. All other options are cleared.
                    if (currentSort.order == Sort.Order.asc) {
                        ascBean.setChecked(true);
                        descBean.setChecked(false);
                    } else {
                        ascBean.setChecked(false);
                        descBean.setChecked(true);
                    }
                    openBean.setChecked(false);
                    latestTimeBean.setChecked(false);
                    oldestTimeBean.setChecked(false);
                    sizeAscBean.setChecked(false);
                    sizeDtecBean.setChecked(false);
                    break;
                case time:
                    // Time ascending checks "oldest first" and breaks inside the if. Any other
                    // time order falls through into default.
                    if (currentSort.order == Sort.Order.asc) {
                        oldestTimeBean.setChecked(true);
                        latestTimeBean.setChecked(false);
                        openBean.setChecked(false);
                        ascBean.setChecked(false);
                        descBean.setChecked(false);
                        sizeAscBean.setChecked(false);
                        sizeDtecBean.setChecked(false);
                        break;
                    }
                    // 按时间降序时与默认情况相同
                default:
                    // Reached by time descending and by any sort type without its own case. Both
                    // select "latest first".
                    latestTimeBean.setChecked(true);
                    oldestTimeBean.setChecked(false);
                    openBean.setChecked(false);
                    ascBean.setChecked(false);
                    descBean.setChecked(false);
                    sizeAscBean.setChecked(false);
                    sizeDtecBean.setChecked(false);
                    break;
                case open:
                    openBean.setChecked(true);
                    latestTimeBean.setChecked(false);
                    oldestTimeBean.setChecked(false);
                    ascBean.setChecked(false);
                    descBean.setChecked(false);
                    sizeAscBean.setChecked(false);
                    sizeDtecBean.setChecked(false);
                    break;
                case size:
                    // Size mirrors name: asc checks ascending size and any other order checks
                    // descending. As the last case it needs no break.
                    if (currentSort.order == Sort.Order.asc) {
                        sizeAscBean.setChecked(true);
                        sizeDtecBean.setChecked(false);
                    } else {
                        sizeAscBean.setChecked(false);
                        sizeDtecBean.setChecked(true);
                    }
                    openBean.setChecked(false);
                    latestTimeBean.setChecked(false);
                    oldestTimeBean.setChecked(false);
                    ascBean.setChecked(false);
                    descBean.setChecked(false);
            }
        // The section header is a title-typed entry in the item list, so it takes a list position
        // ahead of the sort options.
        menuItemBeans.add(new MenuItemBean(MenuItemBean.MenuType.title).setText(getString(R.string.sort))
                .setDividerVisible(false).setTextColor(R.color.color_2).setGravity(Gravity.START));
        // The recently-opened option is listed only when requested and, when shown, comes first.
        if (open) {
            menuItemBeans.add(openBean);
        }
        menuItemBeans.add(latestTimeBean);
        menuItemBeans.add(oldestTimeBean);
        menuItemBeans.add(ascBean);
        menuItemBeans.add(descBean);
        menuItemBeans.add(sizeAscBean);
        menuItemBeans.add(sizeDtecBean);
        // Adds a second title row and the multi-select entry. With open false and showQuery true
        // the list holds nine entries: title, six sort options, title, multi-select.
        if (showQuery) {
            menuItemBeans.add(new MenuItemBean(MenuItemBean.MenuType.title).setText(getString(R.string.other_operations))
                    .setTextColor(R.color.color_2).setDividerVisible(false).setGravity(Gravity.START));
            menuItemBeans.add(new MenuItemBean(getString(R.string.multiple_select)).setGravity(Gravity.START));
        }
        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    /**
     * 创建成员范围dialog
     */
    public BottomSlidingNewDialog showMemberScopeDialog(boolean isDirect) {
        // Exactly one of the two scope entries is checked. isDirect true checks direct members,
        // and false checks all members.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderCreator = createBinder();
        List<MenuItemBean> menuItemBeans = new ArrayList<>();

        menuItemBeans.add(new CheckableMenuItemBean(getString(R.string.all_members)).setChecked(!isDirect)
                .setGravity(Gravity.CENTER));
        menuItemBeans.add(new CheckableMenuItemBean(getString(R.string.direct_members)).setChecked(isDirect)
                .setGravity(Gravity.CENTER));
        viewHolderCreator.addItems(menuItemBeans);
        viewHolderCreator.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderCreator);
    }

    /**
     * 提示保存还是不保存编辑的菜单
     */
    public BottomSlidingNewDialog showSaveEditDialog() {
        // Asks whether to keep edits: save first, then not-save. A centred subtitle-coloured title
        // carries the question.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItemBeans = new ArrayList<>();

        menuItemBeans.add(new MenuItemBean(getString(R.string.save)).setGravity(Gravity.CENTER));
        menuItemBeans.add(new MenuItemBean(getString(R.string.not_save)).setGravity(Gravity.CENTER));
        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setTitleItem(new MenuItemBean(MenuItemBean.MenuType.title).setText(getString(R.string.save_current_edit_or_not)).
                setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.apapter_item_subtitle)));
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    /**
     * 删除用户dialog
     */
    public BottomSlidingNewDialog showRemoveUserDialog() {
        // Single remove-user entry in the theme colour, followed by cancel.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItemBeans = new ArrayList<>();

        menuItemBeans.add(new MenuItemBean(getString(R.string.remove_user)).setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    /**
     * 审阅访问者dialog
     */
    public BottomSlidingNewDialog showReviewVisitorDialog() {
        // Edit visitor first, then close review in color_10.
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItemBeans = new ArrayList<>();

        menuItemBeans.add(new MenuItemBean(getString(R.string.edit_visitor)).setGravity(Gravity.CENTER));
        menuItemBeans.add(new MenuItemBean(getString(R.string.close_review)).setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.color_10)));

        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }


    /**
     * Review type choice: single review first, then multi review.
     */
    public BottomSlidingNewDialog showReviewTypeDialog() {
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItemBeans = new ArrayList<>();

        menuItemBeans.add(new MenuItemBean(getString(R.string.single_review)).setGravity(Gravity.CENTER));
        menuItemBeans.add(new MenuItemBean(getString(R.string.muliti_review)).setGravity(Gravity.CENTER));

        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    public BottomSlidingNewDialog showCoactorDialog(List<DataTypes.ExternalCoactor> list, DataTypes.ExternalCoactor coactor, boolean contain) {
        List<MenuItemBean> items = new ArrayList<>();
        // "My company" is checked only when contain is true and no coactor is selected. With
        // contain false and a null coactor, nothing is checked.
        items.add(new CheckableMenuItemBean(getString(R.string.my_company))
                .setGravity(Gravity.CENTER)
                .setChecked(contain && (coactor == null)));
        // list must be non-null. Each external coactor becomes one entry in list order and is
        // checked when it equals the selected coactor. If several list elements equal it, each of
        // them is checked.
        for (DataTypes.ExternalCoactor coactor1 : list) {
            CheckableMenuItemBean item = new CheckableMenuItemBean(coactor1.getName())
                    .setGravity(Gravity.CENTER)
                    .setChecked(coactor1.equals(coactor));
            items.add(item);
        }
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = createBinder();
        viewHolderBinder.addItems(items);
        viewHolderBinder.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }

    /**
     * Single close-behavior-review entry in color_10, followed by cancel.
     */
    public BottomSlidingNewDialog showCloseBehaviorReviewDialog() {
        BottomSlidingNewDialog.ViewHolderBinder viewHolderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItemBeans = new ArrayList<>();
        menuItemBeans.add(new MenuItemBean(getString(R.string.close_behavior_review)).setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.color_10)));

        viewHolderBinder.addItems(menuItemBeans);
        viewHolderBinder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(viewHolderBinder);
    }
}
