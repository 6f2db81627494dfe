package com.telleno.colorflow.platform;

import com.telleno.colorflow.core.ColorflowRuntime;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;

/** Fabric client entrypoint: starts the runtime and binds the key that opens the screen. */
public final class ColorflowClient implements ClientModInitializer {
    /** GLFW key code of K. */
    private static final int DEFAULT_KEY = 75;

    @Override
    public void onInitializeClient() {
        ColorflowRuntime.initialize(new MinecraftPlatform());
        KeyMapping open = KeyBindingHelper.registerKeyBinding(
                new KeyMapping("key.colorflow.open", DEFAULT_KEY, "key.categories.colorflow"));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (open.consumeClick()) {
                // The first open builds the palette; later opens keep it.
                ColorflowRuntime.rescan(false);
                client.setScreen(new ColorflowScreen());
            }
        });
    }
}
