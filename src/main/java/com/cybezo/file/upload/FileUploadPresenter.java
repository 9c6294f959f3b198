/*
 * Starts the pickers, scanner and upload screens that feed the upload flow, and routes their
 * results back to a FileUploadHandleInterface. The static launchers put extras such as
 * spaceLocation, uploadType and itemSelected into an Intent and start it with a fixed request
 * code. onActivityResult matches those codes (4100, 41001 to 41004, 41006) and hands the decoded
 * selection, folder or captured photo to the handler. An instance also performs the upload:
 * uploadFiles queues one UploadHelper task per file, possibly after a mobile-data warning, and
 * then finishes the page with the target location as its result. Bundle helpers read the same keys
 * back when a launched screen initialises.
 */
package com.cybezo.file.upload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.SystemPermissionHelper;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.filepicker.FilePicker;
import com.cybezo.file.filepicker.FilePickerActivity;
import com.cybezo.file.folderselect.file.FileSelectActivity;
import com.cybezo.file.folderselect.folder.FolderSelectActivity;
import com.cybezo.file.upload.external.SelectAndUploadActivity;
import com.cybezo.file.upload.listener.FileUploadHandleInterface;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.security.lock.LockManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class FileUploadPresenter extends BaseEventPresenter{

    /**
     * Receiver for decoded activity results. It may be null per the constructor, as when
     * ScanUploadActivity builds a presenter only to call uploadFiles, and that path never touches
     * it.
     */
    private FileUploadHandleInterface uploadHandler;

    public FileUploadPresenter(@NonNull BasePageInterface pageInterface, @Nullable FileUploadHandleInterface uploadHandler) {
        super(pageInterface);
        this.uploadHandler = uploadHandler;
    }

    /**
     * Sums the on-disk size of every path through SystemHelper.getFileSize. An empty list gives 0,
     * and two files of 1,000 and 2,500 bytes give 3,500. The total feeds the mobile-data check in
     * showCellularWarning.
     */
    public static long calculateTotalSize(List<UploadFileBeen> list) {
        long totalSize = 0;
        for (int i = 0; i < list.size(); i++) {
            totalSize += SystemHelper.getFileSize(list.get(i).getPath());
        }
        return totalSize;
    }

    /**
     * Packs a selection under the generic itemSelected key, which getSelectedItems checks last,
     * together with the upload type. It is used for SelectAndUploadActivity extras and for
     * SelectAndUploadFragment arguments.
     */
    public static Bundle createArguments(ArrayList<UploadFileBeen> list, UploadType uploadType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("uploadType", uploadType);
        bundle.putSerializable("itemSelected", list);
        return bundle;
    }

    /**
     * Reads a selection from whichever picker filled the bundle. The image picker key is checked
     * first, then the file picker key, then the generic itemSelected list; a bundle with none of
     * them yields null.
     */
    public static ArrayList<UploadFileBeen> getSelectedItems(Bundle bundle){
        if(bundle.containsKey("itemSelectedImage")){
            return ImageSelectedActivity.getSelectedItems(bundle);
        }else if(bundle.containsKey("ItemSelectedFile")){
            return FilePickerActivity.getSelectedFiles(bundle);
        }else if(bundle.containsKey("itemSelected")){
            return (ArrayList<UploadFileBeen>) bundle.getSerializable("itemSelected");
        }
        return null;

    }

    /**
     * Does nothing for a null bundle, so callback.onInit runs only when arguments exist. Any of
     * its three values can still be null when the matching key is absent, since
     * startUploadActivity omits spaceLocation when it is null and the list when it is empty.
     */
    public static void initFromBundle(Bundle bundle, @NonNull BundleInitCallback callback){
        if(bundle != null){
            SpaceLocation spaceLocation = (SpaceLocation) bundle.getSerializable("spaceLocation");
            ArrayList<UploadFileBeen> uploadFileBeens = getSelectedItems(bundle);
            UploadType uploadType = (UploadType) bundle.getSerializable("uploadType");
            callback.onInit(spaceLocation, uploadFileBeens, uploadType);
        }
    }

    /**
     * Opens the camera only after the camera permission is granted; a denial does nothing. The
     * photo comes back to onActivityResult as request 41002.
     */
    public static void openThirdPartyPicker(final BasePageInterface pageInterface) {
        SystemPermissionHelper.requestCameraPermission(pageInterface.getBaseActivity(), new SystemPermissionHelper.RequestResultListener() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    // Asks LockManager to skip its lock once for this activity class before
                    // control leaves for the camera app.
                    LockManager.getInstance().skipLockOnce(pageInterface.getBaseActivity().getClass());
                    ThirdPartyRedirect.takePhoto(pageInterface, 41002);
                }
            }
        });
    }

    /**
     * After camera permission is granted, opens ScanUploadActivity and passes the target location
     * only when one is known. Without it, the scanner lets the user pick a destination after
     * scanning.
     */
    public static void startDocumentScan(final BasePageInterface pageInterface, final SpaceLocation spaceLocation) {
        SystemPermissionHelper.requestCameraPermission(pageInterface.getBaseActivity(), new SystemPermissionHelper.RequestResultListener() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    Intent intent = new Intent(pageInterface.getContext(), ScanUploadActivity.class);
                    if (spaceLocation != null) {
                        intent.putExtra("spaceLocation", spaceLocation);
                    }
                    pageInterface.getContext().startActivity(intent);
                    CybezoAnimationUtils.playEnterAnimation(pageInterface.getBaseActivity()) ;
                }
            }
        });
    }

    /**
     * Wraps one item in a list. A null item passes a null list, so the upload screen opens without
     * a preselection.
     */
    public static void startSingleUpload(BasePageInterface pageInterface, SpaceLocation spaceLocation, UploadFileBeen item, @NonNull UploadType uploadType) {
        if (item != null) {
            ArrayList<UploadFileBeen> list = new ArrayList<>();
            list.add(item);
            startUploadActivity(pageInterface, spaceLocation, list, uploadType);
        } else {
            startUploadActivity(pageInterface, spaceLocation, (ArrayList<UploadFileBeen>) null, uploadType);
        }
    }

    /**
     * Returns silently when the page has no context. Empty lists are left out of the Intent, so
     * hasSelectedItems reports false on the other side. The result arrives as request 41006 and is
     * handed to onOpenSpace.
     */
    public static void startUploadActivity(BasePageInterface pageInterface, SpaceLocation spaceLocation, ArrayList<UploadFileBeen> list, @NonNull UploadType uploadType) {
        Context context = pageInterface.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, UploadBusinessActivity.class);
        if (spaceLocation != null) {
            intent.putExtra("spaceLocation", spaceLocation);
        }
        if (list != null && !list.isEmpty()) {
            intent.putExtra("itemSelected", list);
        }
        intent.putExtra("uploadType", uploadType);
        pageInterface.startActivityForResult(intent, 41006);
    }

    /**
     * The selection comes back as request 41003 and is read with
     * FileSelectActivity.getSelectedItems. disableList, when given, is passed through unchanged.
     */
    public static void startFileSelect(BasePageInterface pageInterface, SpaceLocation spaceLocation, ArrayList<BaseItem> disableList, boolean multiple) {
        Intent intent = new Intent(pageInterface.getContext(), FileSelectActivity.class);
        if (spaceLocation != null) {
            intent.putExtra("spaceLocation", spaceLocation);
        }
        intent.putExtra("allow_multiple", multiple);
        if (disableList != null) {
            intent.putExtra("disableList", disableList);
        }
        pageInterface.startActivityForResult(intent, 41003);
        CybezoAnimationUtils.playEnterAnimation(pageInterface.getBaseActivity());
    }

    /**
     * Chooses the picker by upload type. image, home_image and collection_image open the image
     * picker with multiple selection, and photo opens it for a single pick, both under request
     * 4100. allfiles and collection_upload open FilePickerActivity under 41001. Any other type
     * leaves intent null, and nothing is started.
     */
    public static void startPicker(BasePageInterface pageInterface, Integer confirmText, UploadType uploadType) {
        Intent intent = null;
        int requestCode = 4100;
        Bundle bundle = new Bundle();
        Context context = pageInterface.getContext();
        if (uploadType == UploadType.image || uploadType == UploadType.home_image || uploadType == UploadType.collection_image) {
            intent = new Intent(context, ImageSelectedActivity.class);
            bundle.putBoolean("android.intent.extra.ALLOW_MULTIPLE", true);
        } else if (uploadType == UploadType.photo) {
            intent = new Intent(context, ImageSelectedActivity.class);
            bundle.putBoolean("android.intent.extra.ALLOW_MULTIPLE", false);
        } else if (uploadType == UploadType.allfiles || uploadType == UploadType.collection_upload) {
            requestCode = 41001;
            // Only this branch changes the request code, so onActivityResult decodes the result
            // with FilePickerActivity.getSelectedFiles instead of the image picker reader.
            intent = FilePickerActivity.createIntent(context, true, 50, FilePicker.Mode.file, confirmText);
        }
        if (intent != null) {
            // The bundle stays empty on the file-picker branch, so only the image picker gets the
            // ALLOW_MULTIPLE flag.
            intent.putExtras(bundle);
            intent.putExtra("uploadType", uploadType);
            // confirmText is a string resource id and is resolved to text here. The file picker
            // also received the raw id when it was created.
            if (confirmText != null) {
                intent.putExtra("confirmText", context.getString(confirmText));
            }
            pageInterface.startActivityForResult(intent, requestCode);
            CybezoAnimationUtils.playEnterAnimation(pageInterface.getBaseActivity());
        }
    }

    /**
     * The result uses request 41005, which has no branch in onActivityResult, so that method
     * returns false for it.
     */
    public static void startSelectAndUpload(BasePageInterface pageInterface, ArrayList<UploadFileBeen> list, UploadType uploadType) {
        BaseActivity baseActivity = pageInterface.getBaseActivity();
        Intent intent = new Intent(baseActivity, SelectAndUploadActivity.class);
        intent.putExtras(createArguments(list, uploadType));
        pageInterface.startActivityForResult(intent, 41005);
    }

    /**
     * The folder choice returns as request 41004 and reaches onFolderSelected only when a location
     * is present.
     */
    public static void startFolderSelect(BasePageInterface pageInterface, boolean mode) {
        Intent intent = new Intent(pageInterface.getContext(), FolderSelectActivity.class);
        intent.putExtra("CREATE_FOLDER_MODE", mode);
        pageInterface.startActivityForResult(intent, 41004);
        CybezoAnimationUtils.playEnterAnimation(pageInterface.getBaseActivity()) ;
    }

    /**
     * Hands the location back to the caller as RESULT_OK and closes the page with the exit
     * animation. Every uploadFiles path ends here, whether or not tasks were queued.
     */
    private void finishWithLocation(SpaceLocation spaceLocation) {
        BaseActivity activity = pageInterface.getBaseActivity();
        Intent intent = new Intent();
        intent.putExtra("spaceLocation", spaceLocation);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.supportFinishAfterTransition();
        CybezoAnimationUtils.playExitAnimation(activity) ;
    }

    /**
     * True only for a non-null, non-empty selection under any of the keys getSelectedItems knows.
     */
    public static boolean hasSelectedItems(Bundle bundle){
        ArrayList<UploadFileBeen> items = getSelectedItems(bundle);
        return items != null && items.size() > 0 ;
    }

    /**
     * Returns true when a dialog was shown. In that case the caller must not upload, because the
     * dialog's listener queues the tasks itself. The check weighs the total byte size of the list
     * against the Wi-Fi-only setting.
     */
    private boolean showCellularWarning(final SpaceLocation location, final ArrayList<UploadFileBeen> list) {
        boolean showMobileWarning = SystemHelper.needMobileTrafficWarning(getContext2(), calculateTotalSize(list), SettingProvider.isWifiDownloadOnly());
        if (showMobileWarning) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // Only the positive button queues uploads. Every button path then dismisses
                    // the dialog and finishes with the location, so declining still closes the
                    // page, but without uploading.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        for (UploadFileBeen item : list) {
                            UploadHelper.instance.addUploadTask(location.getFolderId(), item);
                        }
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                    }
                    dialog.dismiss();
                    finishWithLocation(location);
                }
            };

            SimpleDialogBuilder.builder()
                    .setContent(getString2(R.string.tips_network_cost_mobile_traffic))
                    .setOkText(getString2(R.string.still_continue))
                    .setCancelText(getString2(R.string.cancel))
                    .setOnClickListener(clickListener)
                    .build()
                    .show(pageInterface.getSupportFragmentManager(), "uploadFile");
            return true;
        }
        return false;
    }

    /**
     * Uploads straight away unless the mobile-data dialog is showing, in which case the choice is
     * left to the dialog. Each file becomes its own task in the target folder.
     */
    public void uploadFiles(@NonNull final SpaceLocation location, @NonNull final ArrayList<UploadFileBeen> list){
        boolean needShowWarning = showCellularWarning(location, list);
        if (!needShowWarning) {
            for (UploadFileBeen item : list) {
                AppDebug.debug("FileUploadPresenter", "==========================>>>>>>>>>  startUpload " + item.getName());
                UploadHelper.instance.addUploadTask(location.getFolderId(), item);
            }
            finishWithLocation(location);
        }
        // Runs whether or not the dialog was shown, so the event is tracked before the user
        // confirms.
        AnalysisManager.trackUploadFiles(getContext2(), list);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is checked before the null-data test because the photo is found
        // through the stored ThirdPartyRedirect.captureUri rather than the result Intent. It
        // returns true even when no path could be read.
        if(41002 == requestCode && resultCode == Activity.RESULT_OK){
            if (ThirdPartyRedirect.captureUri != null) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContext2().getContentResolver().query(ThirdPartyRedirect.captureUri, null, null, null, null);
                if (cursor != null) {
                    // Only the first row is read. Its media DATA column holds the path of the
                    // captured image, which is handed to onPhotoTaken.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    uploadHandler.onPhotoTaken(picturePath);
                    cursor.close();
                }
            }
            return true;
        }
        if(data == null){
            return false;
        }
        //选择文件
        if (resultCode == Activity.RESULT_OK && requestCode == 41003) {
            uploadHandler.onFilesSelected(FileSelectActivity.getSelectedItems(data.getExtras()));
            return true;
        }
        //上传到位置
        if (resultCode == Activity.RESULT_OK && requestCode == 41004) {
            SpaceLocation location = (SpaceLocation) data.getSerializableExtra("spaceLocation");
            if (location != null) {
                uploadHandler.onFolderSelected(location);
            }
            return true;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 4100) {
            ArrayList<UploadFileBeen> list = ImageSelectedActivity.getSelectedItems(data.getExtras());
            if (list != null) {
                uploadHandler.onUploadFilesSelected(list);
            }
            return true;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 41001) {
            ArrayList<UploadFileBeen> list = FilePickerActivity.getSelectedFiles(data.getExtras());
            if (list != null) {
                uploadHandler.onUploadFilesSelected(list);
            }
            return true;
        }
        // The upload screen has finished. Its location, which may be null, is passed on so the
        // handler can open that space.
        if (resultCode == Activity.RESULT_OK && requestCode == 41006) {
            uploadHandler.onOpenSpace((SpaceLocation) data.getSerializableExtra("spaceLocation"));
            return true;
        }
        return false;
    }

    /**
     * Receives the values initFromBundle reads back from the arguments.
     */
    public interface BundleInitCallback {
        void onInit(SpaceLocation spaceLocation, ArrayList<UploadFileBeen> selectedFiles, UploadType uploadType);
    }

}
