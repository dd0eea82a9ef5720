/*
 * Writes one debug-level line to the Android log under the given tag.
 */
package com.mintegral.msdk.base.utils;

import android.util.Log;

public final class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
