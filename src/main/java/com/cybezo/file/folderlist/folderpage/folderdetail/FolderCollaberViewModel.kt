/*
 * Loads the collaborators of one folder and opens the collaboration screens that act on them.
 * Callers set director first, since every request and route reads it. getCollaberList publishes
 * progress through loadingData and the result through collaberListData. The routing methods look
 * up the current user in the loaded list, so they need a successful load first. Each route
 * resolves an ICollabRouteService from ARouter by its path.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.api.FileFolderApi
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.exception.ExpectedExceptionHandler
import com.cybezo.base.framework.mvvm.PageViewModel
import com.cybezo.file.R
import com.cybezo.model.AppDataCache
import com.cybezo.model.coredata.FileFolderService
import com.cybezo.model.item.FolderItem
import com.cybezo.model.user.Collaber
import com.cybezo.model.user.CollaberListResponse
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetCallBack
import com.cybezo.net.scene.NetEngine
import com.cybezo.service.collab.ICollabRouteService
import rxdata.RxData

class FolderCollaberViewModel(pageInterface: BasePageInterface) : PageViewModel(pageInterface) {

    lateinit var director: FolderItem
    val collaberListData = RxData<CollaberListResponse>()
    /**
     * Starts as true so the page is in its loading state before the first request answers.
     */
    val loadingData = RxData<Boolean>(true)


    /**
     * Reloads only when the launched screen returned RESULT_OK; on a failed reload the callback
     * handed to handleException goes back in the host activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        getCollaberList(Runnable {
            pageInterface.hostActivity?.onBackPressed()
        })
    }

    fun openCollaberSettings(collaber: Collaber) {
        val userInfo = AppDataCache.getUserInfo()
        // Only groups and departments are checked: one from another enterprise than the current
        // user's gets a no-permission toast and no navigation, while single users always pass.
        if (collaber.isGroup || collaber.isDepartment) {
            val memberEnterpriseId = collaber.enterprise_id
            if (memberEnterpriseId != userInfo.enterprise_id) {
                MessageToast.showToastText(context, getString(R.string.no_permission_detail))
                return
            }
        }
        val service = ARouter.getInstance()
                .build("/collab/service/CollabRouteService")
                .navigation() as ICollabRouteService
        val current = collaberListData.data?.findSelf()
        // current!! throws if the list has not loaded or findSelf returns null; the last flag is
        // true when the collaber is outside the owner's enterprise.
        service.gotoCollabMemberDetailActivity(pageInterface, collaber, current!!, director, !collaber.same_enterprise_with_owner)
    }

    fun getCollaberList(callback: Runnable?) {
        // Loading is raised before the request and cleared in both callbacks before the result or
        // error is handled.
        loadingData.data = true
        NetEngine.request(FileFolderApi.getCollabInfoOnItem(director.id, null))
                .enqueue(object : NetCallBack<CollaberListResponse> {

                    override fun onSuccess(response: CollaberListResponse) {
                        loadingData.setData(false)
                        collaberListData.data = response
                    }

                    override fun onFailure(e: Exception) {
                        loadingData.setData(false)
                        if (ExpectedExceptionHandler.getNetExceptionType(e) == NetworkException.NetExcep.collab_operation_denied) {
                            // On a collab_operation_denied error the folder is also deleted from
                            // FileFolderService by its id, before the exception and callback go to
                            // handleException.
                            FileFolderService.getInstance().deleteFolder(director.id)
                        }
                        pageInterface.handleException(e, callback)
                    }
                })
    }

    fun openCollaberManager(isAutoScrollToAdd: Boolean) {
        val service = ARouter.getInstance()
                .build("/collab/service/CollabRouteService")
                .navigation() as ICollabRouteService
        val current = collaberListData.data?.findSelf()
        // true opens the collab page, false the collab detail; both need the loaded list to
        // contain the current user.
        if (isAutoScrollToAdd) {
            service.gotoCollabPage(pageInterface, director, current!!)
        } else {
            service.gotoCollabDetail(pageInterface, director, current!!)
        }
    }

    fun refreshCollaberList() {
        getCollaberList(null)
    }

    fun openCollaberPage() {
        val service = ARouter.getInstance()
                .build("/collab/service/CollabRouteService")
                .navigation() as ICollabRouteService
        val current = collaberListData.data?.findSelf()
        service.gotoCollabActivity(pageInterface.hostActivity, director, current!!)
    }

}
