// Stand-in for Vivecraft's GuiHandler: the framebuffer the HUD is drawn into.
package org.vivecraft.client_vr.gameplay.screenhandlers;

import net.minecraft.class_276;

public class GuiHandler {
    public static class_276 GUI_FRAMEBUFFER;
}
