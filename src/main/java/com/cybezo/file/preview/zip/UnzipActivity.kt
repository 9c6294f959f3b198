/*
 * Lets the user pick a destination folder and extracts a zip archive, or a single entry of it,
 * into that folder. The activity receives the archive item and an optional inner entry through its
 * intent. It opens the folder picker at the archive's own space when that is known, and it works
 * out from each loaded location's permissions whether the new-folder and extract buttons are
 * allowed. Those permissions live in two RxData flags, which both the click handlers and the
 * button colors read. Extraction runs in UnzipViewModel, whose progress stream drives one loading
 * dialog kept under a fixed tag until a success dialog closes the activity.
 */
package com.cybezo.file.preview.zip

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.framework.select.SelectManager
import com.cybezo.file.R
import com.cybezo.file.folderselect.BaseFolderSelectActivity
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.permission.Permissions
import com.cybezo.model.permission.SpacePermission
import com.cybezo.model.space.SpaceLocation
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.service.permission.PermissionsManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.ArrayList

import rxdata.RxData

class UnzipActivity : BaseFolderSelectActivity() {

    lateinit var item: FileItem
    private var location: SpaceLocation? = null
    private var zipInnerItem: ZipInnerItem? = null
    lateinit var operator_newFolder: TextView
    lateinit var operator_unzip: TextView
    lateinit var viewModel: UnzipViewModel
    private var disabledColor: Int = 0
    private var enabledColor: Int = 0
    /**
     * Both flags start false, so the buttons look disabled and refuse clicks until
     * onLocationLoaded grants permission.
     */
    private val unzipEnabled = RxData(false)
    private val newFolderEnabled = RxData(false)
    /**
     * Every unzip dialog is shown under this one tag, so each new dialog and the dismissal in
     * handleException address the same fragment.
     */
    private val loadingTag = "UNZIP_LOADING_TAG"
    private val disposables = CompositeDisposable()

    override fun isFolderSelectOnly(): Boolean {
        return true
    }

    /**
     * The colors and intent fields are set before super.onCreate, so they are already in place for
     * any override that the base class calls from there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        disabledColor = ContextCompat.getColor(this, R.color.btn_disable)
        enabledColor = ContextCompat.getColor(this, R.color.black)
        // The extra "item" must be present and must be a FileItem; the inner entry is optional,
        // and null means the whole archive.
        item = intent.getSerializableExtra("item") as FileItem
        zipInnerItem = intent.getSerializableExtra("zip_inner_item") as ZipInnerItem?
        if (item.full_space != null) {
            location = SpaceLocation(item.full_space)
        }
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(UnzipViewModel::class.java)
    }

    private fun applyTextColor(view: TextView, valid: Boolean) {
        view.setTextColor(if (valid) enabledColor else disabledColor)
    }

    override fun keepsSelectionOnNavigate(): Boolean {
        return false
    }

    override fun supportsMultiSelect(): Boolean {
        return false
    }

    override fun getSelectManager(): SelectManager<*>? {
        return null
    }

    override fun initContent(bottomLayout: ViewGroup?) {
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_unzip_operate, bottomLayout)
        operator_newFolder = bottomLayout!!.findViewById<TextView>(R.id.operator_newFolder)!!
        operator_unzip = bottomLayout.findViewById<TextView>(R.id.operator_unzip)!!
        // Clicks are not blocked when permission is missing: the button stays clickable but only
        // shows a toast.
        operator_newFolder.setOnClickListener {
            if (newFolderEnabled.data == true) {
                (stackManager.topFragment as FolderSelecterPageInterface).selectCurrentFolder(false);
            } else {
                MessageToast.showToastRes(this, R.string.permission_not_allow_operate_tip)
            }
        }
        operator_unzip.setOnClickListener {
            if (unzipEnabled.data == true) {
                doUnzip()
            } else {
                MessageToast.showToastRes(this, R.string.permission_not_allow_operate_tip)
            }
        }
        // Each flag change recolors its button on the main thread, black when allowed and the
        // disabled color otherwise.
        newFolderEnabled.observe(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { applyTextColor(operator_newFolder, it.value) })
        unzipEnabled.observe(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { applyTextColor(operator_unzip, it.value) })

    }

    override fun onLocationLoaded(location: SpaceLocation?, permissions: Array<SpacePermission>?, folderPermissions: Array<Permissions>?) {
        // A null location leaves both flags as they were.
        if (location == null) {
            return
        }
        var newFolderPermission: Boolean
        var unzipPermission: Boolean
        if (permissions != null) {
            // Space permissions decide the two buttons separately: folder creation for the
            // new-folder button, and file creation for extraction.
            newFolderPermission = PermissionsManager.canCreateFolder(permissions)
            unzipPermission = PermissionsManager.canCreateFile(permissions)
            // 解压整个压缩包或目录时按新建文件夹权限判断
            if (zipInnerItem == null || zipInnerItem!!.is_dir) {
                unzipPermission = newFolderPermission
            }
        } else {
            // Without space permissions, the folder's upload permission decides both buttons.
            newFolderPermission = PermissionsManager.canUpload(folderPermissions)
            unzipPermission = PermissionsManager.canUpload(folderPermissions)
        }
        unzipEnabled.setData(unzipPermission)
        newFolderEnabled.setData(newFolderPermission)
    }

    override fun onItemsLoaded(lastLoadedPosition: ArrayList<BaseItem>?, checkedList: ArrayList<BaseItem>?) {

    }

    override fun handleException(throwable: Throwable?): Boolean {
        val handle = super.handleException(throwable)
        // The cleanup waits until the activity is at least STARTED, then drops the progress
        // subscription and closes the loading dialog once an error is handled.
        runWhenState(Runnable {
            disposables.clear()
            LoadingBuilder.dismiss(supportFragmentManager, loadingTag)
        }, Lifecycle.State.STARTED)
        return handle
    }

    override fun initLocation() {
        // When the archive's space is known, the picker opens there directly instead of at the
        // base class's default location.
        if (location != null) {
            setLoading(false)
            navigateToLocation(location)
        } else {
            super.initLocation()
        }
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.playExitAnimation(this)
    }

    fun getLoadingTag(): String {
        return loadingTag
    }

    fun getDisposables(): CompositeDisposable {
        return disposables
    }

    /**
     * Each progress value replaces the dialog under loadingTag. For example, 42 shows the
     * processing text followed by 42%, while 100 or more shows a dismissable success dialog whose
     * dismissal finishes the activity.
     */
    fun doUnzip() {
        val dialog = LoadingBuilder.builder()
                .setType(LoadingBuilder.Type.loading)
                .setContent(getString(R.string.unzip_processing))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build()
        dialog.show(supportFragmentManager, loadingTag)
        // The subscription is kept in disposables so that handleException can drop it on failure.
        disposables.add(viewModel.progress.observe(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.value!! < 100) {
                        val dialog = LoadingBuilder.builder()
                                .setType(LoadingBuilder.Type.loading)
                                .setContent(getString(R.string.unzip_processing) + it.value + "%")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .build()
                        dialog.show(supportFragmentManager, loadingTag)
                    } else if (it.value!! >= 100) {
                        val dialog = LoadingBuilder.builder()
                                .setType(LoadingBuilder.Type.success)
                                .setContent(getString(R.string.unzip_success))
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .setDismissListener { finish() }
                                .build()
                        dialog.show(supportFragmentManager, loadingTag)
                    }
                }))
        // The archive is extracted into the folder the picker currently shows.
        val location = currentLocation
        viewModel.unzip(item, zipInnerItem, location)
    }
}
