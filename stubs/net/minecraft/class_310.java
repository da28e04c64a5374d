// Stand-in for Minecraft's game client (MinecraftClient): only what the mod calls.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The open screen, null when none. */
    public Object field_1755;
    private final class_4599 buffers = new class_4599();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_4599 method_22940() {
        return buffers;
    }
}
