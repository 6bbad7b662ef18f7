/*
 * Computes once, at class load, a ruzhou folder path under external storage.
 */
package com.galvovex.ruzhou.common;

import android.os.Environment;

import java.io.File;

public class AppDirs {
    public static String rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ruzhou";
}
