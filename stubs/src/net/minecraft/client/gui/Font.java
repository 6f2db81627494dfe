// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// a Java2D font in GUI pixels.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    public final int lineHeight = 9;
    private final FontMetrics metrics;

    public Font() {
        Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = graphics.getFontMetrics(AWT_FONT);
        graphics.dispose();
    }

    public int width(String text) {
        return metrics.stringWidth(text);
    }

    void draw(Graphics2D graphics, String text, int x, int y, int argb) {
        graphics.setFont(AWT_FONT);
        graphics.setColor(new java.awt.Color(argb, true));
        graphics.drawString(text, x, y + metrics.getAscent());
    }
}
