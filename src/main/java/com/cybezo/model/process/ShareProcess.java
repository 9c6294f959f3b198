package com.cybezo.model.process;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;

/**
 * A share link and who it is shared with.
 */
public class ShareProcess extends Process {
    public BaseItem item;
    public DataTypes.SharedLink share_link;
}
