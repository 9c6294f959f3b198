// Stand-in for the HP mobile print SDK's PDFPrintItem (not served): a PDF document to print.
package com.hp.mss.hpprint.model;

import com.hp.mss.hpprint.model.asset.PDFAsset;

public class PDFPrintItem extends PrintItem {
    public PDFPrintItem(ScaleType scaleType, PDFAsset asset) {
        super(scaleType, asset);
    }
}
