/*
 * Static helpers that build explicit intents for the app's screens. Each one attaches the extras
 * its screen reads, picks launch flags and a request code, and starts the screen from an Activity,
 * a Context, a support Fragment or a BasePageInterface. The class holds no state. Screens launched
 * for a result must be matched in the caller's onActivityResult by the request code used here, and
 * several browser launches share one code. handleExternalIntent turns view and share intents into
 * an upload flow and otherwise opens the main screen.
 */
package com.cybezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.imagechoose.UserIconSelectActivity;
import com.cybezo.contacts.HomeContactActivity;
import com.cybezo.contacts.admin.ContactManagerDetail;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.contacts.detail.group.GroupMemberListActivityV2;
import com.cybezo.department.organization.ContactDepartmentListActivityV2;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.browser.NoPermissionFolderBrowserActivity;
import com.cybezo.file.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.file.folderlist.recentlist.RecentUseActivity;
import com.cybezo.file.preview.PreviewBrowserActivity;
import com.cybezo.file.preview.SimpleBrowserActivity;
import com.cybezo.file.transfer.TransportListActivity;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.UploadType;
import com.cybezo.getui.DemoRegisterDialog;
import com.cybezo.login.EnvSelectActivity;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.collab.CollabInfoSimpleActivity;
import com.cybezo.net.NetworkException;
import com.cybezo.process.collection.OriginatorCollectionInfoActivity;
import com.cybezo.process.share.ReceiverShareInfoActivity;
import com.cybezo.proya.R;
import com.cybezo.register.UserInviteActivity;
import com.cybezo.review.EditReviewActivity;
import com.cybezo.search.SearchActivity;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.service.security.lock.LockSettingActivity;
import com.cybezo.service.security.realname.RealNameActivity;
import com.cybezo.settings.ClearCacheActivity;
import com.cybezo.settings.MyUserDetailActivity;
import com.cybezo.settings.SettingActivity;
import com.cybezo.settings.SettingLanguageActivity;
import com.cybezo.settings.about.AboutActivity;
import com.cybezo.update.NewVersionDialog;
import com.cybezo.update.TwoStepVerifyActivity;

import java.util.ArrayList;

/**
 * 各页面跳转的统一入口
 */
public class CybezoRedirector {

    /**
     * A plain launch with no extras, flags or result.
     */
    public static void openClearCache(final Activity context) {
        context.startActivity(new Intent(context, ClearCacheActivity.class));
    }

    /**
     * Passing false picks the slide transition, and the caller's intent extras reach the login
     * screen.
     */
    public static void openLoginWithIntent(final Activity context, final Intent intent) {
        openLogin(context, intent, false);
    }

