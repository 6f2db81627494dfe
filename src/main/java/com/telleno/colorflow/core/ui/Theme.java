package com.telleno.colorflow.core.ui;

/**
 * Palette used by every widget whichever platform renders it.
 */
public final class Theme {
    /**
     * Holds constants only and is never instantiated.
     */
    private Theme() {
    }

    /** Window shadow / screen dim. */
    public static final int BACKDROP = 0xC0090B10;

    /** Window body. */
    public static final int WINDOW = 0xFF15181F;
    /** Header bar of the window. */
    public static final int HEADER = 0xFF1B1F28;

    /** Panels and fields. */
    public static final int SURFACE = 0xFF1E222C;
    /** Interactive elements at rest. */
    public static final int SURFACE_RAISED = 0xFF262B37;
    /** Interactive elements under the cursor. */
    public static final int SURFACE_HOVER = 0xFF2E3442;
    /** Pressed / selected elements. */
    public static final int SURFACE_ACTIVE = 0xFF343B4B;

    /** Hairline borders and separators. */
    public static final int BORDER = 0xFF333A48;
    /**
     * Border for resting controls and panel edges, such as Button at rest and BlockGrid's frame.
     */
    public static final int BORDER_SOFT = 0xFF272C37;
    public static final int SEPARATOR = 0xFF232833;

    /** Primary text. */
    public static final int TEXT = 0xFFEDEFF5;
    /** Secondary / label text. */
    public static final int TEXT_MUTED = 0xFF98A0B3;
    /** Tertiary / hint text. */
    public static final int TEXT_FAINT = 0xFF636B7D;
    /** Text on an accent background. */
    public static final int TEXT_ON_ACCENT = 0xFF0B0E14;

    /** The single accent hue — buttons, selection, focus rings. */
    public static final int ACCENT = 0xFF4EA1FF;
    /** Deep accent for pressed accent surfaces. */
    public static final int ACCENT_DIM = 0xFF2F6FB8;
    /** Near-identical color match. */
    public static final int SUCCESS = 0xFF57C97A;
    /** Noticeable color difference. */
    public static final int WARNING = 0xFFE7B44C;
    /** Errors / destructive actions. */
    public static final int DANGER = 0xFFE2635B;

    /** ΔE2000 → quality judgement tint. */
    public static int qualityColor(double deltaE) {
        // Each threshold is an inclusive upper bound: 2.0 gives SUCCESS and 2.01 light green; 10.0
        // gives WARNING and 10.01 DANGER. NaN fails every test and gives DANGER.
        if (deltaE <= 2.0) return SUCCESS;   // indistinguishable
        if (deltaE <= 5.0) return 0xFF9ACD68; // good
        if (deltaE <= 10.0) return WARNING;  // noticeable
        return DANGER;                       // clearly different
    }
}
