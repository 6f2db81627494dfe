/*
 * Converts colours held as packed 0xRRGGBB ints between channels, hex text, HSV and CIE Lab, and
 * measures how far apart two colours look. The Lab path runs in a fixed order. rgbToLab decodes
 * each channel to linear light, applies the sRGB-to-XYZ matrix, divides by the white point and
 * applies labF. labToRgb runs the same steps in reverse, ending in toByte, which re-encodes and
 * clamps. mixLab joins the two to blend along a straight Lab line, readableTextColor reads only
 * the Lab lightness, and darken and lighten blend directly in encoded sRGB.
 */
package com.telleno.colorflow.core.color;

import java.util.Locale;

/**
 * Colour helpers on packed {@code 0xRRGGBB} ints: channels, hex text, HSV, and CIE Lab (sRGB,
 * D65) with the CIEDE2000 difference.
 */
public final class ColorMath {

    // D65 reference white.
    private static final double XN = 0.95047;
    private static final double YN = 1.0;
    private static final double ZN = 1.08883;

    /**
     * Text colours chosen by readableTextColor.
     */
    private static final int DARK_TEXT = 0x0B0E14;
    private static final int LIGHT_TEXT = 0xEDEFF5;

    private ColorMath() {
    }

    /**
     * Each channel is masked to its low 8 bits, so an out-of-range value wraps rather than
     * spilling into the next channel: 256 packs as 0 and -1 as 255.
     */
    public static int pack(int r, int g, int b) {
        return (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
    }

    public static int red(int rgb) {
        // The mask drops everything above the channel, so an ARGB int works too: red(0xFF4EA1FF)
        // is 0x4E.
        return rgb >> 16 & 0xFF;
    }

    public static int green(int rgb) {
        return rgb >> 8 & 0xFF;
    }

    public static int blue(int rgb) {
        return rgb & 0xFF;
    }

    public static int opaque(int rgb) {
        // The top byte becomes 0xFF whatever it held, giving the ARGB form the painters draw with.
        return 0xFF000000 | rgb;
    }

    public static String toHex(int rgb) {
        // The 24-bit mask drops any alpha, and %06X zero-pads, so 0x00FF00 prints as #00FF00.
        return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
    }

    /** {@code #RRGGBB}, {@code RRGGBB} or {@code AARRGGBB} (alpha dropped); -1 for anything else. */
    public static int parseHex(String text) {
        if (text == null) return -1;
        String hex = text.trim();
        if (hex.startsWith("#")) hex = hex.substring(1);
        // Only 6 or 8 digits pass, so a short form such as #FFF gives -1.
        if (hex.length() != 6 && hex.length() != 8) return -1;
        int value = 0;
        for (int i = 0; i < hex.length(); i++) {
            int digit = Character.digit(hex.charAt(i), 16);
            if (digit < 0) return -1;
            // Eight digits fill all 32 bits; "80FF0000" goes negative here, and the mask below
            // leaves 0xFF0000.
            value = value << 4 | digit;
        }
        // After the mask every result is between 0 and 0xFFFFFF, so -1 can never be mistaken for a
        // colour.
        return value & 0xFFFFFF;
    }

    // ---- Lab ----

    public static double[] rgbToLab(int rgb) {
        double r = toLinear(red(rgb) / 255.0);
        double g = toLinear(green(rgb) / 255.0);
        double b = toLinear(blue(rgb) / 255.0);
        // Dividing by the white point makes white (255,255,255) come out with x, y and z near 1,
        // so its Lab is about L 100, a 0, b 0.
        double x = (0.4124564 * r + 0.3575761 * g + 0.1804375 * b) / XN;
        double y = (0.2126729 * r + 0.7151522 * g + 0.0721750 * b) / YN;
        double z = (0.0193339 * r + 0.1191920 * g + 0.9503041 * b) / ZN;
        double fx = labF(x);
        double fy = labF(y);
        double fz = labF(z);
        // Black gives fy = labF(0) = 16/116, so its L is exactly 0.
        return new double[]{116.0 * fy - 16.0, 500.0 * (fx - fy), 200.0 * (fy - fz)};
    }

    /**
     * Undoes rgbToLab step by step; a Lab value outside the sRGB gamut gives linear channels below
     * 0 or above 1, which toByte clamps.
     */
    static int labToRgb(double[] lab) {
        double fy = (lab[0] + 16.0) / 116.0;
        double fx = fy + lab[1] / 500.0;
        double fz = fy - lab[2] / 200.0;
        double x = labFInverse(fx) * XN;
        double y = labFInverse(fy) * YN;
        double z = labFInverse(fz) * ZN;
        // This XYZ-to-linear-sRGB matrix is the inverse of the one in rgbToLab.
        double r = 3.2404542 * x - 1.5371385 * y - 0.4985314 * z;
        double g = -0.9692660 * x + 1.8760108 * y + 0.0415560 * z;
        double b = 0.0556434 * x - 0.2040259 * y + 1.0572252 * z;
        return pack(toByte(r), toByte(g), toByte(b));
    }

    /** The colour at {@code t} on the straight Lab line from one colour to the other. */
    public static int mixLab(int fromRgb, int toRgb, double t) {
        // t is not clamped: 0.5 gives the Lab midpoint, and a t outside 0..1 extrapolates, with
        // each channel then clamped by toByte.
        double[] from = rgbToLab(fromRgb);
        double[] to = rgbToLab(toRgb);
        return labToRgb(new double[]{
                from[0] + (to[0] - from[0]) * t,
                from[1] + (to[1] - from[1]) * t,
                from[2] + (to[2] - from[2]) * t});
    }

    /** CIEDE2000 colour difference. */
    public static double deltaE2000(double[] lab1, double[] lab2) {
        double c1 = Math.hypot(lab1[1], lab1[2]);
        double c2 = Math.hypot(lab2[1], lab2[2]);
        // G stretches a* for greyish colours: at a mean chroma of 0, G is 0.5 and a* is scaled by
        // 1.5, and G falls toward 0 as chroma grows.
        double cMean7 = Math.pow((c1 + c2) / 2.0, 7);
        double g = 0.5 * (1 - Math.sqrt(cMean7 / (cMean7 + Math.pow(25, 7))));
        double a1 = (1 + g) * lab1[1];
        double a2 = (1 + g) * lab2[1];
        double cp1 = Math.hypot(a1, lab1[2]);
        double cp2 = Math.hypot(a2, lab2[2]);
        double hp1 = hueAngle(lab1[2], a1);
        double hp2 = hueAngle(lab2[2], a2);

        double dL = lab2[0] - lab1[0];
        double dC = cp2 - cp1;
        double dh = 0;
        // A hue with zero chroma is undefined, so the hue difference stays 0 when either colour is
        // grey.
        if (cp1 * cp2 != 0) {
            dh = hp2 - hp1;
            // Takes the shorter way round the circle: hues 350 and 10 give -340, which becomes
            // +20.
            if (dh > 180) dh -= 360;
            else if (dh < -180) dh += 360;
        }
        double dH = 2 * Math.sqrt(cp1 * cp2) * Math.sin(Math.toRadians(dh / 2));

        double lMean = (lab1[0] + lab2[0]) / 2;
        double cpMean = (cp1 + cp2) / 2;
        double hMean = hp1 + hp2;
        if (cp1 * cp2 != 0) {
            // Hues 350 and 10 differ by more than 180 and add up to 360, which is not below 360,
            // so the mean is (360 - 360) / 2 = 0, not 180. If either chroma is 0, hMean stays the
            // sum, which is the other colour's hue.
            if (Math.abs(hp1 - hp2) <= 180) hMean /= 2;
            else hMean = hMean < 360 ? (hMean + 360) / 2 : (hMean - 360) / 2;
        }
        double t = 1 - 0.17 * Math.cos(Math.toRadians(hMean - 30))
                + 0.24 * Math.cos(Math.toRadians(2 * hMean))
                + 0.32 * Math.cos(Math.toRadians(3 * hMean + 6))
                - 0.20 * Math.cos(Math.toRadians(4 * hMean - 63));
        // The rotation term is largest near a mean hue of 275 and close to zero far from it.
        double dTheta = 30 * Math.exp(-Math.pow((hMean - 275) / 25, 2));
        double cpMean7 = Math.pow(cpMean, 7);
        double rc = 2 * Math.sqrt(cpMean7 / (cpMean7 + Math.pow(25, 7)));
        double lShift = Math.pow(lMean - 50, 2);
        double sl = 1 + 0.015 * lShift / Math.sqrt(20 + lShift);
        double sc = 1 + 0.045 * cpMean;
        double sh = 1 + 0.015 * cpMean * t;
        double rt = -Math.sin(Math.toRadians(2 * dTheta)) * rc;

        double l = dL / sl;
        double c = dC / sc;
        double h = dH / sh;
        // Identical inputs give dL, dC and dH of 0 and so a difference of 0.
        return Math.sqrt(l * l + c * c + h * h + rt * c * h);
    }

    /** 100 at ΔE 0, two points less per unit of ΔE, never below 0. */
    public static int similarityPercent(double deltaE) {
        // A ΔE of 12.3 gives round(75.4) = 75, and any ΔE of 50 or more gives 0.
        return (int) Math.max(0, Math.round(100.0 - 2.0 * deltaE));
    }

    // ---- HSV ----

    /** {@code {hue 0..360, saturation 0..1, value 0..1}}. */
    public static float[] rgbToHsv(int r, int g, int b) {
        // Takes channels in 0..255; value is the largest channel scaled to 0..1.
        float max = Math.max(r, Math.max(g, b)) / 255f;
        float min = Math.min(r, Math.min(g, b)) / 255f;
        float delta = max - min;
        float hue = 0f;
        if (delta > 0f) {
            float rf = r / 255f;
            float gf = g / 255f;
            float bf = b / 255f;
            // When red is largest and blue exceeds green the result is negative: (255,0,128) gives
            // about -30.1, which the next step turns into about 329.9.
            if (max == rf) hue = 60f * (((gf - bf) / delta) % 6f);
            else if (max == gf) hue = 60f * ((bf - rf) / delta + 2f);
            else hue = 60f * ((rf - gf) / delta + 4f);
            if (hue < 0f) hue += 360f;
        }
        // For black, max is 0, so saturation is set to 0 rather than dividing by zero.
        return new float[]{hue, max == 0f ? 0f : delta / max, max};
    }

    public static int hsvToRgb(float hue, float saturation, float value) {
        // Any hue, even a negative one or one past 360, lands in sector 0..6: -30 becomes 330 and
        // then 5.5.
        float h = ((hue % 360f) + 360f) % 360f / 60f;
        float c = value * saturation;
        float x = c * (1f - Math.abs(h % 2f - 1f));
        float m = value - c;
        float r;
        float g;
        float b;
        // The sector is the integer part of h; sector 5 (300° up to 360°) falls to default.
        switch ((int) h) {
            case 0 -> { r = c; g = x; b = 0; }
            case 1 -> { r = x; g = c; b = 0; }
            case 2 -> { r = 0; g = c; b = x; }
            case 3 -> { r = 0; g = x; b = c; }
            case 4 -> { r = x; g = 0; b = c; }
            default -> { r = c; g = 0; b = x; }
        }
        // With saturation and value in 0..1, every channel rounds into 0..255.
        return pack(Math.round((r + m) * 255f), Math.round((g + m) * 255f), Math.round((b + m) * 255f));
    }

    // ---- text and shades ----

    /** Dark text on a light colour, light text on a dark one. */
    public static int readableTextColor(int rgb) {
        // Uses Lab lightness instead of averaging the channels, so pure yellow (L near 97) gets
        // dark text and pure blue (L near 32) gets light text.
        return rgbToLab(rgb)[0] > 60 ? DARK_TEXT : LIGHT_TEXT;
    }

    /**
     * Blends in encoded sRGB; amount 0.25 takes a channel of 200 to 150.
     */
    public static int darken(int rgb, float amount) {
        return mix(rgb, 0x000000, amount);
    }

    public static int lighten(int rgb, float amount) {
        return mix(rgb, 0xFFFFFF, amount);
    }

    private static int mix(int rgb, int target, float amount) {
        // The amount is clamped, so a value below 0 leaves the colour as it is and a value above 1
        // gives the target exactly.
        float t = Math.max(0f, Math.min(1f, amount));
        return pack(Math.round(red(rgb) + (red(target) - red(rgb)) * t),
                Math.round(green(rgb) + (green(target) - green(rgb)) * t),
                Math.round(blue(rgb) + (blue(target) - blue(rgb)) * t));
    }

    // ---- helpers ----

    private static double hueAngle(double b, double a) {
        // A zero vector has no hue. Testing a == 0 also catches -0.0, for which atan2 would return
        // 180°.
        if (a == 0 && b == 0) return 0;
        double h = Math.toDegrees(Math.atan2(b, a));
        return h < 0 ? h + 360 : h;
    }

    /**
     * Takes an encoded channel in 0..1, as rgbToLab passes channel / 255.0.
     */
    public static double toLinear(double c) {
        // This is the sRGB decode curve. A mid-grey of 0.5 becomes about 0.214 in linear light, so
        // averaging here avoids darkening mixes.
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static double fromLinear(double c) {
        // Clamping keeps rounding drift from producing a channel below 0 or above 255.
        double v = c <= 0.0031308 ? c * 12.92 : 1.055 * Math.pow(Math.max(c, 0), 1.0 / 2.4) - 0.055;
        return Math.max(0.0, Math.min(1.0, v));
    }

    /** A linear-light channel as an sRGB byte, 0..255. */
    public static int toByte(double linear) {
        // A linear value of 0.214 encodes to about 0.5, which gives 128.
        return (int) Math.round(fromLinear(linear) * 255.0);
    }

    private static double labF(double t) {
        // Below the threshold a straight segment replaces the cube root and meets it there, so the
        // curve stays continuous near black.
        return t > 216.0 / 24389.0 ? Math.cbrt(t) : (24389.0 / 27.0 * t + 16.0) / 116.0;
    }

    private static double labFInverse(double f) {
        double cube = f * f * f;
        // Tests the cube against the same threshold as labF, so each branch inverts the matching
        // branch of labF.
        return cube > 216.0 / 24389.0 ? cube : (116.0 * f - 16.0) / (24389.0 / 27.0);
    }
}
