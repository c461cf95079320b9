/*
 * Reflection helpers that load a class by name and call a static or instance method chosen at run
 * time from the runtime types of the arguments, giving a default instead of throwing. Each call
 * resolves through findMethod, which walks the class chain and asks match for a public method
 * whose name, arity and parameter types accept the arguments.
 */
package com.mob.tools.utils;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectHelper {

    public static Class importClassNoThrow(String className, Class defaultValue) {
        try {
            // Class.forName also initializes the class; any failure, a missing class included,
            // gives defaultValue.
            return Class.forName(className);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static <T> T invokeStaticMethodNoThrow(Class clazz, String methodName, T defaultValue, Object... args) {
        try {
            // A null clazz leaves findMethod nothing to search, and null args make match throw on
            // args.length; both give defaultValue. The cast to T is unchecked, so a result of the
            // wrong type fails at the caller, not here.
            return (T) findMethod(clazz, methodName, args).invoke(null, args);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static <T> T invokeInstanceMethodNoThrow(Object receiver, String methodName, Object... args) {
        try {
            // Null args become an empty array, so only a no-argument method can match; a null
            // receiver throws at getClass and gives null.
            Object[] params = args == null ? new Object[0] : args;
            return (T) findMethod(receiver.getClass(), methodName, params).invoke(receiver, params);
        } catch (Throwable t) {
            return null;
        }
    }

    // looks only in public classes and interfaces, whose methods can be called on any receiver
    private static Method findMethod(Class<?> clazz, String name, Object[] args) throws NoSuchMethodException {
        // The first class in the chain with a match wins, and each class is tried before its own
        // interfaces, so a method found on a subclass hides one on a superclass.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Method m = Modifier.isPublic(c.getModifiers()) ? match(c, name, args) : null;
            // Only the direct interfaces of each class are asked, and only while nothing has
            // matched yet at this level.
            for (Class<?> i : c.getInterfaces()) {
                if (m == null && Modifier.isPublic(i.getModifiers())) {
                    m = match(i, name, args);
                }
            }
            if (m != null) {
                return m;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Method match(Class<?> c, String name, Object[] args) {
        for (Method m : c.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // Each argument is checked against its parameter: null fits any reference type but no
            // primitive, and a value must be an instance of the parameter type after wrapping, so
            // an Integer fits an int. Example: the single argument "ro.x" fits get(String) but not
            // get(String, String), whose arity is 2.
            boolean accepts = m.getName().equals(name) && types.length == args.length;
            for (int i = 0; accepts && i < types.length; i++) {
                accepts = args[i] == null ? !types[i].isPrimitive()
                        : MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i]);
            }
            // getMethods returns methods in no fixed order, so when two overloads both accept the
            // arguments, either may be chosen.
            if (accepts) {
                return m;
            }
        }
        return null;
    }
}
