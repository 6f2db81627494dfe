/*
 * Builds and drives the Colorflow panel: it lays out widgets around a centred panel, keeps one
 * current colour as 24-bit RGB plus a separate hue, saturation and value, and sends every widget
 * callback through setColor or the refresh methods. Widget fields stay null until init runs, so
 * init must come before render, input or tick; the constructor calls setColor before any widget
 * exists, which is why syncInputs and the refresh methods check for null. Closest-match lookups
 * are deferred: setColor only marks them dirty, and tick recomputes them. The gradient tab keeps a
 * start and end block, and refreshGradient rebuilds the solved list, its ideal colours and its
 * average error from them.
 */
package com.telleno.colorflow.core.ui;

import com.telleno.colorflow.core.ColorflowRuntime;
import com.telleno.colorflow.core.color.ColorMath;
import com.telleno.colorflow.core.config.ColorflowConfig;
import com.telleno.colorflow.core.data.BlockEntry;
import com.telleno.colorflow.core.data.BlockPalette;
import com.telleno.colorflow.core.data.GradientSolver;
import com.telleno.colorflow.core.platform.Platform;
import com.telleno.colorflow.core.ui.widget.BlockGrid;
import com.telleno.colorflow.core.ui.widget.Button;
import com.telleno.colorflow.core.ui.widget.ChannelSlider;
import com.telleno.colorflow.core.ui.widget.HueBar;
import com.telleno.colorflow.core.ui.widget.MatchList;
import com.telleno.colorflow.core.ui.widget.SaturationValueField;
import com.telleno.colorflow.core.ui.widget.TextField;
import com.telleno.colorflow.core.ui.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole Colorflow panel, drawn through the {@link Painter} abstraction.
 *
 * <p>Layout: a fixed 456x276 panel with a header bar, a live colour preview, an HSV picker,
 * two tabs (Match / Gradient) and a status footer. Keyboard: you can tab/type/paste hex
 * codes while the screen is open.</p>
 */
public final class ColorflowUi {
    /**
     * Panel size in pixels; init centres it with these, and every widget and painted element is
     * placed at offsets from left and top.
     */
    public static final int WIDTH = 456;
    public static final int HEIGHT = 276;

    /**
     * Selects which widget list activeWidgets returns and which tab body render draws.
     */
    private enum Tab {
        MATCH("Match"),
        GRADIENT("Gradient");

        final String label;

        Tab(String label) {
            this.label = label;
        }
    }

    /**
     * Source of clipboard, translation, item giving, eyedropper, click sound and modifier state.
     */
    private final Platform platform;
    /**
     * Shared runtime config; the toggles, step buttons and setColor write into it, and it is saved
     * on toggles, step changes and close.
     */
    private final ColorflowConfig config;

    // screen placement (top-left corner, recomputed in init)
    private int left;
    /**
     * Top-left corner of the panel; init sets both from the screen size, and the build and render
     * methods read them.
     */
    private int top;

    // state
    private int color;
    /**
     * Kept separately from color rather than always derived from it, because a grey has no usable
     * hue; setColor leaves this unchanged when saturation is near zero, so the picker keeps its
     * position.
     */
    private float hue;
    private float saturation;
    private float value;
    private Tab tab = Tab.MATCH;

    // widgets
    private final List<Widget> matchWidgets = new ArrayList<>();
    private final List<Widget> gradientWidgets = new ArrayList<>();
    private final List<Widget> headerWidgets = new ArrayList<>();
    /**
     * Widgets are created in init and recreated on every init call; until then these fields are
     * null.
     */
    private SaturationValueField svField;
    private HueBar hueBar;
    private TextField hexField;
    private ChannelSlider redSlider;
    private ChannelSlider greenSlider;
    private ChannelSlider blueSlider;
    private MatchList matchList;
    private Button fullBlocksToggle;
    private Button vanillaToggle;
    private Button tintedToggle;
    private TextField searchField;
    private BlockGrid blockGrid;
    private Button gradientFullToggle;
    private Button gradientVanillaToggle;
    private Button gradientNoTintToggle;
    private Button matchTabButton;
    private Button gradientTabButton;

    /**
     * Gradient end points. The usual order is start first, then end; a new start clears the end.
     */
    private BlockEntry gradientFrom;
    private BlockEntry gradientTo;
    /**
     * Solved gradient blocks in order; empty unless both end points are set.
     */
    private List<BlockEntry> gradient = new ArrayList<>();
    /**
     * Target colours for each solved cell, created with gradient.size(), so renderGradientTab can
     * index it by the same position.
     */
    private int[] gradientIdeal = new int[0];
    /**
     * Average deviation of the solved gradient; 0.0 when the gradient is empty.
     */
    private double gradientError;

    /**
     * Footer message set by flash; it is shown only while the current time is before statusUntil.
     */
    private String status = "";
    private long statusUntil;
    /**
     * Set by setColor so that rapid input, such as a drag, does not run a palette search per
     * event; tick clears it and does a single refreshMatches.
     */
    private boolean matchesDirty;

    private final Runnable closeAction;

    /**
     * Restores the last colour before any widget exists; syncInputs skips the null widgets, and
     * init later clears the dirty flag that this call sets.
     */
    public ColorflowUi(Platform platform, Runnable closeAction) {
        this.platform = platform;
        this.config = ColorflowRuntime.config();
        this.closeAction = closeAction;
        // Routes UiText lookups to the platform's translate function before any label is built.
        UiText.bind(key -> platform.translate(key));
        // Both flags are true so hue, saturation and value are derived from the stored RGB value.
        setColor(config.lastColor, true, true);
    }

    // ------------------------------------------------------------------
    // (re)building
    // ------------------------------------------------------------------

