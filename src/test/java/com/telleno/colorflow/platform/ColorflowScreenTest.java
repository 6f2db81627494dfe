/*
 * Drives ColorflowScreen by clicks at fixed points of the panel, so moving a widget in the layout
 * changes the coordinates these tests need. Results are read back through the clipboard (match
 * ids, the gradient list, the hex colour) and through the player's inventory. Creative or
 * survival, and the block the player looks at, are set when each StandInGame is built.
 */
package com.telleno.colorflow.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telleno.colorflow.core.ColorflowRuntime;
import com.telleno.colorflow.core.config.ColorflowConfig;
import com.telleno.colorflow.core.ui.ColorflowUi;
import com.telleno.colorflow.core.ui.Theme;

import java.nio.file.Path;

import net.minecraft.world.entity.player.Inventory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The screen's jobs, with the mouse at the widgets' places on the panel. */
class ColorflowScreenTest {

    @TempDir
    Path gameDir;

    /**
     * byId returns null for an unknown id, so a wrong id here throws a NullPointerException.
     */
    private static String hexOf(String id) {
        return ColorflowRuntime.palette().byId(id).hex();
    }

    private static String firstMatch(StandInGame game) {
        // Only useful in survival or with Shift held; a plain creative click gives the block
        // instead of copying.
        game.click(300, 50); // first match row; in survival this copies the id
        return game.clipboard();
    }

    private static String gradientList(StandInGame game) {
        // The list has one block id per line, start first.
        game.click(270, 215); // Copy list
        return game.clipboard();
    }

    /** Fills the block browser's search and picks its first block. */
    private static void pickInBrowser(StandInGame game, String query, int button) {
        // Focuses the search field, types the query, clicks the first result with the given
        // button, then refocuses and deletes the query so the next call starts from an empty
        // search.
        game.click(20, 48);
        game.type(query);
        game.click(20, 88, button);
        game.click(20, 48);
        game.retype("", query.length());
    }

    @Test
    void aTypedHexRanksTheNearestBlockFirstAndAFilterToggleIsSaved() throws Exception {
        StandInGame game = new StandInGame(gameDir, false, null);
        game.open();
        game.typeHex(hexOf("gemstones:ruby_block"));
        // A block's own colour ranks that block first.
        assertEquals("gemstones:ruby_block", firstMatch(game));

        game.click(120, 180); // Vanilla
        assertTrue(firstMatch(game).startsWith("minecraft:"));
        // The toggle is written to the config at once, while the screen is still open.
        assertTrue(ColorflowConfig.load(gameDir.resolve("config")).vanillaOnly);
    }

    @Test
    void hexGoesThroughTheClipboard() throws Exception {
        StandInGame game = new StandInGame(gameDir, true, null);
        game.open();
        game.click(20, 200); // Copy hex
        // With an empty config folder the screen starts from #4EA1FF.
        assertEquals("#4EA1FF", game.clipboard());

        game.minecraft.keyboardHandler.setClipboard("ff123456");
        game.click(95, 200); // Paste
        // As in ColorMathTest, an eight-digit value keeps only its last six digits.
        assertEquals("#123456", game.colour());

        game.minecraft.keyboardHandler.setClipboard("#ABCDEF");
        game.key(86, StandInGame.CTRL);
        assertEquals("#ABCDEF", game.colour());

        game.minecraft.keyboardHandler.setClipboard("no colour");
        game.key(86, StandInGame.CTRL);
        game.click(95, 200);
        // Text that is not a colour leaves the colour as it was, by Ctrl+V and by the Paste button
        // alike.
        assertEquals("#ABCDEF", game.colour());
    }

    @Test
    void theEyedropperTakesTheTargetedBlocksColour() throws Exception {
        StandInGame looking = new StandInGame(gameDir, true, "minecraft:lime_concrete");
        looking.open();
        looking.click(165, 200);
        // With a targeted block, the eyedropper takes that block's palette colour.
        assertEquals(hexOf("minecraft:lime_concrete"), looking.colour());

        StandInGame notLooking = new StandInGame(gameDir, true, null);
        notLooking.open();
        String before = notLooking.colour();
        notLooking.click(165, 200);
        // With no targeted block, the eyedropper does nothing.
        assertEquals(before, notLooking.colour());
    }

    @Test
    void clickingAMatchGivesTheBlockInCreativeAndCopiesItsIdInSurvival() throws Exception {
        StandInGame creative = new StandInGame(gameDir, true, null);
        creative.open();
        creative.typeHex(hexOf("minecraft:red_wool"));
        creative.click(300, 50);
        // In creative a plain click puts the block into hotbar slot 0.
        assertEquals("minecraft:red_wool", creative.minecraft.player.getInventory().getItem(0).getItem().toString());

        StandInGame survival = new StandInGame(gameDir, false, null);
        survival.open();
        survival.typeHex(hexOf("minecraft:red_wool"));
        assertEquals("minecraft:red_wool", firstMatch(survival));
        // In survival the inventory stays empty.
        assertTrue(survival.minecraft.player.getInventory().getItem(0).isEmpty());

        // A right click makes the match the gradient start.
        survival.click(300, 50, 1);
        survival.click(345, 10); // Gradient tab
        pickInBrowser(survival, "ruby", 0);
        String list = gradientList(survival);
        // Once the right click has set the start, a left-click pick in the browser becomes the
        // end.
        assertTrue(list.startsWith("minecraft:red_wool\n") && list.endsWith("\ngemstones:ruby_block"), list);
    }

