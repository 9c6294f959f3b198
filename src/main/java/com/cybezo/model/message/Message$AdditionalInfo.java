package com.cybezo.model.message;

import java.io.Serializable;

public class Message$AdditionalInfo implements Serializable {
    private static final long serialVersionUID = 282939657719301555L;
    public long review_owner_id;
}
