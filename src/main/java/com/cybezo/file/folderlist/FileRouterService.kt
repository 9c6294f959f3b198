/*
 * Turns a location in the file spaces into the fragment that shows it, and pushes that fragment
 * onto a FragmentStackContext. gotoSpace is the dispatcher: it checks the kind of location and
 * hands off to one of the goto methods. Each of those builds a FragmentIntent with mode 1,
 * optionally switches off animation, and opens it. Several methods write their keys into a Bundle
 * the caller supplies, so that bundle is changed by the call. Department targets are refreshed
 * from DepartmentService before they are passed on.
 */
package com.cybezo.file.folderlist

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.fragmentstack.FragmentIntent
import com.cybezo.base.fragmentstack.FragmentStackContext
import com.cybezo.file.folderlist.browser.NoPermissionFolderFragment
import com.cybezo.file.folderlist.folderpage.CollabExternalFolderFragment
import com.cybezo.file.folderlist.folderpage.CollabFolderFragment
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderDetailFragment
import com.cybezo.file.folderlist.home.FolderMainPage
import com.cybezo.file.folderlist.offline.OfflineFileListFragmentV2
import com.cybezo.file.folderlist.trash.TrashFragment
import com.cybezo.file.space.DepartmentSpaceFragment
import com.cybezo.model.DataTypes
import com.cybezo.model.SpaceType
import com.cybezo.model.coredata.DepartmentService
import com.cybezo.model.department.Department
import com.cybezo.model.item.FolderItem
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.file.IFileRouterService

@Route(path = "/file/service/FileRouterService")
class FileRouterService : IFileRouterService {

    override fun init(context: Context?) {

    }

    override fun gotoSpace(fragment: FragmentStackContext, spaceLocation: SpaceLocation, bundle: Bundle) {
        // The branches are tried in order and the first match wins, so a location that is in a
        // folder opens folder detail before any space test is made. A location matching none of
        // the branches opens nothing.
        if (spaceLocation.isInFolder()) {
            // Throws if the location reports a folder but has no folderItem. getDepartment below
            // has the same requirement.
            var targetFolder = spaceLocation.folderItem!!
            // defaultType and withAnimation are left to the interface defaults. The caller's
            // bundle is forwarded here and in the personal and external branches; the other
            // branches drop it.
            this.gotoFolderDetail(fragment, targetFolder, bundle = bundle)
        } else if (spaceLocation.isPersionalSpace()) {
            this.gotoFileList(fragment, false, bundle)
        } else if (spaceLocation.isDepartmentSpace()) {
            // Among the explicit flags in this dispatcher, only the department branch asks for
            // animation.
            this.gotoDepartment(fragment, spaceLocation.getDepartment()!!, true)
        } else if (spaceLocation.isCollabSpace()) {
            this.gotoFavorites(fragment, false)
        } else if (spaceLocation.isExternalSpace()) {
            var spaceType = spaceLocation.spaceType
            var coactor = DataTypes.ExternalCoactor()
            // Enterprise takes precedence: when the space type carries both, only the enterprise
            // is copied. When it carries neither, the coactor is passed with neither field set by
            // this code.
            if (spaceType.enterprise != null) {
                coactor.enterprise = spaceType.enterprise
            } else if (spaceType.user != null) {
                coactor.user = spaceType.user
            }
            this.gotoExternalCoactor(fragment, coactor, bundle, false)
        } else if (spaceLocation.spaceType.isType(SpaceType.Type.offline_space)) {
            gotoAllFiles(fragment, false)
        } else if (spaceLocation.spaceType.isType(SpaceType.Type.trash_space)) {
            gotoRecycleBin(fragment, false)
        }
    }

    override fun gotoDepartment(stackContext: FragmentStackContext, department: Department, withAnimation: Boolean) {
        var bundle = Bundle()
        // Prefers the stored department with the same id, and falls back to the passed department
        // when the lookup returns null.
        var targetDepartment = DepartmentService.getInstance(stackContext.context).queryById(department.id)
                ?: department
        bundle.putSerializable("department", targetDepartment)
        var fragmentIntent = FragmentIntent(DepartmentSpaceFragment::class.java)
                .bundle(bundle)
                .mode(1)
        if (!withAnimation) {
            fragmentIntent.noAnimation()
        }
        stackContext.openFragment(fragmentIntent)
    }

