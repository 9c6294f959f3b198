package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.item.EncryptRepretation;

public class EncryptRepretationService {

    public static EncryptRepretation query(String fingerprint) {
        return CoreData.a().b(EncryptRepretation.class).queryByKey(fingerprint);
    }

    public static void replace(EncryptRepretation encryptRepretation) {
        CoreData.a().b(EncryptRepretation.class).replace(encryptRepretation);
    }
}