    /**
     * Copies the caller's intent rather than changing it; a null intent gives an empty one.
     * NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to the
     * page that asked for login.
     */
    static void openLogin(final Activity context, final Intent intent, final boolean isNetworkExpired) {
        final Intent loginIntent;
        if (intent != null) {
            loginIntent = new Intent(intent);
        } else {
            loginIntent = new Intent();
        }
        loginIntent.setClass(context, UserLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginIntent);
        // The transition only applies when set right after startActivity. An expired session
        // fades, while a normal login slides in from the right.
        if (isNetworkExpired) {
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Opens one stored version in the simple browser with getFormLibrary false. Request code 6 is
     * shared with the other Activity-based simple and preview browser launches.
     */
    public static void openFileVersion(final Activity activity, final DataTypes.FileVersion item) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FileOriginVersion", item);
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * needSearch travels as need_search. Results return under code 25, the same code
     * openContactManagerDetail uses.
     */
    public static void openDepartmentList(final Activity activity, final Department department, final boolean needSearch) {
        Intent intent = new Intent();
        intent.putExtra("department", department);
        intent.putExtra("need_search", needSearch);
        intent.setClass(activity, ContactDepartmentListActivityV2.class);
        activity.startActivityForResult(intent, 25);
    }

    /**
     * reviewId travels as review_id, next to the current item and its sibling list under
     * ItemLists.
     */
    public static void openSimpleBrowser(final Activity activity, final FileItem item, final ArrayList<FileItem> items, final long reviewId) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        bundle.putSerializable("ItemLists", items);
        bundle.putLong("review_id", reviewId);
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * item must not be null, since its preview fields are read before anything else.
     */
    public static void openPreview(final Activity activity, final FileItem item, final boolean isLibrary, final ArrayList<FileItem> items, final String folderPermission) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        Intent intent = new Intent(activity, PreviewBrowserActivity.class);
        // A dynamic-preview item with no preview status yet goes in as non-library and without the
        // sibling list. Otherwise the library flag decides, and the list is attached only for
        // non-library items. Example: isLibrary true with a ready item sends getFormLibrary true
        // and no ItemLists.
        if (item.is_dynamic_preview_category && item.previewStatus == null) {
            bundle.putBoolean("getFormLibrary", false);
        } else {
            bundle.putBoolean("getFormLibrary", isLibrary);
            if (!isLibrary) {
                bundle.putSerializable("ItemLists", items);
            }
        }
        // folder_type is put directly on the intent while the rest goes in the bundle; both end up
        // as extras.
        intent.putExtra("folder_type", folderPermission);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * A null process or originator is left out, so the target must cope with a missing collection
     * or item extra. The enter animation runs after the launch.
     */
    public static void openCollectionInfo(final Activity activity, final CollectionProcess process, final BaseItem originator) {
        Intent intent = new Intent(activity, OriginatorCollectionInfoActivity.class);
        if (process != null) {
            intent.putExtra("collection", process);
        }
        if (originator != null) {
            intent.putExtra("item", originator);
        }
        activity.startActivityForResult(intent, 46);
        CybezoAnimationUtils.playEnterAnimation(activity);
    }

    /**
     * collectionId is sent as FolderID. The User-based helpers pass -1 when there is no folder.
     */
    public static void openContactDetail(final Activity activity, final Contact contact, final long collectionId) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("FolderID", collectionId);
        activity.startActivity(intent);
    }


    /**
     * Same target as openContactDetail with no folder, plus a fromCollection flag for the detail
     * page.
     */
    public static void openContactDetailFromCollection(final Activity context, final Contact user, boolean fromCollection) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("contact", user);
        intent.putExtra("FolderID", -1);
        intent.putExtra("fromCollection", fromCollection);
        context.startActivity(intent);
    }

    /**
     * The group travels as groupinfo, the same key openGroupMemberSearch uses.
     */
    public static void openGroupMemberList(final Activity context, final Group group) {
        Intent intent = new Intent(context, GroupMemberListActivityV2.class);
        intent.putExtra("groupinfo", group);
        context.startActivity(intent);
    }

    /**
     * Only Contact users open a detail page. Any other User, or null, is ignored with no feedback.
     */
    public static void openUserContact(final Activity activity, User user) {
        if (user instanceof Contact) {
            openContactDetail(activity, (Contact) user, -1L);
        }
    }


