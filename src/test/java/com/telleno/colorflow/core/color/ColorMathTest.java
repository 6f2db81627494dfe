/*
 * Checks ColorMath's static helpers against fixed values: the CIEDE2000 distance between Lab
 * triples, hex parsing and formatting, the RGB to HSV round trip, and Lab mixing at both ends.
 */
package com.telleno.colorflow.core.color;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ColorMathTest {

    @Test
    void deltaE2000MatchesThePublishedReferencePair() {
        // Pair 1 of Sharma, Wu and Dalal's CIEDE2000 test data.
        double[] lab1 = {50.0, 2.6772, -79.7751};
        double[] lab2 = {50.0, 0.0, -82.7485};
        // The tolerance of 1e-4 matches the four decimals of the expected distance.
        assertEquals(2.0425, ColorMath.deltaE2000(lab1, lab2), 1e-4);
        assertEquals(0.0, ColorMath.deltaE2000(lab1, lab1), 1e-9);
    }

    @Test
    void hexParsingTakesSixOrEightDigitsAndRefusesTheRest() {
        // Spaces are trimmed and a leading '#' is dropped; an eight-digit value keeps only its
        // last six digits, so "FF336699" also gives 0x336699.
        assertEquals(0x336699, ColorMath.parseHex(" #336699 "));
        assertEquals(0x336699, ColorMath.parseHex("FF336699"));
        // -1 is the refusal value, here for a non-hex digit, a sign with too few digits, and null.
        assertEquals(-1, ColorMath.parseHex("#33669G"));
        assertEquals(-1, ColorMath.parseHex("+33669"));
        assertEquals(-1, ColorMath.parseHex(null));
        assertEquals("#0A0B0C", ColorMath.toHex(0x0A0B0C));
    }

    @Test
    void hsvRoundTripsThroughRgb() {
        float[] hsv = ColorMath.rgbToHsv(0x33, 0x99, 0xCC);
        // Hue is in degrees and the others are fractions: for 0x33,0x99,0xCC the maximum 204 gives
        // V 0.8, (204-51)/204 gives S 0.75, and with blue largest the hue is 240 + 60*(51-153)/153
        // = 200.
        assertArrayEquals(new float[]{200f, 0.75f, 0.8f}, hsv, 1e-3f);
        assertEquals(0x3399CC, ColorMath.hsvToRgb(hsv[0], hsv[1], hsv[2]));
    }

    @Test
    void labMixKeepsItsEnds() {
        // Mixing through Lab must still return the exact input colours at t 0 and 1.
        assertEquals(0x123456, ColorMath.mixLab(0x123456, 0xFEDCBA, 0.0));
        assertEquals(0xFEDCBA, ColorMath.mixLab(0x123456, 0xFEDCBA, 1.0));
    }
}
