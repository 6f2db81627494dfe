package com.telleno.colorflow.platform;

import com.telleno.colorflow.core.ColorflowRuntime;
import com.telleno.colorflow.core.ui.ColorflowUi;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;

/** The mod on the stand-in game and stubs/pack, driven as a player would, without a window. */
final class StandInGame {
    static final Path PACK = Path.of("stubs", "pack");
    static final int KEY_K = 75;
    static final int KEY_ESCAPE = 256;
    static final int KEY_BACKSPACE = 259;
    static final int CTRL = 2;

    final Minecraft minecraft;

    StandInGame(Path gameDirectory, boolean creative, String targetedBlock) throws Exception {
        minecraft = Main.start(PACK, gameDirectory, creative, targetedBlock);
    }

    /** Presses the mod's key, lets the game tick, and waits for the palette scan. */
    ColorflowScreen open() throws InterruptedException {
        key(KEY_K, 0);
        minecraft.tick();
        for (int i = 0; i < 1000 && ColorflowRuntime.isScanning(); i++) Thread.sleep(10);
        minecraft.tick();
        return (ColorflowScreen) minecraft.screen;
    }

    void key(int keyCode, int modifiers) {
        minecraft.keyboardHandler.keyPress(0L, keyCode, 0, 1, modifiers);
        minecraft.keyboardHandler.keyPress(0L, keyCode, 0, 0, modifiers);
    }

    void type(String text) {
        for (char c : text.toCharArray()) minecraft.keyboardHandler.charTyped(0L, c, 0);
    }

    /** A click at a point of the panel, relative to its top-left corner. */
    void click(int x, int y, int button) {
        double screenX = (minecraft.guiWidth - ColorflowUi.WIDTH) / 2 + x;
        double screenY = (minecraft.guiHeight - ColorflowUi.HEIGHT) / 2 + y;
        minecraft.screen.mouseClicked(screenX, screenY, button);
        minecraft.screen.mouseReleased(screenX, screenY, button);
        minecraft.tick();
    }

    void click(int x, int y) {
        click(x, y, 0);
    }

    /** Replaces the focused field's text. */
    void retype(String text, int oldLength) {
        for (int i = 0; i < oldLength; i++) key(KEY_BACKSPACE, 0);
        type(text);
        minecraft.tick();
    }

    /** Types a colour into the hex field, in place of its seven characters. */
    void typeHex(String hex) {
        click(170, 105);
        retype(hex, 7);
    }

    String clipboard() {
        return minecraft.keyboardHandler.getClipboard();
    }

    /** The colour on the panel, as Ctrl+C copies it. */
    String colour() {
        key(67, CTRL);
        return clipboard();
    }

    BufferedImage render() {
        BufferedImage image = new BufferedImage(minecraft.guiWidth * 2, minecraft.guiHeight * 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.scale(2, 2);
        minecraft.screen.render(new GuiGraphics(graphics), 0, 0, 0f);
        graphics.dispose();
        return image;
    }
}