    public void init(int screenWidth, int screenHeight) {
        // Centres the panel with integer division; on an 854x480 screen, left = (854-456)/2 = 199
        // and top = (480-276)/2 = 102. A screen smaller than the panel gives negative offsets.
        left = (screenWidth - WIDTH) / 2;
        top = (screenHeight - HEIGHT) / 2;
        // All three lists are cleared and refilled, so a resize replaces every widget. The tab
        // field is not reset, so the selected tab survives the rebuild.
        headerWidgets.clear();
        matchWidgets.clear();
        gradientWidgets.clear();
        buildHeader();
        buildMatchTab();
        buildGradientTab();
        // Matches are computed right away and the dirty flag is cleared, so the first tick does
        // not repeat the search.
        refreshMatches();
        matchesDirty = false;
        refreshGradient();
    }

    private void buildHeader() {
        // Tab buttons sit in the header's right side at left+256 and left+336; their selection
        // mirrors the current tab because they are recreated on every init.
        matchTabButton = new Button(left + WIDTH - 200, top + 5, 76, 16, UiText.t("colorflow.ui.match", "Match"), () -> switchTab(Tab.MATCH))
                .toggle(true);
        gradientTabButton = new Button(left + WIDTH - 120, top + 5, 84, 16, UiText.t("colorflow.ui.gradient", "Gradient"), () -> switchTab(Tab.GRADIENT))
                .toggle(true);
        matchTabButton.setSelected(tab == Tab.MATCH);
        gradientTabButton.setSelected(tab == Tab.GRADIENT);
        // Close goes through close(), so the config is saved before the close callback runs.
        Button close = new Button(left + WIDTH - 28, top + 5, 20, 16, "\u2715", this::close)
                .tooltip(UiText.t("colorflow.ui.close", "Close (Esc)"));
        headerWidgets.add(matchTabButton);
        headerWidgets.add(gradientTabButton);
        headerWidgets.add(close);
    }