    @Test
    void theGradientIsBuiltFromTheBrowserAndFillsTheHotbarInCreativeOnly() throws Exception {
        StandInGame game = new StandInGame(gameDir, true, null);
        game.open();
        game.click(345, 10);
        pickInBrowser(game, "white_concrete", 0);
        pickInBrowser(game, "blue_wool", 1);

        for (int i = 0; i < 8; i++) game.click(385, 93); // Steps -
        // Repeated Steps minus stops at 3 entries and Steps plus at 9, the same bounds
        // GradientSolverTest sets on solve.
        assertEquals(3, gradientList(game).split("\n").length);
        for (int i = 0; i < 8; i++) game.click(433, 93); // Steps +
        String[] steps = gradientList(game).split("\n");
        assertEquals(9, steps.length);
        assertEquals("minecraft:white_concrete", steps[0]);
        assertEquals("minecraft:blue_wool", steps[8]);

        game.click(360, 215); // Swap ends
        String[] swapped = gradientList(game).split("\n");
        assertEquals("minecraft:blue_wool", swapped[0]);
        assertEquals("minecraft:white_concrete", swapped[8]);

        game.click(270, 190); // Fill hotbar
        Inventory inventory = game.minecraft.player.getInventory();
        // Fill hotbar puts the swapped gradient into slots 0 to 8 in list order.
        for (int slot = 0; slot < 9; slot++) assertEquals(swapped[slot], inventory.getItem(slot).getItem().toString());

        StandInGame survival = new StandInGame(gameDir, false, null);
        survival.open();
        survival.click(345, 10);
        pickInBrowser(survival, "white_concrete", 0);
        pickInBrowser(survival, "blue_wool", 0);
        survival.click(270, 190);
        // In survival Fill hotbar gives nothing, though the gradient is still built and can be
        // copied.
        for (int slot = 0; slot < 9; slot++) assertTrue(survival.minecraft.player.getInventory().getItem(slot).isEmpty());
        assertNotEquals("", gradientList(survival));
    }

    @Test
    void shiftClickOnAMatchCopiesItsIdAndGivesNothing() throws Exception {
        StandInGame game = new StandInGame(gameDir, true, null);
        game.open();
        game.typeHex(hexOf("minecraft:red_wool"));
        // keyPress is called directly so Shift stays down during the click; StandInGame.key would
        // press and release it at once.
        game.minecraft.keyboardHandler.keyPress(0L, 340, 0, 1, 1); // Shift down
        game.click(300, 50);
        game.minecraft.keyboardHandler.keyPress(0L, 340, 0, 0, 0);
        assertEquals("minecraft:red_wool", game.clipboard());
        assertTrue(game.minecraft.player.getInventory().getItem(0).isEmpty());
    }

    @Test
    void anAnimatedStripIsLeftOutOfTheClosestBlocks() throws Exception {
        StandInGame game = new StandInGame(gameDir, false, null);
        game.open();
        // The scan marks magma_block animated and stone not; the default filter then keeps magma
        // out of the matches even for its own colour.
        assertTrue(ColorflowRuntime.palette().byId("minecraft:magma_block").animated);
        assertFalse(ColorflowRuntime.palette().byId("minecraft:stone").animated);
        game.typeHex(hexOf("minecraft:magma_block"));
        assertNotEquals("minecraft:magma_block", firstMatch(game));
    }

    @Test
    void aFilterToggleOnOneTabChangesTheOther() throws Exception {
        StandInGame game = new StandInGame(gameDir, false, null);
        game.open();
        game.click(120, 180); // Match tab: Vanilla on
        game.click(345, 10);
        // The Gradient tab's Vanilla toggle shows on: drawn in the accent colour.
        int left = (game.minecraft.guiWidth - ColorflowUi.WIDTH) / 2;
        int top = (game.minecraft.guiHeight - ColorflowUi.HEIGHT) / 2;
        assertEquals(Theme.ACCENT_DIM, game.render().getRGB((left + 95) * 2, (top + 64) * 2));

        game.click(100, 68); // Gradient tab: Vanilla off
        game.click(265, 10);
        game.typeHex(hexOf("gemstones:ruby_block"));
        game.click(345, 10);
        game.click(100, 68); // Gradient tab: Vanilla on again
        game.key(258, 0); // Tab back to the matches
        // The Vanilla setting from the Gradient tab governs the Match tab's results too, so both
        // tabs share one filter.
        assertTrue(firstMatch(game).startsWith("minecraft:"));
    }
}