    /**
     * NEW_TASK with CLEAR_TOP clears the activities above an open instance of this page instead of
     * stacking a new copy on top of them.
     */
    public static void openReceiverShareInfo(final Activity context, final String uniqueName) {
        Intent intent = new Intent(context, ReceiverShareInfoActivity.class);
        intent.putExtra("unique_name", uniqueName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        CybezoAnimationUtils.playEnterAnimation(context);
    }

    /**
     * isExternal travels as is_external_collab; the flags and animation match
     * openReceiverShareInfo.
     */
    public static void openCollabInfo(final Activity context, final String collabToken, final boolean isExternal) {
        Intent intent = new Intent(context, CollabInfoSimpleActivity.class);
        intent.putExtra("collab_token", collabToken);
        intent.putExtra("is_external_collab", isExternal);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        CybezoAnimationUtils.playEnterAnimation(context);
    }

    /**
     * SINGLE_TOP with REORDER_TO_FRONT brings an open verification page forward instead of
     * creating a second one. isIn24Use is passed through unchanged.
     */
    public static void openTwoStepVerify(final Activity context, boolean isIn24Use) {
        Intent intent = new Intent(context, TwoStepVerifyActivity.class);
        intent.putExtra("isIn24Use", isIn24Use);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openSplash(final Context context) {
        openSplashWithBundle(context, null);
    }

    /**
     * CLEAR_TASK drops every open activity, so the splash screen starts a fresh task. A null
     * bundle adds no extras.
     */
    public static void openSplashWithBundle(final Context context, Bundle extra) {
        Intent intent = new Intent(context, SplashPageActivity.class);
        if (extra != null) {
            intent.putExtras(extra);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets this start from a non-activity Context. No canBeCanceled extra is added here,
     * unlike the next helper.
     */
    public static void openNewVersionDialog(final Context context, UpdateResponse updateResponse) {
        Intent in = new Intent(context, NewVersionDialog.class);
        in.putExtra("updateResponse", updateResponse);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(in);
    }

    public static void openNewVersionDialogCancelable(final Context context, UpdateResponse updateResponse, boolean canBeCanceled) {
        Intent in = new Intent(context, NewVersionDialog.class);
        in.putExtra("updateResponse", updateResponse);
        in.putExtra("canBeCanceled", canBeCanceled);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(in);
    }

    /**
     * Delegates with -1, which the positive-id check below treats as no review.
     */
    public static void openNoPermissionFolder(final Context context, SpaceLocation location) {
        openNoPermissionFolderForReview(context, location, -1L);
    }

    public static void openNoPermissionFolderForReview(final Context context, SpaceLocation location, long reviewId) {
        Intent in = new Intent(context, NoPermissionFolderBrowserActivity.class);
        in.putExtra("spaceLocation", location);
        // Only a positive reviewId is attached. For example, 0 or -1 leaves review_id out, while
        // 42 adds it.
        if (reviewId > 0L) {
            in.putExtra("review_id", reviewId);
        }
        context.startActivity(in);
    }

    public static void openSimpleFolderBrowser(final Context context, SpaceLocation location, String permission) {
        Intent in = new Intent(context, SimpleFolderBrowserActivity.class);
        in.putExtra("spaceLocation", location);
        // A null or empty permission leaves folder_detail_default_type out.
        if (!TextUtils.isEmpty(permission)) {
            in.putExtra("folder_detail_default_type", permission);
        }
        context.startActivity(in);
    }

    /**
     * Context-based twin of openContactDetail, with the same contact and FolderID extras.
     */
    public static void openContactDetailInContext(final Context context, Contact user, long folderId) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("contact", user);
        intent.putExtra("FolderID", folderId);
        context.startActivity(intent);
    }

    /**
     * Non-Contact and null users are ignored, as in openUserContact.
     */
    public static void openUserContactInContext(Context context, User user) {
        if (user instanceof Contact) {
            openContactDetailInContext(context, (Contact) user, -1L);
        }
    }

    /**
     * Unlike openLogin, this builds a fresh intent and sets no transition. A null exception is
     * left out of the extras.
     */
    public static void openLoginWithException(Context context, final NetworkException exception) {
        final Intent intent = new Intent(context, UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (exception != null) {
            intent.putExtra("exception", exception);
        }
        context.startActivity(intent);
    }


    /**
     * is_after_register is always set, while a null invite link is simply omitted.
     */
    public static void openUserInvite(Context context, boolean isRegister, @Nullable DataTypes.InviteLinkResponse inviteLinkInfo) {
        Intent intent = new Intent(context, UserInviteActivity.class);
        intent.putExtra("is_after_register", isRegister);
        if (inviteLinkInfo != null) {
            intent.putExtra("invite_link", inviteLinkInfo);
        }
        context.startActivity(intent);
    }

    public static void openWebPageLoad(final Fragment context) {
        Intent intent = new Intent(context.getContext(), WebPageLoadActivity.class);
        // The request code is sent both as an extra and as the result code. The four WebPageLoad
        // helpers each use their own value, from 10001 to 10004.
        intent.putExtra("request_code", 10001);
        context.startActivityForResult(intent, 10001);
    }

    /**
     * Launched from the fragment, so the result arrives in that fragment's onActivityResult under
     * code 8.
     */
    public static void openEditReview(final Fragment context, long reviewId, DataTypes.ReviewInfoBundle bundle) {
        Intent intent = new Intent(context.getActivity(), EditReviewActivity.class);
        Bundle extra = new Bundle();
        extra.putLong("review_id", reviewId);
        extra.putSerializable("review_info", bundle);
        intent.putExtras(extra);
        context.startActivityForResult(intent, 8);
    }

    public static void openContactManagerDetail(final Fragment context, Contact user) {
        Intent intent = new Intent(context.getActivity(), ContactManagerDetail.class);
        intent.putExtra("contact", user);
        // Code 25 is shared with openDepartmentList.
        context.startActivityForResult(intent, 25);
    }

    public static void openMyUserDetail(final Fragment context, Contact user, boolean isResultBack) {
        Intent intent = new Intent(context.getActivity(), MyUserDetailActivity.class);
        intent.putExtra("user", user);
        // isResultBack chooses between result code 7 and a launch that returns no result.
        if (isResultBack) {
            context.startActivityForResult(intent, 7);
        } else {
            context.startActivity(intent);
        }
    }

    public static void openWebPageLoadForUser(final Fragment context, UserInfo user) {
        Intent intent = new Intent(context.getActivity(), WebPageLoadActivity.class);
        // Code 10004, with the user info serialized under user.
        intent.putExtra("request_code", 10004);
        intent.putExtra("user", user);
        context.startActivityForResult(intent, 10004);
    }

    public static void openTransportList(final Fragment context, boolean isResultBack) {
        Intent intent = new Intent(context.getActivity(), TransportListActivity.class);
        // Same pattern as openMyUserDetail, with result code 2.
        if (isResultBack) {
            context.startActivityForResult(intent, 2);
        } else {
            context.startActivity(intent);
        }
    }

    public static void openReviewFileBrowser(final BasePageInterface context, long reviewId, ReviewFileItem item) {
        Intent intent = new Intent(context.getContext(), SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        // item is sent twice: converted for the browser under ItemInfo, and as it is under
        // review_item. It must not be null.
        bundle.putSerializable("ItemInfo", item.convertToReviewFileItem());
        bundle.putLong("review_id", reviewId);
        bundle.putSerializable("review_item", item);
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 6);
    }

    public static void handleExternalIntent(final BasePageInterface context, Intent intent) {
        // This context is used both to resolve file paths and to open the main screen.
        Context appContext = context.getContext();
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // Only view and share actions whose EXTRA_STREAM list holds entries are treated as
            // uploads.
            if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (!CollectionUtils.isCollectionEmpty(uris)) {
                    ArrayList<UploadFileBeen> upFiles = new ArrayList<>();
                    for (Uri uri : uris) {
                        String uriPath = SystemHelper.getPathFromUri(appContext, uri);
                        // URIs whose path cannot be resolved are skipped.
                        if (!TextUtils.isEmpty(uriPath)) {
                            upFiles.add(new UploadFileBeen(uriPath));
                        }
                    }
                    if (!upFiles.isEmpty()) {
                        // The action picks the upload type: SEND_MULTIPLE gives external_multiple,
                        // while VIEW and SEND give external_single.
                        FileUploadPresenter.startSelectAndUpload(context, upFiles, Intent.ACTION_SEND_MULTIPLE.equals(action) ? UploadType.external_multiple : UploadType.external_single);
                    }
                    // Returns whenever the stream list was non-empty, even if no path resolved, so
                    // the main screen is not opened then.
                    return;
                }
            }
        }
        // Reached for a null intent, a missing or other action, or an empty stream list.
        openMainActivity(appContext);
    }

    public static void openItemBrowser(final BasePageInterface context, BaseItem item, ArrayList<FileItem> items, boolean usePreview) {
        Bundle bundle = new Bundle();
        Intent intent;
        // usePreview picks the browser class.
        if (usePreview) {
            intent = new Intent(context.getContext(), PreviewBrowserActivity.class);
        } else {
            intent = new Intent(context.getContext(), SimpleBrowserActivity.class);
        }
        bundle.putSerializable("ItemInfo", item);
        // A null or empty list is left out rather than sent empty.
        if (items != null && items.size() > 0) {
            bundle.putSerializable("ItemLists", items);
        }
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        // Results use code 33, not the 6 used by the Activity-based browser helpers.
        context.startActivityForResult(intent, 33);
    }

    public static void openColleagueSearch(BasePageInterface context, ContactSearchParams params) {
        Intent intent = new Intent(context.getContext(), SearchActivity.class);
        // SearchActivity gets a custom action naming colleague search, with the params under
        // ContactType. The animation then plays on the page's base activity.
        intent.setAction("fangcloud.action.search.colleague");
        intent.putExtra("ContactType", params);
        context.startActivity(intent, null);
        CybezoAnimationUtils.playEnterAnimation(context.getBaseActivity());
    }

    /**
     * Like openPreview without the dynamic-preview case: ItemLists is sent only when
     * getFormLibrary is false.
     */
    public static void openSimpleBrowserWithType(final Activity activity, final FileItem item, boolean getFormLibrary, final ArrayList<FileItem> items, final String permission) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        bundle.putBoolean("getFormLibrary", getFormLibrary);
        if (!getFormLibrary) {
            bundle.putSerializable("ItemLists", items);
        }
        intent.putExtra("folder_type", permission);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    public static void openGroupMemberSearch(Activity activity, Group group) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // Same SearchActivity, with the group-member action and the group under groupinfo.
        intent.setAction("fangcloud.action.search.group.member");
        intent.putExtra("groupinfo", group);
        activity.startActivity(intent);
        CybezoAnimationUtils.playEnterAnimation(activity);
    }

    public static void openMainActivity(Context context) {
        openMainActivityWithBundle(context, null);
    }

    /**
     * No flags are set, so the main screen is pushed onto the current stack. A null bundle adds no
     * extras.
     */
    public static void openMainActivityWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void openWebPageLoadForFragment(final Fragment context) {
        Intent intent = new Intent(context.getContext(), WebPageLoadActivity.class);
        // Code 10002, with no user attached.
        intent.putExtra("request_code", 10002);
        context.startActivityForResult(intent, 10002);
    }

    public static void openWebPageLoadForUserInfo(final Fragment context, UserInfo user) {
        Intent intent = new Intent(context.getActivity(), WebPageLoadActivity.class);
        // Code 10003, with the user info under user.
        intent.putExtra("request_code", 10003);
        intent.putExtra("user", user);
        context.startActivityForResult(intent, 10003);
    }

    public static void openMainActivityTop(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Unlike openMainActivity, CLEAR_TASK leaves the main screen as the only activity in the
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void openHomeContact(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), HomeContactActivity.class);
        // Starts from the host activity, so no result reaches the fragment. The fragment must be
        // attached, because getActivity returns null otherwise.
        fragment.getActivity().startActivity(intent);
    }

