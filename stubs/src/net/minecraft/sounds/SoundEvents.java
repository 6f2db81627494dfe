// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent UI_BUTTON_CLICK =
            SoundEvent.createVariableRangeEvent(new ResourceLocation("minecraft", "ui.button.click"));
}
