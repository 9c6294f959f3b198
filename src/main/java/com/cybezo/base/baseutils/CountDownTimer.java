package com.cybezo.base.baseutils;

/**
 * 倒计时：开始后每隔 countDownInterval 回调 onTick，到 millisInFuture 时回调 onFinish
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
