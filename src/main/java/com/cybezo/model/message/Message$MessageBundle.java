package com.cybezo.model.message;

import java.io.Serializable;

public class Message$MessageBundle implements Serializable {
    private static final long serialVersionUID = 3603042292502196501L;
}
