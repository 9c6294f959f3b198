/*
 * Hosts a file preview and drives it from one LoadPreviewRequest. createView inflates a page
 * container with content, loading and error pages. startLoad hands the request to the subclass's
 * loadPreview, and the callbacks showProgress, onPreviewParamsReady and onPreviewError switch the
 * container between loading, content and error while loadState records the outcome. The actual
 * viewer is a child fragment in R.id.preview_content, reached through findPreviewable, and stored
 * listeners are re-applied to it whenever it is found or created. The request survives recreation
 * through the instance state bundle, and the host activity must implement IPageItemManagerView.
 */
package com.cybezo.file.preview.page;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnPreviewStateListener;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.decoder.pdf.PDFDecodeFragment;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.preview.processor.IPageItemManagerView;
import com.cybezo.image.ImageSize;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.coredata.EncryptRepretationService;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.net.NetworkException;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.DonutProgress;
import com.cybezo.widget.view.PageContainer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class BasePreviewLoadFragment extends BaseFragment implements PreviewLoadInterface {
    /**
     * Current request: restored in onCreate, saved in onSaveInstanceState and replaced by
     * startLoad; it must be non-null by the time createView runs, because the LoadingPageHolder
     * constructor reads its file item.
     */
    protected LoadPreviewRequest request;
    /**
     * startLoad skips loadPreview while this is success; a different request, isCompare, or
     * setNeedRefresh(true) resets it to none so the next load runs again.
     */
    LoadState loadState = LoadState.none;

    /**
     * 页面其中一个容器
     */
    @Nullable
    PageContainer pageContainer;
    @Nullable
    private FrameLayout contentLayout;
    /**
     * The two listeners are kept here so that a viewer created later can receive them in
     * createPreviewable.
     */
    private OnTouchPageListener touchPageListener;
    private OnPreviewStateListener previewStateListener;
    /**
     * The host activity, cast in onAttach; attaching to an activity that does not implement
     * IPageItemManagerView throws ClassCastException there.
     */
    private IPageItemManagerView itemManagerView;

    ItemEventProcesser itemEventProcesser;
    /**
     * Both holders are built in createView and read views from pageContainer, so they exist only
     * after the view has been created.
     */
    ErrorPageHolder errorHolder;
    LoadingPageHolder loadingHolder;

    @Override
    protected String getPageTitle() {
        // Class.toString yields "class " followed by the fully qualified name of this base class,
        // so every subclass reports the same title.
        return BasePreviewLoadFragment.class.toString();
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent; the container itself becomes the fragment's root view.
        pageContainer = (PageContainer) LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_preview_page, null);
        contentLayout = (FrameLayout) pageContainer.findViewById(R.id.preview_content);
        // The holders are created after pageContainer is assigned because their constructors read
        // its error and loading pages.
        errorHolder = new ErrorPageHolder();
        loadingHolder = new LoadingPageHolder();
        // The page starts with neither the loading nor the error state shown.
        pageContainer.setIsLoading(false);
        pageContainer.setIsError(false);
        return pageContainer;
    }

    /**
     * Does nothing before the view exists, when pageContainer is still null.
     */
    protected void removeContentView(View child) {
        if (pageContainer != null) {
            pageContainer.removeView(child);
        }
    }

    /**
     * With null layout params, the child is added at WRAP_CONTENT in both directions.
     */
    protected void addContentView(View conteView, @Nullable FrameLayout.LayoutParams layoutParams) {
        if (pageContainer != null) {
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            pageContainer.addView(conteView, layoutParams);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        itemManagerView = (IPageItemManagerView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemEventProcesser = new ItemEventProcesser(this, null);
        // Brings back the request written by onSaveInstanceState under the same key.
        if (savedInstanceState != null && savedInstanceState.containsKey("LoadPreviewRequest")) {
            request = (LoadPreviewRequest) savedInstanceState.getSerializable("LoadPreviewRequest");
        }
    }

    @CallSuper
    @Override
    public void onLoadData(boolean forceLoad, Bundle data) {
        super.onLoadData(forceLoad, data);
        // Re-applies the stored listeners to any existing viewer before the preview is requested
        // again.
        setTouchPageListener(touchPageListener);
        setPreviewStateListener(previewStateListener);
        requestPreview(request);
    }

    /**
     * 加载文件
     */
    public void startLoad(final LoadPreviewRequest request1, final boolean isCompare) {
        // The work runs through postDelayed2 with a zero delay; request1 must be non-null because
        // equals is called on it.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                // A different request, or isCompare being true, discards the old result: the state
                // returns to none and the old viewer fragment is removed synchronously, allowing
                // state loss so removal does not fail after the state is saved.
                if (!request1.equals(request) || isCompare) {
                    loadState = LoadState.none;
                    FragmentManager fragmentManager = getChildFragmentManager();
                    Fragment oldFragment = fragmentManager.findFragmentById(R.id.preview_content);
                    if (oldFragment != null) {
                        fragmentManager.beginTransaction().remove(oldFragment).commitNowAllowingStateLoss();
                    }
                }
                setRequest(request1);
                // Example: the same request that already succeeded, with isCompare false, keeps
                // the shown content and loads nothing; any other case zeroes the progress, shows
                // the loading page and calls loadPreview.
                if (loadState != LoadState.success) {
                    loadState = LoadState.loading;
                    if (loadingHolder != null) {
                        loadingHolder.resetProgress();
                    }
                    if (pageContainer != null) {
                        pageContainer.setIsError(false);
                        pageContainer.setIsLoading(true);
                    }
                    loadPreview(request1);
                }
            }
        }, 0L);
    }

    protected abstract void loadPreview(LoadPreviewRequest request);

    public abstract void bindFileItem(FileItem fileItem);

    /**
     * 预览失败
     */
    @Override
    public void onPreviewError(final Exception exception, String mime) {
        // The state changes at once, while the UI update goes through runWhenState with RESUMED.
        loadState = LoadState.error;
        if (exception != null) {
            exception.printStackTrace();
        }
        runWhenState(new Runnable() {
            @Override
            public void run() {
                // A null or non-network exception is replaced by a NetworkException of type
                // unknown before it reaches showError.
                if (exception != null && exception instanceof NetworkException) {
                    NetworkException e = (NetworkException) exception;
                    showError(e);
                } else {
                    showError(new NetworkException(NetworkException.NetExcep.unknown));
                }
                LoadingBuilder.dismiss(getSupportFragmentManager());
            }
        }, Lifecycle.State.RESUMED);
    }

    @Override
    public void showProgress(final int progress, final String message) {
        runWhenState(new Runnable() {
            @Override
            public void run() {
                // updateProgress only lets the progress move forward.
                loadingHolder.updateProgress(progress, message);
            }
        },Lifecycle.State.RESUMED);
    }

    /**
     * 成功显示预览
     */
    @Override
    public void onPreviewParamsReady(final PreviewParams params) {
        // Unlike the error and progress callbacks, this one uses STARTED as its state.
        runWhenState(new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.dismiss(getSupportFragmentManager());
                displayPreview(params);
            }
        }, Lifecycle.State.STARTED);
    }

    @Override
    public void onPreviewStart() {
        LoadingBuilder.dismiss(getSupportFragmentManager());
    }


    public void setRequest(LoadPreviewRequest request) {
        this.request = request;
    }

    /**
     * 文件更新后，再次加载时重新预览
     */
    public void setNeedRefresh(boolean needRefresh) {
        // Passing false leaves the state as it is; passing true lets the next startLoad reload
        // even for an identical request.
        if (needRefresh) {
            loadState = LoadState.none;
        }
    }

    public abstract String getItemId2();

    /**
     * Reads through the current request, so a request must already be set.
     */
    public FileItem getFileItem() {
        return request.getFileItem();
    }

    /**
     * Only a PDFDecodeFragment viewer reacts; any other viewer type is ignored.
     */
    public void setDecodeEnabled(boolean enabled) {
        Previewable previewable = findPreviewable();
        if (previewable != null && previewable instanceof PDFDecodeFragment) {
            PDFDecodeFragment baseDecodeFragment = ((PDFDecodeFragment) previewable);
            baseDecodeFragment.setControlsVisible(enabled);
        }
    }

    /**
     * Reuses the existing viewer or creates one; if none can be created because the fragment is
     * not added, the params are dropped and loadState stays as it was.
     */
    private void displayPreview(PreviewParams params) {
        Previewable previewable = findPreviewable();
        if (previewable == null) {
            previewable = createPreviewable();
        }
        if (previewable != null) {
            loadState = LoadState.success;
            previewable.applyPreviewParams(params);
            pageContainer.setResultEmpty(false);
            // Tells the host activity which file is now shown.
            itemManagerView.onItemPreviewed(request.getFileItem());
        }
    }

    /**
     * Stores the listener and forwards it to a viewer that already exists; a viewer created later
     * gets it in createPreviewable.
     */
    public void setPreviewStateListener(OnPreviewStateListener previewStateListener) {
        this.previewStateListener = previewStateListener;
        Previewable previewable = findPreviewable();
        if (previewable != null) {
            previewable.setPreviewStateListener(previewStateListener);
        }
    }

    public void setTouchPageListener(OnTouchPageListener touchPageListener) {
        this.touchPageListener = touchPageListener;
        Previewable previewable = findPreviewable();
        if (previewable != null) {
            previewable.setTouchPageListener(touchPageListener);
        }
    }

    public LoadPreviewRequest getRequest() {
        return request;
    }

    /**
     * Any exception during the lookup yields null, just as for an empty container or a fragment
     * that is not Previewable.
     */
    public Previewable findPreviewable() {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.preview_content);
            if (fragment instanceof Previewable) {
                return (Previewable) fragment;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns null unless the viewer is a PDFDecodeFragment, which builds the adapter at the width
     * and height taken from imageSize.
     */
    public RecyclerView.Adapter createThumbAdapter(ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener listener) {
        Previewable previewable = findPreviewable();
        if (previewable != null) {
            if (previewable instanceof PDFDecodeFragment) {
                PDFDecodeFragment baseDecodeFragment = ((PDFDecodeFragment) previewable);
                return baseDecodeFragment.createAdapter(listener, imageSize.getWidth(), imageSize.getHeight());
            }
        }
        return null;
    }

    /**
     * Only works while this fragment is added; otherwise it returns null.
     */
    private Previewable createPreviewable() {
        if (isAdded()) {
            Previewable previewable = findPreviewable();
            if (previewable == null) {
                // Falls back to the subclass factory only when no viewer is in the container yet.
                previewable = createPreviewable(getRequest());
            }
            if (previewable instanceof Fragment) {
                // A fragment viewer that is not yet added replaces the container's content with
                // commitNow, so it is attached before params are applied; a non-fragment viewer is
                // returned without being attached.
                if (!(((Fragment) previewable).isAdded())) {
                    getChildFragmentManager().beginTransaction().replace(R.id.preview_content, (Fragment) previewable).commitNow();
                }
            }
            // Dereferences the viewer unconditionally, so the subclass factory must not return
            // null.
            previewable.setTouchPageListener(touchPageListener);
            previewable.setPreviewStateListener(previewStateListener);
            return previewable;
        }
        return null;
    }

    protected abstract Previewable createPreviewable(LoadPreviewRequest request);

    /**
     * 预览文件时的状态
     */
    enum LoadState {
        none, loading, error, success
    }

    /**
     * 预览显示错误
     */
    protected void showError(@NonNull Exception e) {
        pageContainer.setIsLoading(false);
        pageContainer.setIsError(true);
        // An empty or null exception message falls back to the generic preview failure text.
        errorHolder.setErrorText(TextUtils.isEmpty(e.getMessage()) ? getString(R.string.preview_fail) : e.getMessage());
        NetworkException.NetExcep tmpType = ExpectedExceptionHandler.getNetExceptionType(e);
        // A null type from ExpectedExceptionHandler is handled as unknown.
        NetworkException.NetExcep type = tmpType == null ? NetworkException.NetExcep.unknown : tmpType;
        switch (type) {
            // Missing and access-denied files are both reported to the host as resource_not_found;
            // the error button is left as it was.
            case resource_not_found:
            case resource_access_denied: {
                itemManagerView.onFileError(request.getFileItem(), new NetworkException(NetworkException.NetExcep.resource_not_found));
                break;
            }
            // In these cases the preview cannot be produced, so the button offers downloading the
            // original file, shown only when the file's permissions allow download.
            case not_support:
            case media_not_support:
            case too_large:
            case repretation_need_long_times:
            case preview_not_supported: {
                errorHolder.showDownloadButton();
                errorHolder.setButtonVisible(PermissionsManager.canDownload(getFileItem().parsePermissions()));
                break;
            }
            // The generic text overrides the exception message here, and a reload button is always
            // shown.
            case unknown: {
                errorHolder.setErrorText(getString(R.string.preview_fail));
                errorHolder.showReloadButton();
                errorHolder.setButtonVisible(true);
                break;
            }
            // For every other type the button is hidden.
            default: {
                errorHolder.setButtonVisible(false);
                break;
            }
        }
    }

    /**
     * 获取缩略页面数量
     */
    public int getPageCount() {
        // Returns the viewer's getPreviewType value, or 1 when no viewer is present.
        Previewable previewable = findPreviewable();
        if (previewable != null) {
            return previewable.getPreviewType();
        }
        return 1;
    }

    /**
     * Returns false with no request, for review files and for origin files; otherwise true only
     * when an offline record exists for the item id and its saved file exists on disk.
     */
    public boolean isOfflineSaved() {
        if (request == null) {
            return false;
        }
        if (!request.isReviewFile()) {
            if (request.isOriginFile()) {
                return false;
            } else {
                NewOfflineItem newOfflineItem = NewOfflineItemService.instance().queryByFileId(getFileItem().getItemId());
                return newOfflineItem != null && SystemHelper.fileExists(newOfflineItem.fileSaveIn);
            }
        }
        return false;
    }

    /**
     * 获取解码密码
     */
    public String getDecryptPassword() {
        // A password is looked up only for PDF preview categories, keyed by getItemId2; with no
        // such record, or for other categories, it returns an empty string.
        FileItem fileItem = getFileItem();
        if (CybezoFileCache.isPdfItem(fileItem.getPreview_category())) {
            EncryptRepretation encryptRepretation = EncryptRepretationService.query(getItemId2());
            if (encryptRepretation != null) {
                return encryptRepretation.decryptPassword();
            }
        }
        return "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate under the same key; the request travels as a Serializable.
        outState.putSerializable("LoadPreviewRequest", request);
    }

    /**
     * 预览错误的holder
     */
    class ErrorPageHolder {
        TextView errorText;
        ImageView errorImage;
        Button errorButton;

        /**
         * Needs pageContainer to be non-null, since it reads the container's error page directly.
         */
        ErrorPageHolder() {
            View pageView = pageContainer.getErrorPage();
            errorText = (TextView) pageView.findViewById(R.id.preview_errorText);
            errorImage = (ImageView) pageView.findViewById(R.id.preview_errorImage);
            errorButton = (Button) pageView.findViewById(R.id.error_button);
        }


        void showDownloadButton() {
            // The button is set only while the activity is alive; a click opens the download flow
            // for the current request's file item.
            if (AppStateManager.isActivityAlive(getActivity())) {
                errorHolder.setButton(getString(R.string.downloaded_origin_file), new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        itemEventProcesser.openFileDownload((Activity) getActivity(), request.getFileItem());
                    }
                });
            }
        }

        void setErrorText(String text) {
            if (errorText != null) {
                errorText.setText(text);
            }
        }

        /**
         * Setting a button also makes it visible; setButtonVisible may hide it again afterwards.
         */
        void setButton(String title, View.OnClickListener l) {
            if (errorButton != null) {
                errorButton.setText(title);
                errorButton.setOnClickListener(l);
                errorButton.setVisibility(View.VISIBLE);
            }
        }

        void setButtonVisible(boolean visible) {
            if (errorButton != null) {
                errorButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        void showReloadButton() {
            // A click shows the loading page and calls requestPreview with the current request
            // without changing loadState.
            if (AppStateManager.isActivityAlive(getActivity())) {
                errorHolder.setButton(getString(R.string.preview_reload_source), new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        pageContainer.setIsLoading(true);
                        requestPreview(request);
                    }
                });
            }
        }


    }

    /**
     * 预览加载中的holder
     */
    class LoadingPageHolder {
        DonutProgress progressRing;
        ProgressBar progressBar;
        TextView loadingText;

        /**
         * Does nothing without a container; otherwise it picks a loading layout by file type, and
         * views are then looked up across the whole container.
         */
        LoadingPageHolder() {
            if (pageContainer != null) {
                // Picture items get a ring layout and fill only progressRing; other items use a
                // layout with a bar and fill only progressBar.
                if (CybezoFileCache.isPictureItem(request.getFileItem())) {
                    View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.viewer_image_loading, null);
                    pageContainer.setLoadingPage(loadingView);
                    progressRing = (DonutProgress) pageContainer.findViewById(R.id.loading_image_progress);
                } else {
                    if (CybezoFileCache.isYiqixieItem(request.getFileItem())) {
                        pageContainer.setLoadingPage(LayoutInflater.from(getContext()).inflate(R.layout.loading, null));
                    } else {
                        pageContainer.setLoadingPage(LayoutInflater.from(getContext()).inflate(R.layout.viewer_loading, null));
                    }
                    progressBar = (ProgressBar) pageContainer.findViewById(R.id.loading_progress);
                }

                loadingText = (TextView) pageContainer.findViewById(R.id.loadingText);
                if (loadingText != null) {
                    // Initial text, later replaced by the messages passed to updateProgress.
                    loadingText.setText(getString(R.string.repertation_download));
                }
            }
        }

        /**
         * Zeroes whichever indicator exists, so the forward-only rule in updateProgress starts
         * over for each new load.
         */
        void resetProgress() {
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            if (progressRing != null) {
                progressRing.setProgress(0);
            }
        }

        /**
         * Progress never goes backwards: with the bar at 40, an update of 30 is ignored and 55 is
         * applied; the message must be non-null because equals is called on it.
         */
        void updateProgress(int progress, String message) {
            if (progressBar != null) {
                if (progress > progressBar.getProgress()) {
                    progressBar.setProgress(progress);
                }
            } else {
                // With no bar, the ring is assumed, which holds for picture items.
                if (progress > progressRing.getProgress()) {
                    progressRing.setProgress(progress);
                }
            }
            // The text is set only when it changes.
            if (loadingText != null && !message.equals(loadingText.getText().toString())) {
                loadingText.setText(message);
            }
        }
    }
}
