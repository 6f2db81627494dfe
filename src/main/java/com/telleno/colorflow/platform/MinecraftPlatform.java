/*
 * Gives the core access to the running Minecraft client, with Item objects passed around as opaque
 * handles. listBlocks lists every registered block with its item and map colour. readResource and
 * decodeImage turn resource-pack files into ARGB pixel arrays. fillHotbar and giveBlock place
 * stacks only in creative mode, updating the local inventory and sending a creative slot packet.
 * pickTargetedBlockColor looks the block under the crosshair up in the runtime's palette and falls
 * back to its map colour. The other methods hand clipboard, chat status, sound, key state, config
 * folder and translation to the client.
 */
package com.telleno.colorflow.platform;

import com.telleno.colorflow.core.ColorflowRuntime;
import com.telleno.colorflow.core.data.BlockEntry;
import com.telleno.colorflow.core.platform.Platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** The core's {@link Platform} on the running Minecraft client. */
final class MinecraftPlatform implements Platform {

    @Override
    public List<RawBlock> listBlocks() {
        List<RawBlock> blocks = new ArrayList<>();
        // Walks the block registry, so blocks added by other mods are listed too.
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            // The id is split into namespace and path; a block without a map colour gets -1.
            blocks.add(new RawBlock(id.getNamespace(), id.getPath(), block.asItem(), mapColor(block)));
        }
        return blocks;
    }

    @Override
    public byte[] readResource(String namespace, String path) {
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager()
                .getResource(new ResourceLocation(namespace, path));
        // A missing resource and a failed read both give null, and the stream is closed either
        // way.
        if (resource.isEmpty()) return null;
        try (InputStream in = resource.get().open()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public Image decodeImage(byte[] data) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            // ImageIO.read returns null when no installed reader recognises the data.
            if (image == null) return null;
            int width = image.getWidth();
            int height = image.getHeight();
            // getRGB returns ARGB ints row by row, with the scan width equal to the image width.
            return new Image(width, height, image.getRGB(0, 0, width, height, null, 0, width));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean fillHotbar(List<Object> items) {
        // Outside creative mode nothing changes and false is returned. Item i goes to hot bar slot
        // i for at most 9 items; extra items are ignored, and slots past the list keep what they
        // held.
        if (!canGiveItems()) return false;
        for (int slot = 0; slot < Math.min(9, items.size()); slot++) {
            give(new ItemStack((Item) items.get(slot)), slot);
        }
        return true;
    }

    @Override
    public boolean giveBlock(Object handle) {
        if (!canGiveItems()) return false;
        // Replaces whatever is in the currently selected hot bar slot.
        give(new ItemStack((Item) handle), Minecraft.getInstance().player.getInventory().selected);
        return true;
    }

    /** Puts the stack in a hot bar slot and tells the server, as creative mode's pick block does. */
    private static void give(ItemStack stack, int slot) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player.getInventory().setItem(slot, stack);
        // Hot bar slot n is slot 36 + n in the player's inventory menu, the numbering the creative
        // slot packet uses.
        minecraft.gameMode.handleCreativeModeItemAdd(stack, 36 + slot);
    }

    @Override
    public boolean canGiveItems() {
        Minecraft minecraft = Minecraft.getInstance();
        // Items can only be given with a player and a game mode present, and only in creative.
        return minecraft.player != null && minecraft.gameMode != null && minecraft.player.isCreative();
    }

    @Override
    public void setClipboard(String text) {
        Minecraft.getInstance().keyboardHandler.setClipboard(text);
    }

    @Override
    public String getClipboard() {
        return Minecraft.getInstance().keyboardHandler.getClipboard();
    }

    @Override
    public void status(String message) {
        Minecraft minecraft = Minecraft.getInstance();
        // The true flag shows the message above the hot bar instead of in chat; with no player,
        // nothing is shown.
        if (minecraft.player != null) minecraft.player.displayClientMessage(Component.literal(message), true);
    }

    @Override
    public void playClick() {
        SoundBridge.playClick();
    }

    @Override
    public boolean isShiftDown() {
        return Screen.hasShiftDown();
    }

    @Override
    public int pickTargetedBlockColor() {
        Minecraft minecraft = Minecraft.getInstance();
        // A null hit result fails the instanceof test, so a missing target, a miss or a missing
        // level each give -1.
        if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK
                || minecraft.level == null) {
            return -1;
        }
        Block block = minecraft.level.getBlockState(hit.getBlockPos()).getBlock();
        // Looks the block up by its namespaced id string; the palette's colour wins over the map
        // colour.
        BlockEntry entry = ColorflowRuntime.palette().byId(BuiltInRegistries.BLOCK.getKey(block).toString());
        return entry != null ? entry.rgb : mapColor(block);
    }

    private static int mapColor(Block block) {
        MapColor color = block.defaultMapColor();
        // MapColor.NONE means the block has no map colour, which becomes -1; other colours give
        // their 0xRRGGBB value.
        return color == MapColor.NONE ? -1 : color.col;
    }

    @Override
    public String localizedName(Object handle) {
        // The localized name comes from a stack of one of the item.
        return new ItemStack((Item) handle).getHoverName().getString();
    }

    @Override
    public Path configDir() {
        // The config folder inside the game directory.
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config");
    }

    @Override
    public String translate(String key) {
        return I18n.get(key);
    }
}
