/*
 * Holds the ordered list of scanned pages that the scan fragments share, and switches the one
 * fragment container between the scan, edit and corner-adjust pages. bind must be called with a
 * FragmentManager and container id before any show method, because each of them reads those two
 * fields. Adding or removing a page, or changing auto-scan, marks the object changed and notifies
 * observers with a string tag naming what changed. Resource ids come from
 * DocumentScan.resReplacement when it yields a positive id, and otherwise from this module's own
 * strings.
 */
package com.cybezo.cv;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.cv.fragment.DotModifyFragment;
import com.cybezo.cv.fragment.EditFragment;
import com.cybezo.cv.fragment.ScanFragment;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.work.ImageOperatePool;
import com.cybezo.scan.R;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ScanDataManager extends Observable implements ResReplacement {
    /**
     * A copy-on-write list, so other threads can iterate pages while pages are added or removed
     * without a ConcurrentModificationException. getScanInfos hands out this live list, not a
     * copy.
     */
    private final CopyOnWriteArrayList<ScanInfo> scanInfos;
    private FragmentManager fragmentManager;
    @IdRes
    private int containerId;
    /**
     * Set to true by showScanInfo when it leaves a corner-adjust page by popping the back stack.
     * Nothing in this class resets it.
     */
    public boolean dotModifyPending = false;
    private boolean autoScan = false;
    private ImageOperatePool imageOperatePool;

    public ScanDataManager() {
        this(false);
    }

    public ScanDataManager(boolean autoScan) {
        this.autoScan = autoScan;
        scanInfos = new CopyOnWriteArrayList<>();
        imageOperatePool = new ImageOperatePool();
    }


    @Override
    public int getResource(ResType type) {
        // An external replacement wins when it returns a positive id, and 0 or less means no
        // override. For example, if it returns 0 for string_cancel, the switch below yields
        // R.string.cancel.
        int id = DocumentScan.resReplacement == null ? 0 : DocumentScan.resReplacement.getResource(type);
        if (id > 0) {
            return id;
        }
        switch (type) {
            case string_cancel:
                return R.string.cancel;
            case string_identifying:
                return R.string.identifying;
            case string_scanning:
                return R.string.scanning;
            case string_max_page_tip:
                return R.string.max_page_tip;
            case string_crop:
                return R.string.crop;
            case string_optimize:
                return R.string.optimize;
            case string_restore:
                return R.string.restore;
            case string_rotate:
                return R.string.rotate;
            case string_delete:
                return R.string.delete;
            case string_complete:
                return R.string.complete;
            case string_edit_over:
                return R.string.edit_over;
            case string_generating:
                return R.string.generating;
            case string_pdf_name:
                return R.string.pdf_name;
            case string_auto_scan:
                return R.string.auto_scan;
            case string_mode_auto:
                return R.string.current_mode_is_auto;
            case string_mode_manual:
                return R.string.current_mode_is_manual;
            // Types with no built-in string fall back to id, which is 0 or negative at this point.
            default:
                return id;
        }
    }

    public int indexOfScanInfo(ScanInfo o) {
        return scanInfos.indexOf(o);
    }

    public ScanInfo getScanInfo(int index) {
        // Throws IndexOutOfBoundsException for an index outside the current list.
        return scanInfos.get(index);
    }

    public List<ScanInfo> getScanInfos() {
        return scanInfos;
    }

    /**
     * Must run before showScanInfo, showDotModifyPage, showScanPage or showEditPage, which all use
     * these fields.
     */
    public void bind(FragmentManager fm, @IdRes int containerId) {
        this.fragmentManager = fm;
        this.containerId = containerId;
    }

    public void setAutoScan(boolean autoScan) {
        this.autoScan = autoScan;
        // setChanged is required, or notifyObservers does nothing.
        setChanged();
        notifyObservers("auto_scan_changed");
    }

    public ScanInfo getLastScanInfo() {
        // Returns null on an empty list rather than throwing.
        return scanInfos.isEmpty() ? null : scanInfos.get(scanInfos.size() - 1);
    }

    public void removeScanInfo(int index) {
        // Later pages shift down by one, so indices captured earlier, such as fragment INDEX
        // arguments, may now point at a different page.
        scanInfos.remove(index);
        setChanged();
        notifyObservers("scan_info_changed");
    }

    public void addScanInfo(ScanInfo info) {
        scanInfos.add(info);
        setChanged();
        notifyObservers("scan_info_changed");
    }

    public int getScanInfoCount() {
        return scanInfos.size();
    }

    public void showScanInfo(ScanInfo scanInfo) {
        // If an edit or corner-adjust page is on top, pop back to whatever lies below instead of
        // building a new ScanFragment. In that case scanInfo is not used.
        Fragment f = fragmentManager.findFragmentById(containerId);
        if (f instanceof EditFragment || f instanceof DotModifyFragment) {
            if (f instanceof DotModifyFragment) {
                dotModifyPending = true;
            }
            fragmentManager.popBackStack();
            return;
        }
        fragmentManager.beginTransaction()
                .replace(containerId, ScanFragment.newInstance(scanInfo))
                .commit();
    }

    public void showDotModifyPage(ScanInfo info) {
        List<ScanInfo> infos = getScanInfos();
        boolean isAdjusting = false;
        int k = -1;
        // The index falls back to the last page when info is null or not in the list. For example,
        // with 3 pages and an unknown info, k becomes 2. An empty list leaves k at -1.
        if (info != null) {
            k = infos.indexOf(info);
            isAdjusting = info.getFlagged();
        }
        if (k < 0) {
            k = infos.size() - 1;
        }
        // Flagged pages, which DotModifyFragment treats as fresh camera captures, get pop
        // animations and a back-stack entry, so back returns to the previous page. Unflagged pages
        // simply replace the current fragment.
        FragmentTransaction transaction = isAdjusting ? fragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.activity_fade_in,
                        R.anim.activity_fade_out,
                        R.anim.activity_fade_in,
                        R.anim.activity_fade_out)
                .replace(containerId, DotModifyFragment.newInstance(k))
                .addToBackStack(null) : fragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.activity_fade_in,
                        R.anim.activity_fade_out)
                .replace(containerId, DotModifyFragment.newInstance(k));
        transaction.commit();
    }

    public boolean isAutoScan() {
        return autoScan;
    }

    public void showScanPage() {
        Fragment f = fragmentManager.findFragmentById(containerId);
        // Same pop-or-replace rule as showScanInfo, but without setting dotModifyPending.
        if (f instanceof EditFragment || f instanceof DotModifyFragment) {
            fragmentManager.popBackStack();
            return;
        }
        fragmentManager.beginTransaction().replace(containerId, new ScanFragment()).commit();
    }

    public void showEditPage(ScanInfo scanInfo) {
        List<ScanInfo> infos = getScanInfos();
        int k = -1;
        if (scanInfo != null) {
            k = infos.indexOf(scanInfo);
        }
        // Same fallback as showDotModifyPage: a null or unknown page opens the last page.
        if (k < 0) {
            k = infos.size() - 1;
        }
        Fragment f = fragmentManager.findFragmentById(containerId);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Coming from a corner-adjust page uses a plain fade and no back-stack entry. Any other
        // source slides in and is back-stacked, so a later popBackStack returns to it.
        if (f instanceof DotModifyFragment) {
            transaction.setCustomAnimations(
                    R.anim.activity_fade_in,
                    R.anim.activity_fade_out
            );
        } else {
            transaction.setCustomAnimations(
                    R.anim.slide_right_in,
                    R.anim.slide_left_out,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
            );
            transaction.addToBackStack(null);
        }
        transaction.replace(containerId, EditFragment.newInstance(k)).commit();
    }

    /**
     * The pool is created once in the constructor and shared by every caller.
     */
    public ImageOperatePool getImageOperatePool() {
        return imageOperatePool;
    }
}