    private void buildMatchTab() {
        int areaX = left + 12;
        int areaY = top + 42;
        // Saturation and value come straight from the field, and RGB is rebuilt from them and the
        // current hue. syncHsv is false so the HSV state is not recomputed from rounded RGB, which
        // would make the picker drift while dragging.
        svField = new SaturationValueField(areaX, areaY, 124, 122, (s, v) -> {
            saturation = s;
            this.value = v;
            setColor(ColorMath.hsvToRgb(hue, s, v), false, true);
        });
        // Same flow as the field above, but only the hue changes; saturation and value are reused
        // as they are.
        hueBar = new HueBar(areaX + 131, areaY, 12, 122, h -> {
            hue = h;
            setColor(ColorMath.hsvToRgb(h, saturation, value), false, true);
        });

        int rightX = areaX + 154;
        // Accepts only '#' and hex digits, up to nine characters, with clipboard access routed to
        // the platform.
        hexField = new TextField(rightX, areaY + 58, 112, 16)
                .placeholder("#RRGGBB")
                .maxLength(9)
                .filter(c -> c == '#' || Character.digit(c, 16) >= 0)
                .clipboard(new TextField.ClipboardBridge() {
                    @Override
                    public String get() {
                        return platform.getClipboard();
                    }

                    @Override
                    public void set(String text) {
                        platform.setClipboard(text);
                    }
                })
                .onChange(v -> {
                    // A negative parse result means the text is not a colour; the field is flagged
                    // invalid only when it is non-empty. A valid colour is applied with syncHex
                    // false, so the text being typed is not overwritten.
                    int parsed = ColorMath.parseHex(v);
                    hexField.setInvalid(parsed < 0 && !v.isEmpty());
                    if (parsed >= 0) {
                        setColor(parsed, true, false);
                    }
                });

        // Each slider replaces one channel of the current colour and keeps the other two; HSV is
        // re-derived so the picker follows the slider.
        redSlider = new ChannelSlider(rightX, areaY + 80, 112, 14, "R",
                v -> setColor(ColorMath.pack(v, ColorMath.green(color), ColorMath.blue(color)), true, true));
        greenSlider = new ChannelSlider(rightX, areaY + 96, 112, 14, "G",
                v -> setColor(ColorMath.pack(ColorMath.red(color), v, ColorMath.blue(color)), true, true));
        blueSlider = new ChannelSlider(rightX, areaY + 112, 112, 14, "B",
                v -> setColor(ColorMath.pack(ColorMath.red(color), ColorMath.green(color), v), true, true));

        // right column: match list
        int listX = left + WIDTH - 168;
        int listY = top + 42;
        matchList = new MatchList(listX, listY, 156, 162, this::onMatchClicked);
        // Both full-block toggles go through setFullBlocks, which keeps this one and its
        // gradient-tab twin in step.
        fullBlocksToggle = new Button(areaX, top + HEIGHT - 102, 96, 16, UiText.t("colorflow.ui.full_blocks", "Full blocks only"), () ->
                setFullBlocks(!config.fullBlocksOnly))
                .toggle(true)
                .tooltip(UiText.t("colorflow.ui.full_blocks_tip", "Only 1x1x1 solid blocks"));
        fullBlocksToggle.setSelected(config.fullBlocksOnly);
        // Flips the shared vanilla flag, mirrors it onto the gradient tab's twin, saves, and
        // refreshes matches, the block grid and the gradient. The twin is created later in
        // buildGradientTab, but this lambda runs only on a click, after init has built both.
        vanillaToggle = new Button(areaX + 100, top + HEIGHT - 102, 64, 16, UiText.t("colorflow.ui.vanilla", "Vanilla"), () -> {
            config.vanillaOnly = !config.vanillaOnly;
            vanillaToggle.setSelected(config.vanillaOnly);
            gradientVanillaToggle.setSelected(config.vanillaOnly);
            config.save();
            refreshMatches();
            refreshBlockGrid();
            refreshGradient();
        }).toggle(true).tooltip(UiText.t("colorflow.ui.vanilla_tip", "Hide modded blocks"));
        vanillaToggle.setSelected(config.vanillaOnly);
        // Same pattern as the vanilla toggle, for the tinted-block flag and its "No tint" twin.
        tintedToggle = new Button(areaX + 168, top + HEIGHT - 102, 98, 16, UiText.t("colorflow.ui.hide_tinted", "Hide tinted"), () -> {
            config.excludeTinted = !config.excludeTinted;
            tintedToggle.setSelected(config.excludeTinted);
            gradientNoTintToggle.setSelected(config.excludeTinted);
            config.save();
            refreshMatches();
            refreshBlockGrid();
            refreshGradient();
        }).toggle(true).tooltip(UiText.t("colorflow.ui.hide_tinted_tip", "Hide biome tinted blocks (grass, leaves…)"));
        tintedToggle.setSelected(config.excludeTinted);

        // clipboard / eyedropper row
        Button copyHex = new Button(areaX, top + HEIGHT - 80, 74, 16, UiText.t("colorflow.ui.copy_hex", "Copy hex"), () -> {
            platform.setClipboard(ColorMath.toHex(color));
            flash(UiText.t("colorflow.ui.flash_copied_hex", "Copied %s").formatted(ColorMath.toHex(color)));
        });
        Button pasteHex = new Button(areaX + 78, top + HEIGHT - 80, 62, 16, UiText.t("colorflow.ui.paste", "Paste"), () -> {
            // A negative parse result means the clipboard holds no hex colour; otherwise the
            // colour is applied and the HSV state and hex field are synced.
            int parsed = ColorMath.parseHex(platform.getClipboard());
            if (parsed >= 0) {
                setColor(parsed, true, true);
                flash(UiText.t("colorflow.ui.flash_pasted", "Pasted %s").formatted(ColorMath.toHex(parsed)));
            } else {
                flash(UiText.t("colorflow.ui.flash_no_hex", "Clipboard has no hex colour"));
            }
        });
        Button eyedropper = new Button(areaX + 144, top + HEIGHT - 80, 74, 16, UiText.t("colorflow.ui.eyedropper", "Eyedropper"), () -> {
            // A negative result is reported as "look at a block first"; any other value becomes
            // the current colour.
            int picked = platform.pickTargetedBlockColor();
            if (picked >= 0) {
                setColor(picked, true, true);
                flash(UiText.t("colorflow.ui.flash_picked", "Picked %s from the world").formatted(ColorMath.toHex(picked)));
            } else {
                flash(UiText.t("colorflow.ui.flash_look", "Look at a block first"));
            }
        }).tooltip(UiText.t("colorflow.ui.eyedropper_tip", "Sample the block you are looking at"));
        Button toGradient = new Button(areaX + 222, top + HEIGHT - 80, 44, 16, UiText.t("colorflow.ui.to_gradient", "→ Grad"), () -> {
            // Sends the closest block under the current filter to the gradient. If a start exists
            // and the end is empty, the block becomes the end; otherwise it starts a new pair and
            // clears the end. When there is no match, nothing happens.
            BlockEntry best = ColorflowRuntime.palette().closest(color, config.toFilter());
            if (best != null) {
                if (gradientFrom != null && gradientTo == null) {
                    gradientTo = best;
                } else {
                    gradientFrom = best;
                    gradientTo = null;
                }
                refreshGradient();
                // The gradient is refreshed before the switch so the tab shows the new result at
                // once.
                switchTab(Tab.GRADIENT);
            }
        }).tooltip(UiText.t("colorflow.ui.to_gradient_tip", "Send the best match to the gradient tab"));

        // List order is drawing order and also input order, since mouseClicked and mouseScrolled
        // stop at the first widget that handles the event.
        matchWidgets.add(svField);
        matchWidgets.add(hueBar);
        matchWidgets.add(hexField);
        matchWidgets.add(redSlider);
        matchWidgets.add(greenSlider);
        matchWidgets.add(blueSlider);
        matchWidgets.add(matchList);
        matchWidgets.add(fullBlocksToggle);
        matchWidgets.add(vanillaToggle);
        matchWidgets.add(tintedToggle);
        matchWidgets.add(copyHex);
        matchWidgets.add(pasteHex);
        matchWidgets.add(eyedropper);
        matchWidgets.add(toGradient);
        // Pushes the current colour into the newly created inputs, which do not exist when the
        // constructor first calls setColor.
        syncInputs(true, true);
    }

