package com.cybezo.cv;

/**
 * Lets a host supply its own resource for each ResType instead of the built-in one.
 */
public interface ResReplacement {
    /**
     * @return 替换的资源 id，0 表示使用默认资源
     */
    int getResource(ResType type);
}
