package com.telleno.colorflow.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telleno.colorflow.core.ColorflowRuntime;
import com.telleno.colorflow.core.color.ColorMath;
import com.telleno.colorflow.core.config.ColorflowConfig;
import com.telleno.colorflow.core.data.BlockEntry;
import com.telleno.colorflow.core.data.BlockPalette;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColorflowClientTest {

    /**
     * JUnit gives each test a new empty folder, so one test's saved config never reaches another.
     */
    @TempDir
    Path gameDir;

    @Test
    void theKeyOpensTheScreenAndTheScanFillsThePalette() throws Exception {
        StandInGame game = new StandInGame(gameDir, true, null);
        assertNotNull(game.open());
        BlockPalette palette = ColorflowRuntime.palette();

        BufferedImage stone = ImageIO.read(StandInGame.PACK.resolve("assets/minecraft/textures/block/stone.png").toFile());
        int grey = 0;
        // Expected grey is the mean red channel over the 256 pixels of the 16 by 16 texture; the
        // scanned colour may differ by up to 2.
        for (int argb : stone.getRGB(0, 0, 16, 16, null, 0, 16)) grey += ColorMath.red(argb);
        assertEquals(grey / 256.0, ColorMath.red(palette.byId("minecraft:stone").rgb), 2.0);

        BlockEntry grass = palette.byId("minecraft:grass_block");
        assertTrue(grass.tinted);
        assertTrue(ColorMath.green(grass.rgb) > ColorMath.red(grass.rgb) && ColorMath.green(grass.rgb) > ColorMath.blue(grass.rgb));
        assertEquals(BlockEntry.Shape.SLAB, palette.byId("minecraft:stone_slab").shape);
        assertEquals(BlockEntry.Shape.STAIRS, palette.byId("minecraft:oak_stairs").shape);
        assertEquals(BlockEntry.Shape.FULL, palette.byId("minecraft:oak_log").shape);
        // Air has no palette entry, and mod namespaces from the pack are listed.
        assertNull(palette.byId("minecraft:air"));
        assertTrue(palette.namespaces().contains("gemstones"));
        assertNotNull(game.render());
    }

    @Test
    void escSavesTheConfigAndANewScreenStartsFromTheSavedColour() throws Exception {
        StandInGame game = new StandInGame(gameDir, true, null);
        game.open();
        game.typeHex("#9B1140");
        game.key(StandInGame.KEY_ESCAPE, 0);
        assertNull(game.minecraft.screen);
        // The colour is checked by reading the saved file again, not the screen's state.
        assertEquals(0x9B1140, ColorflowConfig.load(gameDir.resolve("config")).lastColor);

        StandInGame restarted = new StandInGame(gameDir, true, null);
        restarted.open();
        assertEquals("#9B1140", restarted.colour());
    }
}
