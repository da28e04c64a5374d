/*
 * Keeps the mask settings for the current thread between begin and end; null or disabled settings
 * leave nothing set, so get returns null.
 */
package com.solnotor.dualwristhud;

public final class LeftHudMaskContext {
    private static final ThreadLocal<DualWristHudConfig.MaskSettings> ACTIVE = new ThreadLocal<>();

    private LeftHudMaskContext() {}

    public static void begin(DualWristHudConfig.MaskSettings mask) {
        if (mask != null && mask.enabled) ACTIVE.set(mask);
    }

    public static void end() {
        ACTIVE.remove();
    }

    public static DualWristHudConfig.MaskSettings get() {
        return ACTIVE.get();
    }
}
