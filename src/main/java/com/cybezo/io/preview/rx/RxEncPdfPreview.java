package com.cybezo.io.preview.rx;

import com.cybezo.model.coredata.EncryptRepretationService;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.preview.Representation;

public class RxEncPdfPreview extends RxFilePreview {


    @Override
    protected void onGenerated(Representation representation) {
        EncryptRepretationService.replace(new EncryptRepretation(file.getFile_version_key(), representation.password));
    }
}
