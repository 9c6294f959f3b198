/*
 * Handles the print actions of a file preview page. operateItem matches the action tag, and for a
 * plain print of an unencrypted FileItem it asks PreviewHelper to prepare a preview. Each preview
 * listener callback is passed to the shared PrinterEventPresenter, which shows the preparing state
 * and finally prints the prepared file.
 */
package com.cybezo.file.preview.processor

import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.decoder.common.PreviewParams
import com.cybezo.file.R
import com.cybezo.io.preview.PreviewHelper
import com.cybezo.io.preview.PreviewListener
import com.cybezo.io.preview.handler.LoadPreviewRequest
import com.cybezo.io.preview.handler.PreviewHandler
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem

class PrinterEventProcessor(private val page: BasePageInterface) : BaseEventPresenter(page) {
    private val presenter = PrinterEventPresenter(page)
    /**
     * Returns true when the tag is one of the two print actions, even when nothing is done, and
     * false for any other tag so the caller can try other handlers.
     */
    fun operateItem(item: BaseItem?, tag: String?): Boolean {
        if (getString2(R.string.print_excel) == tag) {
            return true
        }
        if (getString2(R.string.print) == tag) {
            if (item !is FileItem) {
                return true
            }
            if (item.is_encrypted) {
                //加密文件暂不支持打印
                MessageToast.showToastText(context2, getString2(R.string.encrypted_not_support_print))
                return true
            }
            // Declared before the call so that the cancel callback below can refer to the handler
            // that loadPreview returns.
            var handler: PreviewHandler<*>? = null
            handler = PreviewHelper.instance.loadPreview(LoadPreviewRequest.Builder(item).build(), object : PreviewListener {
                override fun onStart() {
                    presenter.startPreparing(object : CancelCallback {
                        override fun onCancel() {
                            handler?.cancel()
                        }
                    })
                }

                override fun onError(e: Exception?) {
                    presenter.onPreparingStatusChanged(PreparingStatus.FAIL, 0, e)
                }

                // The prepared file's path becomes the PDF to print, and its file name becomes the
                // output name.
                override fun onSuccess(params: PreviewParams?) {
                    if (params != null) {
                        presenter.print(PrintParams(item)
                                .setPdfPath(params.filePath)
                                .setOutputPath(params.fileName))
                    } else {
                        presenter.onPreparingStatusChanged(PreparingStatus.FAIL, 0, null)
                    }
                }

                override fun onCancelled() {
                    presenter.onPreparingStatusChanged(PreparingStatus.CANCEL, 0, null)
                }

                // Percentage of the download done; for example, 512 of 2048 bytes gives 0.25 * 100
                // = 25.
                override fun onProgress(hasDownLoad: Long, total: Long) {
                    presenter.onPreparingStatusChanged(PreparingStatus.PROCESSING, ((hasDownLoad.toDouble() / total) * 100).toInt(), null)
                }
            })
            // The click is recorded once the preview load has been started, whatever its later
            // outcome.
            AnalysisManager.trackEvent(context2, EventType.Print_preview_click)
            return true
        }
        return false

    }

    fun getPresenter(): PrinterEventPresenter {
        return presenter
    }
}
