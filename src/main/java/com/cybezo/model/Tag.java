package com.cybezo.model;

import java.io.Serializable;

/**
 * A label of an item; {@code highlighted} when it matched a search.
 */
public class Tag implements Serializable {
    public String name;
    public boolean highlighted;
}
