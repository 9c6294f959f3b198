package com.cybezo.model;

import java.io.Serializable;

/**
 * The error of a failed request: the server's error code and its message.
 */
public class BaseError implements Serializable {
    public String error;
    public String message;
}
