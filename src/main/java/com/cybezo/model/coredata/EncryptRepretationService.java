/*
 * Static helpers that read and write EncryptRepretation rows keyed by a fingerprint string;
 * replace passes the object to the DAO's replace.
 */
package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.item.EncryptRepretation;

public class EncryptRepretationService {

    public static EncryptRepretation query(String fingerprint) {
        return CoreData.getInstance().getDao(EncryptRepretation.class).queryByKey(fingerprint);
    }

    public static void replace(EncryptRepretation encryptRepretation) {
        CoreData.getInstance().getDao(EncryptRepretation.class).replace(encryptRepretation);
    }
}
