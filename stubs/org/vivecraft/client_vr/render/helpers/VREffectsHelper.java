// Stand-in for Vivecraft's VREffectsHelper: draws the normal HUD at the left controller.
package org.vivecraft.client_vr.render.helpers;

import net.minecraft.class_243;
import net.minecraft.class_276;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.vivecraft.client_vr.ClientDataHolderVR;
import org.vivecraft.client_vr.VRData;
import org.vivecraft.client_vr.gameplay.screenhandlers.GuiHandler;
import org.vivecraft.client_vr.render.rendertypes.VRRenderTypes;

public class VREffectsHelper {
    private static final float[] WHITE = {1.0f, 1.0f, 1.0f, 1.0f};

    public static void renderGuiLayer(boolean depthAlways) {
        VRData.VRDevicePose left = ClientDataHolderVR.getInstance().vrPlayer.vrdata_room_pre.getController(1);
        Vector3f position = left.getPositionF();
        // noFog is ignored and the HUD always sits at the left controller, whereas Vivecraft
        // places it according to the player's HUD lock setting.
        renderScreen(GuiHandler.GUI_FRAMEBUFFER, depthAlways, false, new class_243(position.x, position.y, position.z), left.getMatrix());
    }

    public static void renderScreen(class_276 framebuffer, boolean depthAlways, boolean noFog, class_243 position, Matrix4f rotation) {
        render2D(framebuffer, new Vector3f((float) position.x, (float) position.y, (float) position.z), rotation, depthAlways);
    }

    /** Unlit through drawSizedQuad when depthAlways, lit through drawSizedQuadWithLightmap otherwise. */
    public static void render2D(class_276 framebuffer, Vector3f position, Matrix4f rotation, boolean depthAlways) {
        Matrix4f matrix = new Matrix4f().translation(position).mul(rotation);
        if (depthAlways) {
            RenderHelper.drawSizedQuad(framebuffer.width, framebuffer.height, 1.0f, WHITE, matrix, framebuffer);
        } else {
            RenderHelper.drawSizedQuadWithLightmap(framebuffer.width, framebuffer.height, 1.0f, 15728880, WHITE, matrix,
                    VRRenderTypes.guiTextureAlways(framebuffer.method_71639()), false);
        }
    }
}