    private void buildGradientTab() {
        int x = left + 12;
        int y = top + 42;
        int browserWidth = 240;

        // Each edit re-runs the palette search for the grid.
        searchField = new TextField(x, y, browserWidth, 16)
                .placeholder(UiText.t("colorflow.ui.search_placeholder", "Search blocks…  (terracotta, concrete, wool…)"))
                .maxLength(48)
                .onChange(v -> refreshBlockGrid());
        gradientFullToggle = new Button(x, y + 20, 76, 14, UiText.t("colorflow.ui.full_blocks_short", "Full blocks"), () ->
                setFullBlocks(!config.fullBlocksOnly))
                .toggle(true)
                .tooltip(UiText.t("colorflow.ui.full_blocks_tip", "Only 1x1x1 solid blocks"));
        gradientFullToggle.setSelected(config.fullBlocksOnly);
        gradientVanillaToggle = new Button(x + 80, y + 20, 64, 14, UiText.t("colorflow.ui.vanilla", "Vanilla"), () -> {
            config.vanillaOnly = !config.vanillaOnly;
            gradientVanillaToggle.setSelected(config.vanillaOnly);
            vanillaToggle.setSelected(config.vanillaOnly);
            config.save();
            refreshMatches();
            refreshBlockGrid();
            refreshGradient();
        }).toggle(true).tooltip(UiText.t("colorflow.ui.vanilla_tip", "Hide modded blocks"));
        gradientVanillaToggle.setSelected(config.vanillaOnly);
        gradientNoTintToggle = new Button(x + 148, y + 20, 76, 14, UiText.t("colorflow.ui.no_tint", "No tint"), () -> {
            config.excludeTinted = !config.excludeTinted;
            gradientNoTintToggle.setSelected(config.excludeTinted);
            tintedToggle.setSelected(config.excludeTinted);
            config.save();
            refreshMatches();
            refreshBlockGrid();
            refreshGradient();
        }).toggle(true).tooltip(UiText.t("colorflow.ui.no_tint_tip", "Hide biome tinted blocks (grass, leaves…)"));
        gradientNoTintToggle.setSelected(config.excludeTinted);
        // Button 1 sets the end directly. Any other button starts a new pair when no start is set
        // or both ends are set, and completes the pair otherwise; for example, clicking A, then B,
        // then C gives A..B and then C with no end.
        blockGrid = new BlockGrid(x, y + 38, browserWidth, HEIGHT - 124, (entry, button) -> {
            if (button == 1) {
                gradientTo = entry;
            } else {
                if (gradientFrom == null || gradientTo != null) {
                    gradientFrom = entry;
                    gradientTo = null;
                } else {
                    gradientTo = entry;
                }
            }
            refreshGradient();
        });

        // sidebarX is left+262, so sidebarWidth = 456-262-12 = 182 pixels, reaching to 12 pixels
        // from the right edge.
        int sidebarX = left + 262;
        int sidebarWidth = WIDTH - sidebarX + left - 12;
        // Step changes are clamped to the solver's bounds, saved, and the gradient is solved
        // again.
        Button fewer = new Button(sidebarX + 118, top + 88, 16, 14, "-", () -> {
            config.gradientSteps = Math.max(GradientSolver.MIN_STEPS, config.gradientSteps - 1);
            config.save();
            refreshGradient();
        });
        Button more = new Button(sidebarX + 166, top + 88, 16, 14, "+", () -> {
            config.gradientSteps = Math.min(GradientSolver.MAX_STEPS, config.gradientSteps + 1);
            config.save();
            refreshGradient();
        });
        // Passes the solved blocks' handles to the platform in gradient order; a false result is
        // reported as creative mode being required.
        Button fill = new Button(sidebarX, top + HEIGHT - 90, sidebarWidth, 18, UiText.t("colorflow.ui.fill_hotbar", "Fill hotbar"), () -> {
            if (gradient.isEmpty()) {
                flash(UiText.t("colorflow.ui.flash_pick_ends", "Pick a start and an end block first"));
                return;
            }
            List<Object> handles = new ArrayList<>();
            for (BlockEntry entry : gradient) {
                handles.add(entry.handle);
            }
            if (platform.fillHotbar(handles)) {
                flash(UiText.t("colorflow.ui.flash_filled", "Hotbar filled with %d blocks").formatted(handles.size()));
            } else {
                flash(UiText.t("colorflow.ui.flash_creative", "Creative mode is required to fill the hotbar"));
            }
        }).accent(true);
        // Block ids are joined with newlines, and trim drops the trailing newline. Each half-width
        // button is 182/2-3 = 88 pixels wide.
        Button copyList = new Button(sidebarX, top + HEIGHT - 66, sidebarWidth / 2 - 3, 16, UiText.t("colorflow.ui.copy_list", "Copy list"), () -> {
            if (gradient.isEmpty()) {
                flash(UiText.t("colorflow.ui.flash_nothing", "Nothing to copy yet"));
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (BlockEntry entry : gradient) {
                sb.append(entry.id).append('\n');
            }
            platform.setClipboard(sb.toString().trim());
            flash(UiText.t("colorflow.ui.flash_copied", "Copied %d block ids").formatted(gradient.size()));
        });
        // Swaps the two ends; if only one is set, the other becomes null and refreshGradient
        // empties the gradient.
        Button swap = new Button(sidebarX + sidebarWidth / 2 + 3, top + HEIGHT - 66, sidebarWidth / 2 - 3, 16, UiText.t("colorflow.ui.swap_ends", "Swap ends"), () -> {
            BlockEntry tmp = gradientFrom;
            gradientFrom = gradientTo;
            gradientTo = tmp;
            refreshGradient();
        });

        gradientWidgets.add(searchField);
        gradientWidgets.add(gradientFullToggle);
        gradientWidgets.add(gradientVanillaToggle);
        gradientWidgets.add(gradientNoTintToggle);
        gradientWidgets.add(blockGrid);
        gradientWidgets.add(fewer);
        gradientWidgets.add(more);
        gradientWidgets.add(fill);
        gradientWidgets.add(copyList);
        gradientWidgets.add(swap);
        refreshBlockGrid();
    }

    /**
     * Single path for both full-block toggles: it stores and saves the flag, updates whichever
     * toggles exist, then refreshes all three views.
     */
    private void setFullBlocks(boolean enabled) {
        config.fullBlocksOnly = enabled;
        config.save();
        if (fullBlocksToggle != null) {
            fullBlocksToggle.setSelected(enabled);
        }
        if (gradientFullToggle != null) {
            gradientFullToggle.setSelected(enabled);
        }
        refreshMatches();
        refreshBlockGrid();
        refreshGradient();
    }

    // ------------------------------------------------------------------
    // state management
    // ------------------------------------------------------------------

    private void switchTab(Tab newTab) {
        // Entering the gradient tab rebuilds the grid so it reflects the current palette and
        // highlights.
        tab = newTab;
        matchTabButton.setSelected(tab == Tab.MATCH);
        gradientTabButton.setSelected(tab == Tab.GRADIENT);
        if (tab == Tab.GRADIENT) {
            refreshBlockGrid();
        }
    }

    /**
     * Stores the colour without its top byte and records it as the config's last colour. With
     * syncHsvFromRgb, saturation and value are always taken from RGB, but hue only when saturation
     * exceeds 0.001, so pulling a colour to grey and back keeps its hue.
     */
    private void setColor(int rgb, boolean syncHsvFromRgb, boolean syncHexField) {
        color = rgb & 0x00FFFFFF;
        config.lastColor = color;
        if (syncHsvFromRgb) {
            float[] hsv = ColorMath.rgbToHsv(ColorMath.red(color), ColorMath.green(color), ColorMath.blue(color));
            if (hsv[1] > 0.001f) {
                hue = hsv[0];
            }
            saturation = hsv[1];
            value = hsv[2];
        }
        // Every colour change marks matches dirty instead of searching now; tick does the search.
        syncInputs(syncHsvFromRgb, syncHexField);
        matchesDirty = true;
    }

    /**
     * svField's position is reset only when HSV was re-derived, but hue is pushed to both picker
     * widgets every time.
     */
    private void syncInputs(boolean syncHsv, boolean syncHex) {
        if (svField != null && syncHsv) {
            svField.set(hue, saturation, value);
        }
        if (hueBar != null) {
            hueBar.setHue(hue);
        }
        if (svField != null) {
            svField.setHue(hue);
        }
        // Only redSlider is checked because all three sliders are created together in
        // buildMatchTab.
        if (redSlider != null) {
            redSlider.setValue(ColorMath.red(color));
            greenSlider.setValue(ColorMath.green(color));
            blueSlider.setValue(ColorMath.blue(color));
            // Each track spans its channel from 0 to 255 with the other channels fixed; for
            // 0x336699, the red track runs from 0x006699 to 0xFF6699.
            redSlider.setTrack(
                    ColorMath.opaque(ColorMath.pack(0, ColorMath.green(color), ColorMath.blue(color))),
                    ColorMath.opaque(ColorMath.pack(255, ColorMath.green(color), ColorMath.blue(color))));
            greenSlider.setTrack(
                    ColorMath.opaque(ColorMath.pack(ColorMath.red(color), 0, ColorMath.blue(color))),
                    ColorMath.opaque(ColorMath.pack(ColorMath.red(color), 255, ColorMath.blue(color))));
            blueSlider.setTrack(
                    ColorMath.opaque(ColorMath.pack(ColorMath.red(color), ColorMath.green(color), 0)),
                    ColorMath.opaque(ColorMath.pack(ColorMath.red(color), ColorMath.green(color), 255)));
        }
        // Skipped when the change came from the hex field itself, so typing is not replaced by the
        // normalised text.
        if (hexField != null && syncHex) {
            hexField.setValue(ColorMath.toHex(color), false);
            hexField.setInvalid(false);
        }
    }

    /**
     * Asks the palette for the 9 closest blocks under the current filter; an empty palette gives
     * an empty list without a search.
     */
    private void refreshMatches() {
        if (matchList == null) {
            return;
        }
        BlockPalette palette = ColorflowRuntime.palette();
        matchList.setMatches(palette.isEmpty() ? List.of() : palette.closest(color, config.toFilter(), 9));
    }

    /**
     * An absent search field counts as an empty query. Highlights are reapplied because the grid
     * gets a new set of entries.
     */
    private void refreshBlockGrid() {
        if (blockGrid == null) {
            return;
        }
        BlockPalette palette = ColorflowRuntime.palette();
        String query = searchField == null ? "" : searchField.value();
        blockGrid.setEntries(palette.search(query, config.toFilter()));
        blockGrid.setHighlights(gradientFrom, gradientTo);
    }

    /**
     * Either missing end gives an empty gradient. The ideal colours are computed for exactly
     * gradient.size() cells, which keeps the two arrays aligned, and the error is 0.0 when there
     * is nothing to measure.
     */
    private void refreshGradient() {
        if (gradientFrom == null || gradientTo == null) {
            gradient = new ArrayList<>();
        } else {
            gradient = GradientSolver.solve(ColorflowRuntime.palette(), config.toFilter(), gradientFrom, gradientTo, config.gradientSteps);
        }
        gradientIdeal = gradient.isEmpty() ? new int[0] : GradientSolver.idealColors(gradientFrom.rgb, gradientTo.rgb, gradient.size());
        gradientError = gradient.isEmpty() ? 0.0 : GradientSolver.averageError(gradient, gradientFrom.rgb, gradientTo.rgb);
        if (blockGrid != null) {
            blockGrid.setHighlights(gradientFrom, gradientTo);
        }
    }

    /**
     * Button 1 makes the match the gradient start and clears the end. Other clicks give the block
     * unless shift is held; when giving fails, the id is copied instead. Shift always copies the
     * id.
     */
    private void onMatchClicked(BlockPalette.Match match, int button) {
        if (button == 1) {
            gradientFrom = match.entry;
            gradientTo = null;
            refreshGradient();
            flash(UiText.t("colorflow.ui.flash_grad_start", "Gradient start: %s").formatted(match.entry.displayName));
            return;
        }
        boolean shiftHeld = platform.isShiftDown();
        if (!shiftHeld) {
            if (platform.giveBlock(match.entry.handle)) {
                flash(UiText.t("colorflow.ui.flash_gave", "Gave %s").formatted(match.entry.displayName));
            } else {
                platform.setClipboard(match.entry.id);
                flash(UiText.t("colorflow.ui.flash_copied_id", "Copied %s (creative required to get blocks)").formatted(match.entry.id));
            }
        } else {
            platform.setClipboard(match.entry.id);
            flash(UiText.t("colorflow.ui.flash_copied_block_id", "Copied %s").formatted(match.entry.id));
        }
    }

    /**
     * Messages stay for 4000 ms, measured against the wall clock in renderFooter, and each one
     * plays a click.
     */
    private void flash(String message) {
        status = message;
        statusUntil = System.currentTimeMillis() + 4000L;
        platform.playClick();
    }

    /**
     * Saving here persists lastColor, which setColor changes without saving.
     */
    public void close() {
        config.save();
        if (closeAction != null) {
            closeAction.run();
        }
    }

    // ------------------------------------------------------------------
    // rendering
    // ------------------------------------------------------------------

    public void render(Painter painter, int mouseX, int mouseY, float partialTick) {
        // fullscreen dim
        painter.fill(0, 0, 10000, 10000, Theme.BACKDROP);

        // panel background + border
        painter.fill(left, top, WIDTH, HEIGHT, Theme.WINDOW);
        // Border is drawn one pixel outside the panel on every side.
        painter.outline(left - 1, top - 1, WIDTH + 2, HEIGHT + 2, Theme.BORDER);

        // header
        painter.fill(left, top, WIDTH, 26, Theme.HEADER);
        // Separators under the 26-pixel header and above the 20-pixel footer band.
        painter.fill(left, top + 26, WIDTH, 1, Theme.SEPARATOR);
        painter.fill(left, top + HEIGHT - 20, WIDTH, 1, Theme.SEPARATOR);

        // logo/colour glyph
        painter.fill(left + 12, top + 9, 8, 8, ColorMath.opaque(color));
        // Header glyph shows the current colour with a faint white outline.
        painter.outline(left + 12, top + 9, 8, 8, 0x50FFFFFF);
        String title = UiText.t("colorflow.ui.title", "Colorflow");
        painter.text(title, left + 26, top + 9, Theme.TEXT, false);
        BlockPalette palette = ColorflowRuntime.palette();
        // While scanning, shows the rounded percentage, e.g. progress 0.42 gives 42%. Otherwise
        // shows the block count and source count, using the singular word when the source count is
        // 1 or less.
        String stats = ColorflowRuntime.isScanning()
                ? String.format(UiText.t("colorflow.ui.scanning", "scanning blocks… %d%%"), Math.round(ColorflowRuntime.progress() * 100f))
                : palette.size() + UiText.t("colorflow.ui.blocks_suffix", " blocks • ") + palette.modCount() + (palette.modCount() > 1 ? UiText.t("colorflow.ui.sources", " sources") : UiText.t("colorflow.ui.source", " source"));
        // Placed 8 pixels after the title's measured width, so it moves with translated titles.
        painter.text(stats, left + 26 + painter.textWidth(title) + 8, top + 9, Theme.TEXT_FAINT, false);

        // header widgets
        for (Widget widget : headerWidgets) {
            widget.render(painter, mouseX, mouseY, partialTick);
        }

        // Only the active tab's body is drawn; the header and footer are always drawn.
        if (tab == Tab.MATCH) {
            renderMatchTab(painter, mouseX, mouseY, partialTick);
        } else {
            renderGradientTab(painter, mouseX, mouseY, partialTick);
        }
        renderFooter(painter);
    }

    private void renderMatchTab(Painter painter, int mouseX, int mouseY, float partialTick) {
        // live colour preview block
        int areaX = left + 166;
        int previewY = top + 42;
        painter.fill(areaX, previewY, 112, 38, ColorMath.opaque(color));
        painter.outline(areaX, previewY, 112, 38, Theme.BORDER);
        // The readable text colour is forced opaque. The HSV line below reuses its RGB with alpha
        // 0xB0, so it is slightly faded.
        int readable = ColorMath.readableTextColor(color) | 0xFF000000;
        painter.text(ColorMath.toHex(color), areaX + 6, previewY + 6, readable, false);
        // Hue is printed as returned; saturation and value are scaled to 0-100.
        float[] hsv = ColorMath.rgbToHsv(ColorMath.red(color), ColorMath.green(color), ColorMath.blue(color));
        painter.text(String.format("H%.0f S%.0f V%.0f", hsv[0], hsv[1] * 100f, hsv[2] * 100f),
                areaX + 6, previewY + 22, (readable & 0x00FFFFFF) | 0xB0000000, false);
        // shade strip
        int swatchWidth = 18;
        for (int i = 0; i < 6; i++) {
            // Offsets for i = 0..5 are -0.417, -0.25, -0.083, 0.083, 0.25 and 0.417; times 1.6
            // these give darkening by 0.667, 0.4 and 0.133, then lightening by 0.133, 0.4 and
            // 0.667. No swatch equals the current colour, and six 18-pixel swatches use 108 of the
            // 112 pixels.
            float t = (i - 2.5f) / 6f;
            int shade = t < 0 ? ColorMath.darken(color, -t * 1.6f) : ColorMath.lighten(color, t * 1.6f);
            int sx = areaX + i * swatchWidth;
            painter.fill(sx, previewY + 42, swatchWidth - 1, 12, ColorMath.opaque(shade));
        }
        painter.outline(areaX, previewY + 42, 112, 12, Theme.BORDER_SOFT);
        painter.text(UiText.t("colorflow.ui.hex", "HEX"), areaX, previewY + 46 + 12, Theme.TEXT_FAINT, false);

        // Widgets are drawn after the preview so they paint over it.
        for (Widget widget : matchWidgets) {
            widget.render(painter, mouseX, mouseY, partialTick);
        }

        // match list header
        int listX = left + WIDTH - 168;
        painter.text(UiText.t("colorflow.ui.closest_blocks", "Closest blocks"), listX, top + 31, Theme.TEXT_MUTED, false);
        painter.textRight(UiText.t("colorflow.ui.deltae", "ΔE2000"), listX + 156, top + 31, Theme.TEXT_FAINT, false);

        // While scanning, a translucent overlay covers the 156x162 match list. The bar is 120
        // pixels wide and centred (listX+18), and its fill is 120 times the progress, e.g. 60
        // pixels at 0.5.
        if (ColorflowRuntime.isScanning()) {
            painter.fill(listX, top + 42, 156, 162, 0xD01B1F28);
            painter.textCentered(UiText.t("colorflow.ui.building_db", "Building colour database…"),
                    listX + 78, top + 110, Theme.TEXT_MUTED, false);
            int barWidth = 120;
            int barX = listX + (156 - barWidth) / 2;
            painter.fill(barX, top + 124, barWidth, 4, Theme.SURFACE_RAISED);
            painter.fill(barX, top + 124, Math.round(barWidth * ColorflowRuntime.progress()), 4, Theme.ACCENT);
        }
    }

    private void renderGradientTab(Painter painter, int mouseX, int mouseY, float partialTick) {
        painter.text(UiText.t("colorflow.ui.block_browser", "Block browser"), left + 12, top + 31, Theme.TEXT_MUTED, false);
        painter.text(UiText.t("colorflow.ui.browser_hint", "Left click: start   •   Right click: end"), left + 128, top + 31, Theme.TEXT_FAINT, false);

        for (Widget widget : gradientWidgets) {
            widget.render(painter, mouseX, mouseY, partialTick);
        }

        // start / end slots beside the block grid
        int slotY = top + 42;
        // Start and end slots share the sidebar row, 88 pixels wide each.
        renderSlot(painter, left + 262, slotY, 88, 40, UiText.t("colorflow.ui.start", "Start"), gradientFrom, mouseX, mouseY);
        renderSlot(painter, left + 356, slotY, 88, 40, UiText.t("colorflow.ui.end", "End"), gradientTo, mouseX, mouseY);
        painter.text(UiText.t("colorflow.ui.steps", "Steps"), left + 262, top + 88, Theme.TEXT_MUTED, false);
        // The count is centred at left+412, midway between the "-" button ending at left+396 and
        // the "+" button starting at left+428.
        painter.textCentered(String.valueOf(config.gradientSteps), left + 412, top + 88, Theme.TEXT, false);

        // gradient strip
        int stripX = left + 262;
        int stripY = top + 106;
        // Same 182-pixel width as the sidebar buttons.
        int stripWidth = WIDTH - (stripX - left) - 12;
        if (gradient.isEmpty()) {
            painter.panel(stripX, stripY, stripWidth, 44, Theme.SURFACE, Theme.BORDER_SOFT);
            painter.textCentered(UiText.t("colorflow.ui.pick_two_blocks", "Pick two blocks to preview a gradient"), stripX + stripWidth / 2, stripY + 18, Theme.TEXT_FAINT, false);
        } else {
            // Integer division can leave unused space on the right: 7 cells use all 182 pixels at
            // 26 each, while 8 cells use 176 at 22 each.
            int cellWidth = stripWidth / gradient.size();
            for (int i = 0; i < gradient.size(); i++) {
                BlockEntry entry = gradient.get(i);
                int cellX = stripX + i * cellWidth;
                painter.fill(cellX, stripY, cellWidth - 1, 20, ColorMath.opaque(entry.rgb));
                painter.item(entry.handle, cellX + (cellWidth - 17) / 2, stripY + 22);
                // target colour marker underneath
                painter.fill(cellX, stripY + 40, cellWidth - 1, 4, ColorMath.opaque(gradientIdeal[i]));
                // Hover counts over the full 44-pixel cell, including the item and the target
                // marker, but the accent outline is drawn only around the 20-pixel colour swatch.
                if (mouseX >= cellX && mouseX < cellX + cellWidth && mouseY >= stripY && mouseY < stripY + 44) {
                    painter.outline(cellX, stripY, cellWidth - 1, 20, Theme.ACCENT);
                    List<String> lines = List.of(entry.displayName, entry.id, entry.hex());
                    painter.tooltip(lines, mouseX, mouseY);
                }
            }
            String msg = String.format(UiText.t("colorflow.ui.avg_deviation", "Average deviation ΔE %.2f"), gradientError);
            // The message colour comes from the theme's grading of the error value.
            painter.text(msg, stripX + 2, top + 158, Theme.qualityColor(gradientError), false);
        }
    }

    /**
     * Draws a labelled slot with the colour swatch, item and clipped name of the entry, or "not
     * set" when the entry is null.
     */
    private void renderSlot(Painter painter, int x, int y, int width, int height, String label, BlockEntry entry, int mouseX, int mouseY) {
        boolean hover = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        painter.panel(x, y, width, height, hover ? Theme.SURFACE_HOVER : Theme.SURFACE, Theme.BORDER_SOFT);
        painter.text(label, x + 6, y + 5, Theme.TEXT_FAINT, false);
        if (entry == null) {
            painter.text(UiText.t("colorflow.ui.not_set", "not set"), x + 6, y + 20, Theme.TEXT_FAINT, false);
        } else {
            painter.fill(x + width - 16, y + 5, 10, 10, ColorMath.opaque(entry.rgb));
            painter.item(entry.handle, x + 6, y + 18);
            painter.textClipped(entry.displayName, x + 26, y + 22, width - 32, Theme.TEXT, false);
        }
    }

    private void renderFooter(Painter painter) {
        int footerY = top + HEIGHT - 14;
        // A status set by flash replaces the tab hint until its 4-second window passes.
        boolean statusActive = System.currentTimeMillis() < statusUntil;
        if (statusActive) {
            painter.text(status, left + 12, footerY, Theme.SUCCESS, false);
        } else if (tab == Tab.MATCH) {
            painter.text(UiText.t("colorflow.ui.match_hint", "Click a match to get the block • right click sets it as gradient start"), left + 12, footerY, Theme.TEXT_FAINT, false);
        } else {
            painter.text(UiText.t("colorflow.ui.footer_gradient", "Fill hotbar needs creative mode • Ctrl+R rescans the block database"), left + 12, footerY, Theme.TEXT_FAINT, false);
        }
        painter.textRight(UiText.t("colorflow.ui.esc_close", "Esc to close"), left + WIDTH - 12, footerY, Theme.TEXT_FAINT, false);
    }

    // ------------------------------------------------------------------
    // input routing
    // ------------------------------------------------------------------

    private List<Widget> activeWidgets() {
        // Header widgets come first, so they win clicks and scrolls over tab widgets; a new list
        // is built on each call.
        List<Widget> all = new ArrayList<>(headerWidgets);
        all.addAll(tab == Tab.MATCH ? matchWidgets : gradientWidgets);
        return all;
    }

    /**
     * The first widget that handles the click wins. A click on a non-text widget unfocuses every
     * text field, and a click on nothing unfocuses them all and returns false.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Widget widget : activeWidgets()) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                if (!(widget instanceof TextField)) {
                    unfocusFields(widget);
                }
                return true;
            }
        }
        unfocusFields(null);
        return false;
    }

    private void unfocusFields(Widget except) {
        for (Widget widget : activeWidgets()) {
            if (widget != except && widget instanceof TextField) {
                widget.setFocused(false);
            }
        }
    }

    /**
     * Unlike clicks, drags go to every active widget, and the result is true if any of them
     * handled it.
     */
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        boolean handled = false;
        for (Widget widget : activeWidgets()) {
            handled |= widget.mouseDragged(mouseX, mouseY, button);
        }
        return handled;
    }

