/*
 * Static helpers that hand work to other apps through intents and a share manager: clipboard copy,
 * system settings screens, email, SMS, dialer, camera capture, APK install and contact insertion.
 * Each share method runs one pipeline: load an icon bitmap (file-type icon, process icon or an
 * asset icon), shrink it with scaleBitmap, flatten it onto white with drawOnColorBackground or
 * drawOnColorBackgroundSized, then hand it to ShareManager.createRequest with the caller's
 * Callback. For the qq type, a saved file path goes into ShareParams instead of the bitmap.
 * takePhoto keeps its MediaStore target in the static captureUri so a later result handler can
 * read it, and CybezoShareCallback turns share error codes into a toast.
 */
package com.cybezo.base.baseutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cybezo.base.R;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.ext.utils.AssetUtils;
import com.cybezo.ext.utils.MiuiUtils;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.Process;
import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareManager.Callback;
import com.cybezo.third.share.ShareParams;
import com.cybezo.third.share.ShareType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static; the only shared mutable state is captureUri, written by takePhoto.
 */
public class ThirdPartyRedirect {

    private static final String TAG = "ThirdPartyRedirect";

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("label", text);
        // getSystemService can return null, so the clip is always built but is only set when a
        // manager exists; otherwise the call silently does nothing.
        if (clipboard != null) {
            // Set the clipboard's primary clip.
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * @param context 上下文
     * @param pkgName 包名
     * @param callbackCode 如果需要在回调中确定是哪个打开按钮，请传入唯一值，否则传入-1
     */
    public static void openAppSettings(Context context, String pkgName, int callbackCode) {
        // MiuiUtils.tryOpenAppSettings gets the first try; a true result means it handled the
        // request, so the generic settings intent is not sent at all.
        if (MiuiUtils.tryOpenAppSettings(context, pkgName, callbackCode)) {
            return;
        }
        // Fallback is the standard application-details settings screen, addressed by a package:
        // URI built from pkgName.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        localIntent.setData(Uri.fromParts("package", pkgName, null));
        // A real callbackCode with an Activity context starts the screen for a result, so
        // onActivityResult can tell which button opened it; -1 or a non-Activity context falls
        // through to a plain start.
        if (callbackCode != -1 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(localIntent, callbackCode);
            return;
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so it is added on this path only.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    /**
     * 打开“安装未知应用”的授权设置
     */
    public static void toInstallPackagesSetting(Activity activity, String pkgName, int callbackCode) {
        // Always starts for a result under callbackCode; the
        // Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES action belongs to API 26 (Android O) and
        // later.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.fromParts("package", pkgName, null));
        activity.startActivityForResult(intent, callbackCode);
    }

    /**
     * Builds a 60x60 white-backed thumbnail from the item's file-type icon and shares it under
     * ShareType.wechat; the outcome reaches the caller through callback.
     */
    public static void shareItemToWechat(Context context, String title, String content, BaseItem baseItem, Callback callback) {
        // getDimension returns pixels already scaled for density as a float; the cast truncates,
        // so 48.5 becomes 48.
        int dimensionPixelSize = (int) (context.getResources().getDimension(R.dimen.page_item_thumb_size_big));
        Bitmap bitmap = ImageLoaderHelper.loadIconBitmap(context, FileIconUtils.getFileType(baseItem), dimensionPixelSize, dimensionPixelSize);
        // loadIconBitmap must give a non-null bitmap here: scaleBitmap passes null straight
        // through and drawOnColorBackground then calls getConfig on it.
        bitmap = scaleBitmap(bitmap, 60, 60);
        // Drawing onto white makes transparent parts of the icon show as white in the shared
        // thumbnail.
        bitmap = drawOnColorBackground(Color.WHITE, bitmap);
        // Here content precedes baseItem.name in ShareParams, while the process variants pass
        // process.name before content.
        ShareManager.getInstance().createRequest(context, new ShareParams(ShareType.wechat, title, content, baseItem.name, bitmap))
                .setCallback(callback);
    }

    /**
     * Same pipeline as shareItemToWechat, but the icon comes from loadProcessIconBitmap, which
     * takes no per-process argument.
     */
    public static void shareProcessToWechat(Context context, String title, String content, Process process, Callback callback) {
        int dimensionPixelSize = (int) (context.getResources().getDimension(R.dimen.page_item_thumb_size_big));
        Bitmap bitmap = ImageLoaderHelper.loadProcessIconBitmap(context, dimensionPixelSize, dimensionPixelSize);
        bitmap = scaleBitmap(bitmap, 60, 60);
        bitmap = drawOnColorBackground(Color.WHITE, bitmap);
        ShareManager.getInstance().createRequest(context, new ShareParams(ShareType.wechat, title, process.name, content, bitmap))
                .setCallback(callback);
    }

    /**
     * Shares the app's own asset icon at 160x160 instead of 60x60, using
     * drawOnColorBackgroundSized so the canvas matches the larger size; url fills the slot the
     * other variants give to the item name.
     */
    public static void shareAssetLogoToWechat(Context context, String title, String content, String url, Callback callback) {
        try {
            // open throws IOException when the asset path from getIconAssetPath is missing; that
            // is caught below and no share request is made.
            Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open(getIconAssetPath(context)));
            bitmap = scaleBitmap(bitmap, 160, 160);
            bitmap = drawOnColorBackgroundSized(Color.WHITE, bitmap, 160, 160);
            ShareManager.getInstance().createRequest(context, new ShareParams(ShareType.wechat, title, content, url, bitmap))
                    .setCallback(callback);
        } catch (IOException e) {
            // On this path the failure is only printed and the callback is never invoked.
            e.printStackTrace();
        }
    }

    /**
     * Dingding variant of the item share; unlike the wechat methods it frees its bitmaps after
     * creating the request.
     */
    public static void shareItemToDingding(Context context, String title, String content, BaseItem baseItem, Callback callback) {
        int dimensionPixelSize = (int) (context.getResources().getDimension(R.dimen.page_item_thumb_size_big));
        Bitmap thumbBitmap = ImageLoaderHelper.loadIconBitmap(context, FileIconUtils.getFileType(baseItem), dimensionPixelSize, dimensionPixelSize);
        Bitmap bitmap = scaleBitmap(thumbBitmap, 60, 60);
        bitmap = drawOnColorBackground(Color.WHITE, bitmap);
        ShareManager.getInstance().createRequest(context, new ShareParams(ShareType.dingding, title, content, baseItem.name, bitmap))
                .setCallback(callback);
        // Both bitmaps are recycled only after createRequest has been handed the final one; moving
        // these calls above createRequest would pass a recycled bitmap into ShareParams.
        thumbBitmap.recycle();
        bitmap.recycle();
    }

    /**
     * Process counterpart of shareItemToDingding, with the same recycle-after-request order and
     * process.name placed before content.
     */
    public static void shareProcessToDingding(Context context, String title, String content, Process process, Callback callback) {
        int dimensionPixelSize = (int) (context.getResources().getDimension(R.dimen.page_item_thumb_size_big));
        Bitmap thumbBitmap = ImageLoaderHelper.loadProcessIconBitmap(context, dimensionPixelSize, dimensionPixelSize);
        Bitmap bitmap = scaleBitmap(thumbBitmap, 60, 60);
        bitmap = drawOnColorBackground(Color.WHITE, bitmap);
        ShareManager.getInstance().createRequest(context, new ShareParams(ShareType.dingding, title, process.name, content, bitmap))
                .setCallback(callback);
        thumbBitmap.recycle();
        bitmap.recycle();
    }

    /**
     * Asset-icon share for the dingding type; unlike the wechat and qq asset variants it stays at
     * the 60x60 size and uses drawOnColorBackground.
     */
    public static void shareAssetLogoToDingding(Context context, String title, String content, String url, Callback callback) {
        try {
            Bitmap thumbBitmap = BitmapFactory.decodeStream(context.getAssets().open(getIconAssetPath(context)));
            Bitmap bitmap = scaleBitmap(thumbBitmap, 60, 60);
            bitmap = drawOnColorBackground(Color.WHITE, bitmap);
            ShareManager.getInstance().createRequest(context, new ShareParams(ShareType.dingding, title, content, url, bitmap))
                    .setCallback(callback);
            // Same recycle order as the other dingding methods, after the request has been
            // created.
            thumbBitmap.recycle();bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The qq type takes a file path rather than a bitmap: the thumbnail is written into the
     * external cache dir under the item's id, and that path plus the app name goes into
     * ShareParams.
     */
    public static void shareItemToQq(Context context, String title, String content, BaseItem baseItem, Callback callback) {
        int dimensionPixelSize = (int) (context.getResources().getDimension(R.dimen.page_item_thumb_size_big));
        Bitmap thumbBitmap = ImageLoaderHelper.loadIconBitmap(context, FileIconUtils.getFileType(baseItem), dimensionPixelSize, dimensionPixelSize);
        Bitmap image = scaleBitmap(thumbBitmap, 60, 60);
        image = drawOnColorBackground(Color.WHITE, image);
        // Path is the cache dir plus the raw id, so id 42 gives a file named 42 with no extension.
        String imagePath = CybezoFileCache.getExternalCacheDir(context) + "/" + baseItem.id;
        // When saveBitmap reports failure the path becomes null and the share is still requested,
        // just without an image path.
        if (!Utils.saveBitmap(imagePath, image)) {
            imagePath = null;
        }
        // Recycling before ShareParams is built is fine here because only the saved file path, not
        // the bitmap, is passed on.
        thumbBitmap.recycle();
        image.recycle();
        ShareParams shareParams = new ShareParams(
                ShareType.qq,
                title,
                content,
                baseItem.name,
                context.getString(R.string.app_name),
                imagePath
        );
        ShareManager.getInstance().createRequest(context, shareParams)
                .setCallback(callback);
    }

    /**
     * Process counterpart of shareItemToQq; the cache file is named by process.id.
     */
    public static void shareProcessToQq(Context context, String title, String content, Process process, Callback callback) {
        int dimensionPixelSize = (int) (context.getResources().getDimension(R.dimen.page_item_thumb_size_big));
        Bitmap thumbBitmap = ImageLoaderHelper.loadProcessIconBitmap(context, dimensionPixelSize, dimensionPixelSize);
        Bitmap image = scaleBitmap(thumbBitmap, 60, 60);
        image = drawOnColorBackground(Color.WHITE, image);
        String imagePath = CybezoFileCache.getExternalCacheDir(context) + "/" + process.id;
        if (!Utils.saveBitmap(imagePath, image)) {
            imagePath = null;
        }
        thumbBitmap.recycle();
        image.recycle();
        ShareParams shareParams = new ShareParams(
                ShareType.qq, title, process.name, content, context.getString(R.string.app_name), imagePath);
        ShareManager.getInstance().createRequest(context, shareParams)
                .setCallback(callback);
    }

    /**
     * Shares the app icon for the qq type at 160x160 through one fixed cache file name, so every
     * call writes the same app_share_logo.jpg path.
     */
    public static void shareAssetLogoToQq(Context context, String title, String content, String url, Callback callback) {
        try {
            Bitmap thumbBitmap = BitmapFactory.decodeStream(context.getAssets().open(getIconAssetPath(context)));

            Bitmap bitmap = scaleBitmap(thumbBitmap, 160, 160);
            bitmap = drawOnColorBackgroundSized(Color.WHITE, bitmap, 160, 160);
            String tempFilePath = CybezoFileCache.getExternalCacheDir(context) + "/" + "app_share_logo.jpg";
            String mImagePath = null;
            // mImagePath stays null if the save fails, and the request still goes out without an
            // image.
            if (Utils.saveBitmap(tempFilePath, bitmap)) {
                mImagePath = tempFilePath;
            }
            thumbBitmap.recycle();
            bitmap.recycle();
            ShareParams shareParams = new ShareParams(ShareType.qq,title,content,url,context.getString(R.string.app_name),
                    mImagePath);
            ShareManager.getInstance().createRequest(context, shareParams)
                    .setCallback(callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves icon.png through AssetUtils.resolveEnglishPath; all three asset-logo shares read
     * their icon through this path.
     */
    private static String getIconAssetPath(Context context) {
        return AssetUtils.resolveEnglishPath(context, "icon.png");
    }

    /**
     * Opens a mail composer addressed to addr with an empty body; when no app handles it, an
     * error-typed toast is shown instead of the exception escaping.
     */
    public static void composeEmail(BasePageInterface baseActivity, String addr) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto: URI targets mail apps only; addr is concatenated as
            // given, without URI encoding.
            intent.setData(Uri.parse("mailto:" + addr));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            baseActivity.startActivity(intent, null);
            // The enter animation runs only after startActivity returned without throwing.
            CybezoAnimationUtils.playEnterAnimation(baseActivity.getBaseActivity());
        } catch (ActivityNotFoundException exception){
            final Context context = baseActivity.getContext();
            MessageToast.showTypedToast(context, context.getString(R.string.exception_no_email_app), ToastType.error);
        }
    }

    /**
     * Like composeEmail but also fills subject and body; its failure toast uses showToastText
     * rather than the error-typed toast.
     */
    public static void sendEmail(BasePageInterface page, String addr, String subject, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + addr));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            page.startActivity(intent, null);
            CybezoAnimationUtils.playEnterAnimation(page.getBaseActivity());
        } catch (ActivityNotFoundException exception){
            final Context context = page.getContext();
            MessageToast.showToastText(context, context.getString(R.string.exception_no_email_app));
        }
    }

    /**
     * Opens an SMS composer for number with smsBody in the sms_body extra; any exception,
     * including no SMS app, is only printed, and no enter animation is played.
     */
    public static void sendSms(BasePageInterface baseActivity, String number, String smsBody) {
        try {
            Uri uri = Uri.parse("smsto:" + number);
            Intent shareIntent = new Intent(Intent.ACTION_SENDTO, uri);
            shareIntent.putExtra("sms_body", smsBody);
            baseActivity.startActivity(shareIntent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dialPhone(BasePageInterface baseActivity, String phoneNumber) {
        // matches() needs the whole string to match, so this accepts 12345 but rejects +1 234 or
        // 555-0100, and an empty string fails too.
        final Pattern pattern = Pattern.compile("\\d+?");
        final Matcher matcher = pattern.matcher(phoneNumber);
        final BaseActivity activity = baseActivity.getBaseActivity();
        if (matcher.matches()) {
            // ACTION_DIAL only fills in the dialer and leaves placing the call to the user, so no
            // call permission is required.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            activity.startActivity(intent);
            CybezoAnimationUtils.playEnterAnimation(activity);
        } else {
            // Any input with a non-digit character, or an empty one, ends here with the
            // invalid-number toast.
            MessageToast.showToastText(activity, activity.getString(R.string.phone_number_not_correct));
        }
    }

    /**
     * Inserts an empty MediaStore image row first so the camera app writes its photo to that
     * content URI; the URI is kept in captureUri for the caller's result handling.
     */
    public static void takePhoto(BasePageInterface baseActivity, int requestCode) {
        ContentValues values = new ContentValues();
        captureUri = baseActivity.getBaseActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        baseActivity.startActivityForResult(intent, requestCode);
        CybezoAnimationUtils.playEnterAnimation(baseActivity.getBaseActivity());
    }

    /**
     * Single static slot overwritten by each takePhoto call, so only the most recent capture
     * target is remembered.
     */
    public static Uri captureUri;

    /**
     * Starts the system package installer for the APK at apkPath and returns true whenever
     * startActivity returns; if it throws, the exception propagates instead.
     */
    public static boolean installApk(Activity context, String apkPath) {
        File apkFile;
        Intent intent;
        Uri fileUri;
        apkFile = new File(apkPath);
        intent = new Intent();
        intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);
            // The read grant lets the installer open the content URI that this app owns.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        // NEW_TASK is added on both API paths, after the data and type are set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the system insert-contact screen prefilled with the given fields and returns true; any
     * exception while building or starting the intent returns false instead.
     */
    public static boolean saveContact(BasePageInterface baseActivity,String name, String phone, String email, String jobTitle, String im, Bitmap image) {
        final BaseActivity activity = baseActivity.getBaseActivity();
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.setType("vnd.android.cursor.dir/raw_contact");
            // NAME is set as a plain extra in addition to the structured-name data row built
            // below.
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            //为联系人创建一个空的ContentValues
            ArrayList<ContentValues> contentValues = new ArrayList<>();
            ContentValues values;
            // Each non-null, non-empty field adds one data row tagged with its MIMETYPE; skipped
            // fields add nothing to the list.
            if (name != null && !name.equals("")) {//名字：可选字段
                values = new ContentValues();
                values.put(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                values.put(
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        name);
                contentValues.add(values);

            }
            if (phone != null && !phone.equals("")) {//电话：可选字段
                values = new ContentValues();
                values.put(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        phone);
                // The phone row is typed as mobile.
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

                contentValues.add(values);
            }

            if (jobTitle != null && !jobTitle.equals("")) {//工作：可选字段
                values = new ContentValues();
                values.put(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                // jobTitle is stored in the Organization COMPANY column, typed as work.
                values.put(
                        ContactsContract.CommonDataKinds.Organization.COMPANY,
                        jobTitle);
                values.put(
                        ContactsContract.CommonDataKinds.Organization.TYPE,
                        ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
                contentValues.add(values);
            }

            if (email != null && !email.equals("")) {//邮件：可选字段
                values = new ContentValues();
                values.put(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                // DATA2 is the email type column, set to work, and DATA holds the address itself.
                values.put(ContactsContract.CommonDataKinds.Email.DATA2,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, email);

                contentValues.add(values);
            }

            // The im row is skipped only for an empty string and is tagged with Im.PROTOCOL_QQ.
            if (!"".equals(im)) {//qq：可选字段
                values = new ContentValues();
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Im.DATA,
                        im);
                values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL,
                        ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ);
                contentValues.add(values);
            }
            if (image != null) {
                ContentValues value = new ContentValues();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the stored photo
                // bytes.
                image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                byte[] bytes = outputStream.toByteArray();
                value.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                value.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
                contentValues.add(value);
            }

            // All collected rows travel in one Insert.DATA list, which the contacts editor applies
            // to the new contact.
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contentValues);
            activity.startActivity(intent);
            CybezoAnimationUtils.playEnterAnimation(activity);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates a width x height bitmap in the source's config, fills it with colorId, and draws the
     * source at the top-left without scaling; a 160x160 source on a 160x160 canvas covers it
     * exactly.
     */
    public static Bitmap drawOnColorBackgroundSized(int colorId, Bitmap bitmap, int width, int height) {

        Paint paint = new Paint();
        paint.setColor(colorId);
        paint.setAntiAlias(true);

        Bitmap bitmap2 = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas2 = new Canvas(bitmap2);

        canvas2.drawColor(colorId);
        // Then we draw a rect on it
        canvas2.drawRect(0, 0, 60, 60, paint);

        // The paint carries colorId, so its alpha also applies to the bitmap: an opaque color such
        // as Color.WHITE draws the icon unchanged, while a half-transparent one would draw it
        // half-faded.
        canvas2.drawBitmap(bitmap, 0, 0, paint);
        return bitmap2;
    }

    /**
     * Fixed 60x60 version: a colorId rectangle covers the canvas and the source is drawn at the
     * origin, so anything past 60 pixels in either direction is cut off, which is why callers
     * scale to 60x60 first.
     */
    public static Bitmap drawOnColorBackground(int colorId, Bitmap bitmap) {

        Paint paint = new Paint();
        paint.setColor(colorId);
        paint.setAntiAlias(true);

        Bitmap bitmap2 = Bitmap.createBitmap(60, 60, bitmap.getConfig());
        Canvas canvas2 = new Canvas(bitmap2);

        // Then we draw a rect on it
        canvas2.drawRect(0, 0, 60, 60, paint);

        // As in drawOnColorBackgroundSized, the paint's alpha from colorId also applies to the
        // drawn bitmap.
        canvas2.drawBitmap(bitmap, 0, 0, paint);
        return bitmap2;
    }

    /**
     * Returns a bitmap exactly maxWidth wide and scale times maxHeight tall, or null for null
     * input. Both sides are first clamped to the max values, and scale is the max for the shorter
     * clamped side divided by that side, computed in integer arithmetic before it is stored as a
     * float. Example: a 120x80 icon with max 60x60 clamps to 60x60, width <= height gives scale
     * 60/60 = 1, and the result is 60x60.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap != null) {
            float scale = 1.0f;
            int width = bitmap.getWidth() > maxWidth ? maxWidth : bitmap.getWidth();
            int height = bitmap.getHeight() > maxHeight ? maxHeight : bitmap.getHeight();
            if (width <= height) {
                scale = maxWidth / width;
            } else {
                scale = maxHeight / height;
            }
            return Bitmap.createScaledBitmap(bitmap, maxWidth, (int) (scale * maxHeight), true);
        }
        return null;
    }

    /**
     * Shorthand for openAppSettings with callbackCode -1, so the screen is never started for a
     * result.
     */
    public static void openAppDetails(Context context, String packageName){
        openAppSettings(context,packageName, -1);
    }


    /**
     * Opens the unknown-sources permission screen for packageName; it waits for a result only with
     * a real callbackCode and an Activity context, and unlike openAppSettings it adds no task
     * flags.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void openUnknownAppSourcesSettings(Context context, String packageName, int callbackCode) {
        Intent localIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        localIntent.setData(Uri.fromParts("package", packageName, null));
        if (callbackCode != -1 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(localIntent, callbackCode);
        }else {
            context.startActivity(localIntent);
        }
    }

    /**
     * Share callback that ignores success and cancel and, on error, shows a toast chosen by the
     * error code and the platform label.
     */
    public static class CybezoShareCallback implements Callback {

        private Context context;
        /**
         * Compared against localized string resources, so it has to be the displayed label text
         * such as the R.string.wechat value, not an internal key.
         */
        private String platform;

        public CybezoShareCallback(Context context, String platform) {
            this.context = context;
            this.platform = platform;
        }

        @Override
        public void onSuccess() {
        }

        /**
         * Codes 1 and 3 map to install and update hints for the three platforms that have their
         * own strings; any other code, or a platform without a hint such as sms, email or
         * copy_url, leaves tips empty.
         */
        @Override
        public void onError(int reason) {
            String tips = "";
            // 1: target app is not installed
            if (reason == 1) {
                if (context.getString(R.string.wechat).equals(platform)) {
                    tips = context.getString(R.string.tips_to_install_wechat);
                } else if (context.getString(R.string.QQ).equals(platform)) {
                    tips = context.getString(R.string.tips_to_install_qq);
                } else if (context.getString(R.string.dingding).equals(platform)) {
                    tips = context.getString(R.string.tips_to_install_dingding);
                } else if (context.getString(R.string.sms).equals(platform)) {

                } else if (context.getString(R.string.email).equals(platform)) {

                } else if (context.getString(R.string.copy_url).equals(platform)) {

                }
            // 3: installed version of the target app is too old
            } else if (reason == 3) {
                if (context.getString(R.string.wechat).equals(platform)) {
                    tips = context.getString(R.string.tips_to_update_wechat);
                } else if (context.getString(R.string.QQ).equals(platform)) {
                    tips = context.getString(R.string.tips_to_update_qq);
                } else if (context.getString(R.string.dingding).equals(platform)) {
                    tips = context.getString(R.string.tips_to_update_dingding);
                } else if (context.getString(R.string.sms).equals(platform)) {

                } else if (context.getString(R.string.email).equals(platform)) {

                } else if (context.getString(R.string.copy_url).equals(platform)) {

                }
            }
            // An empty tips falls back to the generic failure text with platform formatted in, so
            // every error ends with some toast.
            if(TextUtils.isEmpty(tips)){
                tips = context.getString(R.string.something_share_failed,platform);
            }
            MessageToast.showToastText(context,tips);
        }

        @Override
        public void onCancel() {
        }
    }
}
