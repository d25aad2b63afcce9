/*
 * Stand-in for the desugar runtime's ThrowableExtension, which the Android build tools (D8/desugar)
 * put into an APK, written for this project: printStackTrace prints the throwable's stack trace.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
