/*
 * Keeps the crop settings for the current thread between begin and end, so quad draws made in
 * between can read them with get.
 */
package com.solnotor.dualwristhud;

public final class CropRenderContext {
    private static final ThreadLocal<DualWristHudConfig.CropSettings> ACTIVE = new ThreadLocal<>();

    private CropRenderContext() {}

    public static void begin(DualWristHudConfig.CropSettings crop) {
        if (crop != null && crop.enabled) ACTIVE.set(crop);
    }

    public static void end() {
        ACTIVE.remove();
    }

    public static DualWristHudConfig.CropSettings get() {
        return ACTIVE.get();
    }
}
