// Stand-in for the HP mobile print SDK's PrintJobData (not served): the items of one print job.
package com.hp.mss.hpprint.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PrintJobData {
    private final List<PrintItem> printItems = new ArrayList<>();

    public PrintJobData(Context context, PrintItem defaultItem) {
        printItems.add(defaultItem);
    }

    public void addPrintItem(PrintItem item) {
        if (!printItems.contains(item)) {
            printItems.add(item);
        }
    }

    public List<PrintItem> getPrintItems() {
        return printItems;
    }
}
