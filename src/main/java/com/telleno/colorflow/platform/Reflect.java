package com.telleno.colorflow.platform;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection that answers null instead of throwing. */
final class Reflect {

    private Reflect() {
    }

    /** The named field of {@code owner}, made accessible; null where there is none. */
    static Field field(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** The call's result; null where the call fails. */
    static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
