/*
 * Hosts two search tabs. The first tab searches the current folder with SpaceSearchFragment and
 * receives this fragment's own arguments. The second searches all folders with FileSearchFragment
 * and receives an empty Bundle.
 */
package com.cybezo.file.search

import android.os.Bundle
import com.cybezo.file.R
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.search.BaseSearchTableFragment

class SpaceSearchTabFragment : BaseSearchTableFragment() {

    private var cache: HashMap<*, *>? = null
    private var spaceLocation: SpaceLocation? = null

    private val currentFolderName: String
        get() = getString(R.string.current_folder)

    override fun getPageTitle(): String {
        return SpaceSearchTabFragment::class.java.simpleName
    }

    override fun getSearchHint(): String {
        return getString(R.string.search_files)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // This runs only when arguments exist, and the "spaceLocation" entry is cast straight
            // to SpaceLocation.
            spaceLocation = it.getSerializable("spaceLocation") as SpaceLocation
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here ties the cache's contents to the view's lifetime rather than the
        // fragment's.
        clearCache()
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun initTabInfos() {
        addTab(currentFolderName, "space_search", SpaceSearchFragment::class.java, arguments)
        addTab(getString(R.string.menu_all_folder), "all_folder_search", FileSearchFragment::class.java, Bundle(), true)
    }
}