    /**
     * Every active widget gets the release, not just the one under the cursor.
     */
    public void mouseReleased(double mouseX, double mouseY, int button) {
        for (Widget widget : activeWidgets()) {
            widget.mouseReleased(mouseX, mouseY, button);
        }
    }

    /**
     * The first widget that handles the scroll stops the loop.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        for (Widget widget : activeWidgets()) {
            if (widget.mouseScrolled(mouseX, mouseY, amount)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Focused widgets see keys first, so a focused widget that handles a key takes it before the
     * shortcuts. The modifiers test accepts GLFW's control bit (2) or super bit (8), so both Ctrl
     * and Cmd work.
     */
    public boolean keyPressed(int keyCode, int modifiers) {
        for (Widget widget : activeWidgets()) {
            if (widget.isFocused() && widget.keyPressed(keyCode, modifiers)) {
                return true;
            }
        }
        // shortcuts, GLFW key codes
        boolean ctrl = (modifiers & 2) != 0 || (modifiers & 8) != 0;
        if (ctrl && keyCode == 67) { // C
            platform.setClipboard(ColorMath.toHex(color));
            flash(UiText.t("colorflow.ui.flash_copied_hex", "Copied %s").formatted(ColorMath.toHex(color)));
            return true;
        }
        // Ctrl+V is consumed even when the clipboard has no hex colour; in that case nothing
        // changes and no message is shown.
        if (ctrl && keyCode == 86) { // V
            int parsed = ColorMath.parseHex(platform.getClipboard());
            if (parsed >= 0) {
                setColor(parsed, true, true);
                flash(UiText.t("colorflow.ui.flash_pasted", "Pasted %s").formatted(ColorMath.toHex(parsed)));
            }
            return true;
        }
        if (ctrl && keyCode == 82) { // R
            ColorflowRuntime.rescan(true);
            flash(UiText.t("colorflow.ui.flash_rescan", "Rescanning the block database…"));
            return true;
        }
        // Tab switches tabs without a modifier, and is reached only when no focused widget handled
        // the key.
        if (keyCode == 258) { // TAB switches tabs
            switchTab(tab == Tab.MATCH ? Tab.GRADIENT : Tab.MATCH);
            return true;
        }
        return false;
    }

    /**
     * Typed characters go only to focused widgets; the first one that accepts the character ends
     * the search.
     */
    public boolean charTyped(char chr) {
        for (Widget widget : activeWidgets()) {
            if (widget.isFocused() && widget.charTyped(chr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing while the palette is being scanned. Otherwise it runs the deferred match
     * search, and if the list is still empty while the palette has entries, as on the first tick
     * after a scan ends, it also refreshes matches and the block grid.
     */
    public void tick() {
        if (ColorflowRuntime.isScanning()) {
            return;
        }
        if (matchesDirty && matchList != null) {
            matchesDirty = false;
            refreshMatches();
        }
        // database just became available
        if (matchList != null && matchList.matches().isEmpty() && !ColorflowRuntime.palette().isEmpty()) {
            refreshMatches();
            refreshBlockGrid();
        }
    }
}
