/*
 * Static helpers that close several resources while ignoring failures, and that start an
 * operating-system process from one command string.
 */
package com.mob.commons;

import java.io.Closeable;
import java.io.IOException;

public class CommonUtils {

    public static void closeQuietly(Closeable... closeables) {
        // A null entry is skipped, and any Throwable from close is swallowed, so every later
        // closeable is still closed.
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    public static Process exec(String command) throws IOException {
        return Runtime.getRuntime().exec(command);
    }
}
