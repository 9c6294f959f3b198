package com.cybezo.base.framework.dataObtainer;

/**
 * 可交给 {@link MultiObtainer} 调度的数据获取者
 */
public interface ObtainerRegisterable {
    void execute(boolean fromLibrary, boolean fromNetwork);
}
