/*
 * Chooses and sets up the viewer for one file's preview. bindFileItem either refreshes the file's
 * stored offline record and calls startLoad with a true flag, or goes through requestPreview,
 * which calls startLoad with false. createPreviewable picks a viewer fragment from the offline
 * record's kind when the file is saved offline, and otherwise from the request's type checks. For
 * images it also adds or removes a floating button that asks for the image_2048 rendition. The
 * presenter is created on attach, receives loadPreview calls, and has its current load cancelled
 * in onDestroy.
 */
package com.cybezo.file.preview.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.pdf.HorizontalPDFFragment;
import com.cybezo.decoder.pdf.VerticalPDFFragment;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.file.R;
import com.cybezo.file.preview.zip.ZipFilePreviewable;
import com.cybezo.io.hd.HDUtils;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.transfer.NewOfflineItem;

public class PreviewLoadFragment extends BasePreviewLoadFragment {
    /**
     * Assigned in onAttach with this fragment as both page and callback view, so loadPreview must
     * only run after onAttach.
     */
    private PreviewLoadPresenter presenter;

    @SuppressLint("InflateParams")
    private void updateViewOriginalButton(final LoadPreviewRequest request) {
        // Without a root view there is nowhere to find or attach the button, so nothing changes.
        if (getView() == null) return;
        // The button is shown only when the file has an original preview that is not yet in the HD
        // cache; otherwise any existing button is removed.
        if (HDUtils.INSTANCE.hasOriginalPreview(request.getFileItem()) && !HDUtils.INSTANCE.isHDCached(request.getFileItem())) {
            View button = getView().findViewById(R.id.btn_view_original);
            // The button is looked up by id first, so repeated calls reuse one button instead of
            // adding another.
            if (button == null) {
                button = LayoutInflater.from(getBaseActivity()).inflate(R.layout.preview_view_original_button, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // The button sits bottom-centred, 66dp above the bottom edge, converted to pixels
                // for the current screen density.
                params.bottomMargin = ViewUtils.dpToPx(getBaseActivity(), 66);
                addContentView(button, params);
            }
            // The listener is reassigned on every call and reads the fragment's request field when
            // tapped, not the request passed to this method.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PreviewLoadFragment.this.request == null) {
                        return;
                    }

                    // Asks for the image_2048 category of the same file with
                    // setCareOffline(false), then hides the button.
                    requestPreview(new LoadPreviewRequest.Builder(PreviewLoadFragment.this.request
                            .getFileItem()).setKind(PreviewType.Category.image_2048).setCareOffline(false).build());
                    view.setVisibility(View.GONE);
                }
            });

        } else {
            if (getView() != null) {
                View button = getView().findViewById(R.id.btn_view_original);
                if (button != null) {
                    removeContentView(button);
                }
            }
        }
    }

    @Override
    public String getItemId2() {
        // Uses the offline record's stored version key when the file is saved offline and a record
        // exists; otherwise it falls back to the key on the current request's file item.
        if (isOfflineSaved()) {
            NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(
                    getFileItem().getItemId());
            if (offlineItem != null) {
                return offlineItem.file_version_key;
            }
        }
        return request.getFileItem().getFile_version_key();
    }

    /**
     * 子类如果需要实现自己的加载过程，可以覆盖此方法
     */
    @Override
    protected void loadPreview(LoadPreviewRequest request) {
        presenter.loadPreview(request);
    }

    @Override
    public void bindFileItem(FileItem item) {
        // An existing offline record is updated with the new item and its version key and saved
        // back before loading, so later lookups in getItemId2 and createPreviewable see this
        // version.
        NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(item.id);
        if (offlineItem != null) {
            offlineItem.file_version_key = item.getFile_version_key();
            offlineItem.setFileItem(item);
            NewOfflineItemService.instance().replace(offlineItem);
            // Files with an offline record start the load directly with the flag set to true;
            // other files go through requestPreview, which passes false.
            startLoad(new LoadPreviewRequest.Builder(item).build(), true);
        } else {
            requestPreview(new LoadPreviewRequest.Builder(item).build());
        }
    }

    @Override
    protected Previewable createPreviewable(LoadPreviewRequest request) {
        // Offline files are classified by the stored record's kind name, and the request's own
        // type checks are not consulted. The file name suffix only separates PPT from other PDFs
        // and detects Excel.
        if (isOfflineSaved()) {
            String itemKind = NewOfflineItemService.instance().queryByFileId(request.getFileId()).kind.name();
            if (CybezoFileCache.isPdfItem(itemKind)) {
                // PDF renderings of PPT files get the horizontal viewer, and other PDFs get the
                // vertical one.
                if (CybezoFileCache.isPPTSuffix(request.getFileName())) {
                    return new HorizontalPDFFragment();
                }
                return new VerticalPDFFragment();
            } else if (CybezoFileCache.isVideoItem(itemKind)) {
                return new VideoPreviewFragment();
            } else if (CybezoFileCache.isAudioItem(itemKind)) {
                return new AudioPreviewFragment();
            } else if (CybezoFileCache.isExcelSuffix(request.getFileName())) {
                return new WebPreviewFragment();
            } else {
                // Any offline kind not matched above falls back to the image viewer, which also
                // updates the original-image button.
                ImageDecoderFragment imageFragment = new ImageDecoderFragment();
                updateViewOriginalButton(request);
                return imageFragment;
            }
        }
        // The order of the tests decides the viewer: picture, video, audio, web or Excel, zip,
        // then PPT. Anything left over is shown with the vertical PDF viewer.
        if (request.isPicture()) {
            ImageDecoderFragment imageFragment = new ImageDecoderFragment();
            updateViewOriginalButton(request);
            return imageFragment;
        } else if (request.isVideo()) {
            return new VideoPreviewFragment();
        } else if (request.isAudio()) {
            return new AudioPreviewFragment();
        } else if (request.isWeb() || request.isExcel()) {
            return new WebPreviewFragment();
        } else if (request.isZip()) {
            return new ZipFilePreviewable();
        } else if (request.isPPT()) {
            return new HorizontalPDFFragment();
        } else {
            return new VerticalPDFFragment();
        }
    }

    @Override
    public void requestPreview(LoadPreviewRequest request) {
        startLoad(request, false);
    }

    @Override
    protected String getPageTitle() {
        // The title is the class's toString, for example "class
        // com.cybezo.file.preview.page.PreviewLoadFragment".
        return PreviewLoadFragment.class.toString();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The null check lets a re-attach keep the existing presenter and its current request.
        if (presenter == null) {
            presenter = new PreviewLoadPresenter(this, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Cancels the file of the last request handed to the presenter, if there was one.
            presenter.cancelPreview();
        }
    }
}
