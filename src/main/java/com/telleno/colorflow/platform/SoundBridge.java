/*
 * Plays the UI button click sound through the client's sound manager. The sound constant and the
 * forUI factory are both looked up by reflection, once, when the class loads. Either lookup yields
 * null if it fails, and playClick then does nothing.
 */
package com.telleno.colorflow.platform;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

final class SoundBridge {
    private static final Object CLICK_SOUND = resolveClickSound();
    /**
     * This field must stay declared after CLICK_SOUND. Static fields initialize in order, and
     * resolveForUi reads CLICK_SOUND, so swapping the two would always leave this null.
     */
    private static final Method FOR_UI = resolveForUi();

    private SoundBridge() {
    }

    static void playClick() {
        Minecraft minecraft = Minecraft.getInstance();
        // If any piece is missing, the click quietly does nothing instead of throwing.
        if (minecraft.getSoundManager() == null || FOR_UI == null || CLICK_SOUND == null) {
            return;
        }

        Object instance = Reflect.invoke(FOR_UI, null, CLICK_SOUND, 1.0F);
        // A null or other-typed result fails this check, so nothing plays.
        if (instance instanceof SimpleSoundInstance) {
            minecraft.getSoundManager().play((SimpleSoundInstance) instance);
        }
    }

    private static Object resolveClickSound() {
        Field field = Reflect.field(SoundEvents.class, "UI_BUTTON_CLICK");
        if (field == null) {
            return null;
        }
        try {
            // The field is static, so the receiver passed is null.
            return field.get(null);
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }

    // Finds the public forUI(sound, float) factory whose first parameter accepts the click sound.
    private static Method resolveForUi() {
        if (CLICK_SOUND == null) {
            return null;
        }
        for (Method method : SimpleSoundInstance.class.getMethods()) {
            if (!method.getName().equals("forUI") || method.getParameterCount() != 2) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (!parameters[0].isInstance(CLICK_SOUND) || parameters[1] != float.class) {
                continue;
            }
            method.setAccessible(true);
            return method;
        }
        return null;
    }
}
