// Stand-in for the HP mobile print SDK's ImagePrintItem (not served): an image to print.
package com.hp.mss.hpprint.model;

import com.hp.mss.hpprint.model.asset.ImageAsset;

public class ImagePrintItem extends PrintItem {
    public ImagePrintItem(ScaleType scaleType, ImageAsset asset) {
        super(scaleType, asset);
    }
}
