package com.cybezo.io.preview.rx;

import com.cybezo.io.hd.HDUtils;
import com.cybezo.model.item.HDSupport;
import com.cybezo.model.preview.Representation;

public class RxImagePreview extends RxFilePreview {

    @Override
    protected void onGenerated(Representation representation) {
        if (representation.has_originalsize) {
            //标记原图
            HDUtils.INSTANCE.putSupport(new HDSupport(file.getFile_version_key(), file.id));
        } else {
            //防止以后因为放入非压缩图而
            HDUtils.INSTANCE.removeSupport(file.getFile_version_key());
        }
    }


}
