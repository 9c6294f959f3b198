// Stand-in for the HP mobile print SDK's print item (com.hp.mss.hpprint.model.PrintItem, not served): one asset to print.
package com.hp.mss.hpprint.model;

public abstract class PrintItem {
    public enum ScaleType {
        CENTER
    }

    final ScaleType scaleType;
    final Object asset;

    PrintItem(ScaleType scaleType, Object asset) {
        this.scaleType = scaleType;
        this.asset = asset;
    }

    public Object getAsset() {
        return asset;
    }
}
