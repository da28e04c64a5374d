// Stand-in for the game: sets the controller poses and the GUI framebuffer, then renders frames through
// Vivecraft's renderGuiLayer and prints each quad drawn. Argument: the number of frames, one a second.
package net.minecraft;

import org.vivecraft.client_vr.ClientDataHolderVR;
import org.vivecraft.client_vr.VRData;
import org.vivecraft.client_vr.gameplay.screenhandlers.GuiHandler;
import org.vivecraft.client_vr.render.helpers.VREffectsHelper;

public class GameExample {
    public static void main(String[] args) throws InterruptedException {
        VRData vrData = new VRData();
        vrData.controllers[0].position.set(0.3f, 1.0f, -0.3f);
        vrData.controllers[1].position.set(-0.3f, 1.0f, -0.3f);
        ClientDataHolderVR.getInstance().vrPlayer.vrdata_room_pre = vrData;
        GuiHandler.GUI_FRAMEBUFFER = new class_276(1280, 720);
        class_4597.class_4598 immediate = class_310.method_1551().method_22940().method_23000();

        int frames = args.length > 0 ? Integer.parseInt(args[0]) : 1;
        for (int frame = 1; frame <= frames; frame++) {
            // Frames here are a second apart, unlike the game, which renders continuously; the
            // pause lets config edits show in the next frame.
            if (frame > 1) Thread.sleep(1000L);
            immediate.drawn.clear();
            VREffectsHelper.renderGuiLayer(true);
            System.out.println("Frame " + frame + ":");
            for (var quad : immediate.drawn) {
                StringBuilder line = new StringBuilder("  quad");
                for (class_4588.Vertex vertex : quad) {
                    line.append(String.format(" (%.3f %.3f %.3f | uv %.3f %.3f)", vertex.position().x, vertex.position().y,
                            vertex.position().z, vertex.u(), vertex.v()));
                }
                System.out.println(line);
            }
        }
    }
}
