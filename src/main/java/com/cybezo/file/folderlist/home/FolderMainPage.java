/*
 * Home page fragment that assembles its child section fragments into one mixed recycler view once
 * the user's contact info is available. On lazy load it reads the contact from settings. If the
 * contact is missing, it shows a loading state and polls every 300 ms until one appears.
 * buildPages chooses and orders the sections from that user info, and pull-to-refresh reloads the
 * whole mixed view. The action-bar title opens a go-to dropdown and flips its arrow icon while the
 * dropdown is open.
 */
package com.cybezo.file.folderlist.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.widget.mixedlist.FragmentMixedManager;
import com.cybezo.widget.mixedlist.MixedRecyclerView;
import com.cybezo.widget.mixedlist.MixedRefreshStateListener;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

/**
 * home page
 */

public class FolderMainPage extends BaseFragment {

    CustomRefreshLayout refreshLayout;
    MixedRecyclerView recyclerView;
    private PageContainer pageContainer;

    private void scheduleContactLoad() {
        pageContainer.setIsLoading(true);
        refreshLayout.setVisibility(View.VISIBLE);
        // The same Runnable re-posts itself every 300 ms for as long as no contact is stored, so
        // polling ends only when buildPages runs.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                UserInfo info = SettingProvider.getContact(getContext());
                if (info == null) {
                    postDelayed2(this, 300);
                } else {
                    buildPages(info);
                }
            }
        }, 300);
    }

    private void buildPages(@NonNull UserInfo info) {
        pageContainer.setIsLoading(false);
        refreshLayout.setVisibility(View.VISIBLE);
        // Fragments appear in the list in the order they are added here.
        FragmentMixedManager buildManager = new FragmentMixedManager(getChildFragmentManager());
        buildManager.addFragment(HomeSearchFragment.class, "tag_search");
        buildManager.addFragment(HomeUploadFragment.class, "tag_upload");
        buildManager.addFragment(HomeDividerFragment.class, "tag_divider_1");
        String title;
        String tag;
        // Personal users get an all-files title, and other users get a company-files title.
        if (info.isPersonal_user()) {
            tag = "tag_title_all_file";
            title = getString(R.string.menu_all_folder);
        } else {
            tag = "tag_title_my_company_file";
            title = getString(R.string.menu_drop_my_company_files);
        }
        buildManager.addFragment(HomeTitleFragment.class, tag, HomeTitleFragment.createArguments(title, null));
        // This flag decides whether the personal and collaboration section sits before or after
        // the department list; exactly one of the two addFragment calls runs.
        boolean before = info.isDisplay_personal_files_before_departments();
        if (before) {
            buildManager.addFragment(HomePersonalAndCollabFragment.class, "tag_title_personal_and_collaboration");
        }
        //非个人用户
        if (!info.isPersonal_user() && info.getSpaceDepartmentStatus() != EnterpriseInfo.SPACE_DEPARTMENT_GONE) {
            buildManager.addFragment(FolderMainDepartmentDataFragment.class, "tag_my_company_folder");
        }

        if (!before) {
            buildManager.addFragment(HomePersonalAndCollabFragment.class, "tag_title_personal_and_collaboration");
        }

        String preTag = "tag_external";
        if (!info.isPersonal_user()) {
            buildManager.addFragment(HomeDividerFragment.class, "tag_divider_3");
            // The fourth argument names tag_external, the tag of the external fragment added next.
            buildManager.addFragment(HomeTitleFragment.class, "tag_title_external", HomeTitleFragment.createArguments(getString(R.string.external_collab_files), null), preTag);
        }
        buildManager.addFragment(HomeExternalFragment.class, "tag_external");
        // Personal users add this divider with a null preTag, while other users pass tag_external.
        if (info.isPersonal_user()) {
            preTag = null;
        }
        buildManager.addFragment(HomeDividerFragment.class, "tag_divider_4", null, preTag);
        buildManager.addFragment(HomeOtherItemFragment.class, "tag_other_items");
        buildManager.addFragment(HomeDividerFragment.class, "tag_divider_5");

        // The mixed view must be set up with the manager before reload starts loading the child
        // fragments.
        recyclerView.setup(buildManager);
        recyclerView.reload();
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.folder_home_page_new, null);
        refreshLayout = (CustomRefreshLayout) root.findViewById(R.id.refresh_layout);
        recyclerView = (MixedRecyclerView) root.findViewById(R.id.list);
        pageContainer = (PageContainer) root.findViewById(R.id.page_content);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads every section, and the spinner is cleared in
                // onRefreshFinished.
                refreshLayout.setRefreshing(true);
                recyclerView.reload();
            }
        });

        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        recyclerView.setMixedRefreshStateListener(new MixedRefreshStateListener() {
            @Override
            public void onRefreshing(boolean refreshing) {
            }

            @Override
            public void onRefreshFinished(boolean finished) {
                // The spinner is hidden 100 ms after the mixed view reports that refreshing has
                // finished.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 100);
            }

            @Override
            public void onLoadMoreFinished(boolean hasMore) {
            }
        });
        return root;
    }

    @Override
    public void onActionLayoutCreated(final ActionLayoutManager layoutManager) {
        if (layoutManager != null) {
            layoutManager.setParams(ActionLayoutManager.Params.builder()
                    .title(getString(R.string.File))
                    .titleIcon(R.drawable.vector_arrow_down)
                    .titleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The arrow points up while the dropdown is open and is set back to
                            // down in onDismiss.
                            layoutManager.setTitleIcon(R.drawable.vector_arrow_up);
                            AnalysisManager.trackEvent(getContext(), EventType.Click_FolderMain_OpenGoto);
                            DropdownMenuMaker.getInstance().showGoToPage(baseActivity, getFragmentManager(), layoutManager.getTitleView(), null, new OptionDialog.OnDialogStateChangeListener() {
                                @Override
                                public void onShow() {

                                }

                                @Override
                                public void onDismiss() {
                                    layoutManager.setTitleIcon(R.drawable.vector_arrow_down);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    })
                    .backVisible(false).build());
        }
    }

    @Override
    public void onLoadData(boolean lazyLoad, Bundle savedInstanceState) {
        super.onLoadData(lazyLoad, savedInstanceState);
        // Pages are built only on a lazy load; the contact is read from settings first, and
        // polling starts only if it is missing.
        if (lazyLoad) {
            UserInfo info = SettingProvider.getContact(getContext());
            if (info == null) {
                scheduleContactLoad();
            } else {
                buildPages(info);
            }
        }
    }

    @Override
    protected String getPageTitle() {
        return FolderMainPage.class.getSimpleName();
    }
}