    public static void openLoginFromContext(Context context) {
        // Login with no exception extra.
        openLoginWithException(context, null);
    }

    public static void openRealName(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), RealNameActivity.class);
        // The result under code 35 goes to the fragment, and the slide transition is applied to
        // its host activity.
        fragment.startActivityForResult(intent, 35);
        fragment.getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public static void openEnvSelect(Context context) {
        context.startActivity(new Intent(context, EnvSelectActivity.class));
    }

    public static void openUserIconSelect(Fragment fragment) {
        // Result code 1. The fragment must be attached, since its activity also plays the enter
        // animation.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), UserIconSelectActivity.class), 1);
        CybezoAnimationUtils.playEnterAnimation(fragment.getActivity());
    }

    public static void openAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        // CLEAR_TOP returns to an open About page instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openDemoRegister(Context context) {
        Intent intent = new Intent(context, DemoRegisterDialog.class);
        // Only NEW_TASK is set, which lets it start from a non-activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSettingLanguage(Context context){
        // This and the remaining helpers start their screens with no extras, flags or result code.
        context.startActivity(new Intent(context, SettingLanguageActivity.class));
    }

    public static void openLockSetting(Context context) {
        context.startActivity(new Intent(context, LockSettingActivity.class));
    }

    public static void openRecentUse(Context context) {
        context.startActivity(new Intent(context, RecentUseActivity.class));
    }

    public static void openSetting(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }
}
