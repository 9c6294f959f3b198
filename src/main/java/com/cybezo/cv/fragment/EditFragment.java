/*
 * Edit page for the scanned pages held by the activity's ScanDataManager, shown in a ViewPager
 * with one ImagePreviewFragment per page. The hosting activity must implement ScanDataInterface;
 * onCreate takes the data manager from it, and every later step reads and changes pages through
 * that manager. Each button click changes the ScanInfo of the current page, refreshes its preview
 * fragment, and then updates the title and optimize labels through updateViews. Complete copies
 * the page list and writes the PDF on a background thread, reporting progress, errors and the
 * output path back to the activity on the UI thread.
 */
package com.cybezo.cv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.FileUtils;
import com.cybezo.cv.tools.PdfUtils;
import com.cybezo.scan.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 编辑页：逐页调整选区、优化、旋转、删除，完成后生成 pdf
 */
public class EditFragment extends BaseScanFragment {
    private ScanDataInterface dataInterface;
    private ScanDataManager dataManager;
    private ViewPager pager;
    private FragmentStatePagerAdapter adapter;
    private TextView titleView;
    private TextView optimizeView;

    /**
     * k is the page index to open first; it is stored under "INDEX" and read in onCreateView to
     * select the starting page.
     */
    public static Fragment newInstance(int k) {
        EditFragment fragment = new EditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", k);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException when the host activity does not implement
        // ScanDataInterface.
        dataInterface = (ScanDataInterface) getActivity();
        dataManager = dataInterface.getScanDataManager();
    }

    /**
     * Resolves a replaceable string through the data manager, so a host can swap the text shown.
     */
    private String getText(ResType type) {
        return getString(dataManager.getResource(type));
    }

    @Override
    public boolean handleBackPress() {
        // Back goes to the scan page instead of leaving the screen, and returning true marks the
        // press as handled.
        dataManager.showScanPage();
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit, container, false);
        titleView = (TextView) rootView.findViewById(R.id.title);
        optimizeView = (TextView) rootView.findViewById(R.id.optimize);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // Pages are read straight from the data manager, so the count and content always follow
        // its current list.
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImagePreviewFragment.newInstance(dataManager.getScanInfo(position));
            }

            @Override
            public int getCount() {
                return dataManager.getScanInfoCount();
            }

            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so after a delete the later pages show their new ScanInfo instead of stale
            // fragments.
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViews();
            }
        });
        // Jumps without animation; the updateViews call at the end of this method sets the labels
        // for the starting page.
        pager.setCurrentItem(getArguments().getInt("INDEX"), false);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int id = v.getId();
                // The current page's info is read once, before the branch, so every action works
                // on the page the user is looking at.
                ScanInfo info = dataManager.getScanInfo(pager.getCurrentItem());
                if (id == R.id.cancel) {
                    getActivity().onBackPressed();
                } else if (id == R.id.crop) {
                    dataManager.showDotModifyPage(info);
                } else if (id == R.id.optimize) {
                    // Toggles between the optimized and the restored image; updateViews then flips
                    // the label, showing restore while crop is enabled and optimize while it is
                    // not.
                    info.setCropEnabled(!info.getCropEnabled());
                    // currentPage returns the live fragment, so the preview redraws in place
                    // instead of being rebuilt.
                    currentPage().setScanInfo(info);
                    updateViews();
                } else if (id == R.id.rotate) {
                    // Rotation steps 90 degrees clockwise and wraps: 270 + 90 = 360, and 360 % 360
                    // = 0.
                    info.setRotation((info.getRotation().getValue() + 90) % 360);
                    currentPage().applyOrientation(info);
                } else if (id == R.id.delete) {
                    dataManager.removeScanInfo(pager.getCurrentItem());
                    // With no pages left there is nothing to edit, so the scan page is shown and
                    // the return skips updateViews, which would read a page that no longer exists.
                    if (dataManager.getScanInfoCount() == 0) {
                        dataManager.showScanPage();
                        return;
                    }
                    // Rebuilds all pages (see getItemPosition) before updateViews reads the
                    // current index and the new count.
                    adapter.notifyDataSetChanged();
                    updateViews();
                } else if (id == R.id.complete) {
                    generatePdf();
                }
            }
        };
        // Each row pairs a button id with its replaceable label; optimize has 0, which keeps the
        // layout text, because updateViews sets that label from the current page.
        int[][] actions = {
                {R.id.cancel, dataManager.getResource(ResType.string_cancel)},
                {R.id.crop, dataManager.getResource(ResType.string_crop)},
                {R.id.rotate, dataManager.getResource(ResType.string_rotate)},
                {R.id.delete, dataManager.getResource(ResType.string_delete)},
                {R.id.complete, dataManager.getResource(ResType.string_edit_over)},
                {R.id.optimize, 0}};
        for (int[] action : actions) {
            TextView view = (TextView) rootView.findViewById(action[0]);
            if (action[1] != 0) {
                view.setText(action[1]);
            }
            view.setOnClickListener(clickListener);
        }
        updateViews();
        return rootView;
    }

    private ImagePreviewFragment currentPage() {
        // instantiateItem returns the fragment the adapter already holds for that position instead
        // of creating a new one.
        return (ImagePreviewFragment) adapter.instantiateItem(pager, pager.getCurrentItem());
    }

    private void updateViews() {
        int index = pager.getCurrentItem();
        // The title shows a 1-based position: index 0 of 3 pages reads "1/3".
        titleView.setText((index + 1) + "/" + dataManager.getScanInfoCount());
        ScanInfo info = dataManager.getScanInfo(index);
        optimizeView.setText(getText(info.getCropEnabled() ? ResType.string_restore : ResType.string_optimize));
    }

    private void generatePdf() {
        dataInterface.onStateChanged(true, getText(ResType.string_generating));
        // Copied so that edits to the manager's list on the UI thread cannot change the pages
        // being written.
        final List<ScanInfo> infos = new ArrayList<>(dataManager.getScanInfos());
        final Context context = getActivity().getApplicationContext();
        // The yyyyMMddHHmmss timestamp names the PDF folder and fills the string_pdf_name format;
        // Locale.US keeps its digits ASCII.
        final String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        final File pdf = new File(FileUtils.getPdfDir(context, date), getString(dataManager.getResource(ResType.string_pdf_name), date) + ".pdf");
        // Captured now so the background thread can post its result back to the UI thread.
        final View rootView = getView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                // Any exception from createPdf is caught and passed on, so the generating state is
                // always cleared afterwards.
                try {
                    PdfUtils.createPdf(infos, pdf);
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The busy state is cleared first, then exactly one of onError or
                        // onPathChanged is called.
                        dataInterface.onStateChanged(false, null);
                        if (result != null) {
                            dataInterface.onError(result);
                        } else {
                            dataInterface.onPathChanged(pdf.getAbsolutePath());
                        }
                    }
                });
            }
        }).start();
    }
}
