package com.cytalin.face.idcardcaptorsdk;

public final class R {
    public static final class raw {
        public static final int cytalin_face_model = 2131623938;
    }
}
