/*
 * One shared instance turns a progress fraction into a whole percent and logs it, with the title
 * or message, at info level.
 */
package com.galvovex.ruzhou.common.reminder;

import com.galvovex.newaircloudCommon.log.LogUtils;

/**
 * With no screen here, it logs each update.
 */
public class ProgressReminder {
    private static final ProgressReminder ourInstance = new ProgressReminder();

    public static ProgressReminder getInstance() {
        return ourInstance;
    }

    public void updateTitle(String title, float progress) {
        // The cast truncates, so 0.999 logs 99% and only 1.0 reaches 100%.
        LogUtils.info("ProgressReminder", title + " " + (int) (progress * 100) + "%");
    }

    public void updateMessage(String message, float progress) {
        LogUtils.info("ProgressReminder", message + " " + (int) (progress * 100) + "%");
    }
}
