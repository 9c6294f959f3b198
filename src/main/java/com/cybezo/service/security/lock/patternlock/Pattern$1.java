/*
 * Timer task that moves a Pattern's selection progress from 0 to 1 over 16 runs. It notifies the
 * listener on each run and cancels itself once tick reaches 16.
 */
package com.cybezo.service.security.lock.patternlock;

import java.util.TimerTask;

/**
 * 选中动画：每 20ms 推进一步，16 步后停止
 */
class Pattern$1 extends TimerTask {
    final Pattern pattern;

    Pattern$1(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public void run() {
        pattern.tick++;
        // For example, tick 4 gives 0.25. The min keeps progress at 1 if tick has already passed
        // 16.
        pattern.setProgress(Math.min(1f, pattern.tick / 16f));
        if (pattern.listener != null) {
            pattern.listener.onChanged();
        }
        // The cancel check comes after the listener call, so the final frame at progress 1 is
        // still reported.
        if (pattern.tick >= 16) {
            cancel();
        }
    }
}
