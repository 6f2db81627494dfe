/*
 * Hosts the ColorflowUi panel as a Minecraft screen and passes the screen's events on to it. The
 * ui is built with the platform and the screen's base close action, and init hands it the current
 * size. Each frame wraps the frame's GuiGraphics in a fresh painter, renders the ui, then draws
 * tooltips last so they sit on top. Closing goes through ui.close, which saves and then calls the
 * base close action. The game keeps running underneath.
 */
package com.telleno.colorflow.platform;

import com.telleno.colorflow.core.ColorflowRuntime;
import com.telleno.colorflow.core.ui.ColorflowUi;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Shows the {@link ColorflowUi} panel and hands it the screen's input. */
public final class ColorflowScreen extends Screen {
    private final ColorflowUi ui;

    public ColorflowScreen() {
        super(Component.literal("Colorflow"));
        // The ui's close action leaves the screen; Esc reaches it through onClose.
        this.ui = new ColorflowUi(ColorflowRuntime.platform(), super::onClose);
    }

    @Override
    protected void init() {
        // Minecraft calls init when the screen opens and again when the window is resized, so the
        // ui always gets the current size.
        ui.init(width, height);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A new painter each frame, because the GuiGraphics it wraps is only valid for this frame.
        GuiGraphicsPainter painter = new GuiGraphicsPainter(graphics, font);
        painter.setScreenSize(width, height);
        ui.render(painter, mouseX, mouseY, partialTick);
        painter.drawTooltips();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return ui.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The drag deltas are dropped; widgets read only the absolute pointer position.
        return ui.mouseDragged(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        ui.mouseReleased(mouseX, mouseY, button);
        // Every release is reported as handled, so a widget always ends its drag.
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return ui.mouseScrolled(mouseX, mouseY, delta);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The ui gets first refusal; only an unhandled key, such as Esc, reaches Screen's own
        // handling, which leads to onClose.
        return ui.keyPressed(keyCode, modifiers) || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Modifiers are dropped; widgets get only the character.
        return ui.charTyped(codePoint);
    }

    @Override
    public void tick() {
        ui.tick();
    }

    @Override
    public void onClose() {
        // Saves the config, then leaves the screen through the close action.
        ui.close();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the panel is open.
        return false;
    }
}
