package com.cybezo.service.security.lock.patternlock;

public interface Pattern$PatternInterface {
    public int getSelectColor();

    public int getErrorColor();

    public void onChanged();
}
