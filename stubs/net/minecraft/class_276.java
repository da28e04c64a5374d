// Stand-in for Minecraft's Framebuffer.
package net.minecraft;

public class class_276 {
    public final int width;
    public final int height;

    public class_276(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The colour texture. */
    public Object method_71639() {
        // Gives the framebuffer itself, where Minecraft gives its colour texture.
        return this;
    }
}
