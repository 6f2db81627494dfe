// Stand-in for Minecraft's class of the same name (see README: stubs/), not the real game:
// it draws with Java2D in GUI pixels; an item shows its block's own texture where the pack has
// one of that name, else a plain square.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private static final Map<Item, Optional<BufferedImage>> TEXTURES = new HashMap<>();
    private final Graphics2D graphics;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    /** The stand-in's own: draws into these graphics, already scaled to GUI pixels. */
    public GuiGraphics(Graphics2D graphics) {
        this.graphics = graphics;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(minX, maxX), Math.min(minY, maxY), Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // As in the game, a colour with no alpha bits is drawn opaque.
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (dropShadow) font.draw(graphics, text, x + 1, y + 1, (argb & 0xFCFCFC) >> 2 | argb & 0xFF000000);
        font.draw(graphics, text, x, y, argb);
        return x + font.width(text);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        Optional<BufferedImage> texture = TEXTURES.computeIfAbsent(stack.getItem(), GuiGraphics::loadTexture);
        if (texture.isPresent()) {
            BufferedImage image = texture.get();
            // An animated strip shows its first square frame.
            int frame = Math.min(image.getWidth(), image.getHeight());
            graphics.drawImage(image, x, y, x + 16, y + 16, 0, 0, image.getWidth(), frame, null);
        } else {
            fill(x + 2, y + 2, x + 14, y + 14, 0xFF8B8B8B);
        }
    }

    private static Optional<BufferedImage> loadTexture(Item item) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(item.getBlock());
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager()
                .getResource(new ResourceLocation(id.getNamespace(), "textures/block/" + id.getPath() + ".png"));
        if (resource.isEmpty()) return Optional.empty();
        try (InputStream in = resource.get().open()) {
            return Optional.ofNullable(ImageIO.read(in));
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        Rectangle area = new Rectangle(minX, minY, maxX - minX, maxY - minY);
        if (!scissors.isEmpty()) area = area.intersection(scissors.peek());
        scissors.push(area);
        graphics.setClip(area);
    }

    public void disableScissor() {
        scissors.pop();
        graphics.setClip(scissors.peek());
    }
}
