/*
 * Turns the core's drawing calls into Minecraft GuiGraphics calls for one frame. The core gives
 * rectangles as position plus size, and GuiGraphics takes corner pairs, so each fill and clip adds
 * the size to get the far corner. Text and font metrics go to the Font, and item handles are cast
 * back to Item to render as stacks.
 */
package com.telleno.colorflow.platform;

import com.telleno.colorflow.core.ui.BasePainter;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Draws the core's widgets with Minecraft's {@link GuiGraphics}. */
final class GuiGraphicsPainter extends BasePainter {
    private final GuiGraphics graphics;
    private final Font font;

    GuiGraphicsPainter(GuiGraphics graphics, Font font) {
        this.graphics = graphics;
        this.font = font;
    }

    @Override
    public void fill(int x, int y, int width, int height, int argb) {
        // For example, (10, 20, 5, 3) becomes the corners 10,20 and 15,23.
        graphics.fill(x, y, x + width, y + height, argb);
    }

    @Override
    public void text(String value, int x, int y, int argb, boolean shadow) {
        graphics.drawString(font, value, x, y, argb, shadow);
    }

    @Override
    public int textWidth(String value) {
        return font.width(value);
    }

    @Override
    public int fontHeight() {
        return font.lineHeight;
    }

    @Override
    public void item(Object itemHandle, int x, int y) {
        // The handle has to be an Item; it is shown as a stack of one.
        graphics.renderItem(new ItemStack((Item) itemHandle), x, y);
    }

    @Override
    public void pushClip(int x, int y, int width, int height) {
        // Each pushClip needs a matching popClip, as the text field does around its text.
        graphics.enableScissor(x, y, x + width, y + height);
    }

    @Override
    public void popClip() {
        graphics.disableScissor();
    }
}
