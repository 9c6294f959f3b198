/*
 * Maps the same kinds of space location as the file router, but to folder-select fragments instead
 * of browsing fragments, each pushed on a FragmentStackContext with mode 1. selectSpace is the
 * dispatcher. The other methods put their arguments in a Bundle, build a FragmentIntent and open
 * it. The two department member screens are addressed by route path strings rather than by class.
 * Offline and trash locations have no branch here.
 */
package com.cybezo.file.folderlist

import android.content.Context
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.fragmentstack.FragmentIntent
import com.cybezo.base.fragmentstack.FragmentStackContext
import com.cybezo.base.widget.addmember.ContactSelectParams
import com.cybezo.file.folderselect.page.FolderSelectCollabFragment
import com.cybezo.file.folderselect.page.FolderSelectDepartmentSpaceListFragment
import com.cybezo.file.folderselect.page.FolderSelectExternalCollabFragment
import com.cybezo.file.folderselect.page.FolderSelectFragment
import com.cybezo.file.folderselect.page.FolderSelectPersonalFragment
import com.cybezo.model.DataTypes
import com.cybezo.model.coredata.DepartmentService
import com.cybezo.model.department.Department
import com.cybezo.model.item.FolderItem
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.file.IFileSelectRouterService

@Route(path = "/file/service/FileSelectRouterService")
class FileSelectRouterService : IFileSelectRouterService {

    override fun init(context: Context?) {

    }

    override fun selectSpace(fragment: FragmentStackContext, spaceLocation: SpaceLocation, bundle: Bundle) {
        // The first match wins, and a location outside these five kinds opens nothing. The folder
        // branch builds its own bundle, so the caller's bundle reaches only the personal and
        // external pages.
        if (spaceLocation.isInFolder()) {
             // Throws if the location reports a folder but carries no folderItem. getDepartment
             // below has the same requirement.
             this.selectFolder(fragment, spaceLocation.folderItem!!, true)
        } else if (spaceLocation.isPersionalSpace()) {
            this.selectFileWithArgs(fragment, true, bundle)
        } else if (spaceLocation.isDepartmentSpace()) {
            // The folder, personal and department branches open with animation; the collab and
            // external branches open without it.
            this.selectDepartmentOption(fragment,spaceLocation.getDepartment()!!, true)
        } else if (spaceLocation.isCollabSpace()) {
            this.selectFile(fragment, false)
        } else if (spaceLocation.isExternalSpace()) {
            var spaceType = spaceLocation.spaceType
            var coactor = DataTypes.ExternalCoactor()
            // Enterprise wins when both are set. With neither set, the coactor goes out with no
            // owner filled in by this code.
            if (spaceType.enterprise != null) {
                coactor.enterprise = spaceType.enterprise
            } else if (spaceType.user != null) {
                coactor.user = spaceType.user
            }
            this.selectExternalCoactor(fragment, coactor, bundle, false)
        }
    }

    override fun selectDepartment(fragment: FragmentStackContext, department: Department?) {
        var option = Bundle()
        // Without a department, the list opens with an empty bundle. The fragment is found by its
        // route path.
        if (department != null) {
            option.putSerializable("department", department)
        }
        val fragmentIntent = FragmentIntent("/app/fragment/DepartmentMemberListFragment")
                .bundle(option)
                .mode(1)
        fragment.openFragment(fragmentIntent)
    }

    override fun selectDepartmentOption(fragment: FragmentStackContext, department: Department, withAnimation: Boolean) {
        var bundle = Bundle()
        // Uses the stored department with the same id when DepartmentService returns one, and
        // falls back to the argument otherwise.
        var targetDepartment = DepartmentService.getInstance(fragment.context).queryById(department.id)
                ?: department
        bundle.putSerializable("department", targetDepartment)
        var fragmentIntent = FragmentIntent(FolderSelectDepartmentSpaceListFragment::class.java)
                .bundle(bundle)
                .mode(1)
        if (!withAnimation) {
            fragmentIntent.noAnimation()
        }
        fragment.openFragment(fragmentIntent)
    }

    override fun selectDepartmentMembers(fragment: FragmentStackContext, department: Department, selectParams: ContactSelectParams, showActionBar: Boolean) {
        var bundle = Bundle()
        // The department is passed as given, with no DepartmentService lookup. showActionBar is
        // stored via putSerializable rather than putBoolean.
        bundle.putSerializable("department", department)
        bundle.putSerializable("contact_select_params", selectParams)
        bundle.putSerializable("showActionBar", showActionBar)
        val fragmentIntent = FragmentIntent("/app/fragment/AllColleagueSelectListFragment")
                .bundle(bundle)
                .mode(1)
        fragment.openFragment(fragmentIntent)
    }

    override fun selectFile(fragment: FragmentStackContext, withAnimation: Boolean) {
        // selectSpace uses this for the collab space; it opens the collab folder picker.
        var fragmentIntent = FragmentIntent(FolderSelectCollabFragment::class.java)
                .mode(1)
        if (!withAnimation) {
            fragmentIntent.noAnimation()
        }
        fragment.openFragment(fragmentIntent)
    }

    override fun selectFileWithArgs(fragment: FragmentStackContext, withAnimation: Boolean, bundle: Bundle?) {
        var fragmentIntent = FragmentIntent(FolderSelectPersonalFragment::class.java)
                .mode(1)
        if (!withAnimation) {
            fragmentIntent.noAnimation()
        }
        // A null bundle leaves the intent without arguments.
        if (bundle != null) {
            fragmentIntent.bundle(bundle)
        }
        fragment.openFragment(fragmentIntent)
    }

    override fun selectExternalCoactor(fragment: FragmentStackContext, coactor: DataTypes.ExternalCoactor, bundle: Bundle, withAnimation: Boolean) {
        // Adds to the caller's bundle, so any keys already in it travel with the coactor.
        bundle.putSerializable("external_coactor", coactor)
        val intent = FragmentIntent(FolderSelectExternalCollabFragment::class.java)
                .bundle(bundle)
                .mode(1)
        if (!withAnimation) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    override fun selectFolder(fragment: FragmentStackContext, folderItem: FolderItem, withAnimation: Boolean) {
        // A fresh bundle holds only the folder, so nothing from selectSpace's bundle is carried
        // into folder selection.
        var bundle = Bundle()
        bundle.putSerializable("ItemInfo", folderItem)
        val fragmentIntent = FragmentIntent(FolderSelectFragment::class.java)
                .bundle(bundle)
                .mode(1)
        if (!withAnimation) {
            fragmentIntent.noAnimation()
        }
        fragment.openFragment(fragmentIntent)
    }

}
