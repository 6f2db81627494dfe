package com.telleno.colorflow.core;

/** Mod-wide constants. */
public final class Colorflow {

    /** Shared mod id. */
    public static final String MOD_ID = "colorflow";

    /**
     * Holds constants only; the private constructor prevents instantiation.
     */
    private Colorflow() {
    }
}
