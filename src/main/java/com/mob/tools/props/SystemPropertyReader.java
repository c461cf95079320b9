/*
 * Lazily created singleton that reads Android system properties by reflecting on the platform
 * SystemProperties class, and gives null instead of throwing when the class or the call is
 * unavailable.
 */
package com.mob.tools.props;

import android.content.Context;

import com.mob.tools.utils.ReflectHelper;

public class SystemPropertyReader {
    private static SystemPropertyReader instance;
    private final Class properties = ReflectHelper.importClassNoThrow("android.os.SystemProperties", null);

    public static synchronized SystemPropertyReader getInstance(Context context) {
        if (instance == null) {
            instance = new SystemPropertyReader();
        }
        return instance;
    }

    public String get(String key) {
        // One String argument selects the one-argument get; if the class failed to load,
        // properties is null, findMethod finds nothing and the result is null.
        return ReflectHelper.invokeStaticMethodNoThrow(properties, "get", null, key);
    }
}