    override fun gotoExternalCoactor(fragment: FragmentStackContext, coactor: DataTypes.ExternalCoactor, bundle: Bundle, withAnimation: Boolean) {
        // Writes into the caller's bundle, so any keys the caller already put there reach the
        // fragment along with the coactor.
        bundle.putSerializable("external_coactor", coactor)
        val intent = FragmentIntent(CollabExternalFolderFragment::class.java)
                .bundle(bundle)
                .mode(1)
        if (!withAnimation) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    override fun gotoFolderDetail(fragment: FragmentStackContext, folderItem: FolderItem, defaultType: String?, bundle: Bundle, withAnimation: Boolean) {
        bundle.putSerializable("ItemInfo", folderItem)
        // The default type is added only when the string is non-null and non-empty; otherwise the
        // fragment receives no such key.
        if (!TextUtils.isEmpty(defaultType)) {
            bundle.putString("folder_detail_default_type", defaultType)
        }
        val intent = FragmentIntent(FolderDetailFragment::class.java).bundle(bundle).mode(1)
        if (!withAnimation) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    override fun gotoFolderDetailAt(fragment: FragmentStackContext, folderItem: FolderItem, reviewId: Long) {
        val bundle = Bundle()
        bundle.putSerializable("ItemInfo", folderItem)
        // An id of zero or below means no review, and the key is left out. A positive id is stored
        // via putSerializable.
        if (reviewId > 0) {
            bundle.putSerializable("review_id", reviewId)
        }
        // Opens the no-permission folder page, and this method never switches off animation.
        val fragmentIntent = FragmentIntent(NoPermissionFolderFragment::class.java)
                .bundle(bundle)
                .mode(1)
        fragment.openFragment(fragmentIntent)
    }

    override fun gotoFileHome(stackContext: FragmentStackContext, withAnimation: Boolean) {
        // The home page takes no arguments, so no bundle is attached.
        val fragmentIntent = FragmentIntent(FolderMainPage::class.java)
                .mode(1)
        if (!withAnimation) {
            fragmentIntent.noAnimation()
        }
        stackContext.openFragment(fragmentIntent)
    }

    override fun gotoFileList(fragment: FragmentStackContext, withAnimation: Boolean, bundle: Bundle?) {
        val fragmentIntent = FragmentIntent(PersonalFolderFragment::class.java)
                .mode(1)
        if (!withAnimation) {
            fragmentIntent.noAnimation()
        }
        // A null bundle leaves the intent without arguments rather than attaching an empty one.
        if (bundle != null) {
            fragmentIntent.bundle(bundle)
        }
        fragment.openFragment(fragmentIntent)
    }

    override fun gotoAllFiles(fragment: FragmentStackContext, withAnimation: Boolean) {
        // gotoSpace sends offline space locations here, and this opens the offline file list
        // fragment.
        val fragmentIntent = FragmentIntent(OfflineFileListFragmentV2::class.java)
                .mode(1)
        if (!withAnimation) {
            fragmentIntent.noAnimation()
        }
        fragment.openFragment(fragmentIntent)
    }

    override fun gotoRecycleBin(fragment: FragmentStackContext, withAnimation: Boolean) {
        val fragmentIntent = FragmentIntent(TrashFragment::class.java)
                .mode(1)
        if (!withAnimation) {
            fragmentIntent.noAnimation()
        }
        fragment.openFragment(fragmentIntent)
    }

    override fun gotoFavorites(fragment: FragmentStackContext, withAnimation: Boolean) {
        // gotoSpace uses this for the collab space; it opens the collab folder fragment.
        val fragmentIntent = FragmentIntent(CollabFolderFragment::class.java)
                .mode(1)
        if (!withAnimation) {
            fragmentIntent.noAnimation()
        }
        fragment.openFragment(fragmentIntent)
    }

}
