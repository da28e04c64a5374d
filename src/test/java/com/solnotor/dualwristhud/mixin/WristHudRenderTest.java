/*
 * Renders frames through the woven renderGuiLayer and reads back what the shared immediate buffer
 * recorded, one vertex list per finished batch. With a mask hole in the config, the left HUD comes
 * out as four quads framing the hole and a fifth quad copies the crop at the right wrist. setUp
 * fixes both controller poses, clears the bow and screen state, sets the GUI framebuffer and
 * writes the hole config before every test. The tests change that static state and reset each part
 * a later step depends on.
 */
package com.solnotor.dualwristhud.mixin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solnotor.dualwristhud.DualWristHudConfig;
import com.solnotor.dualwristhud.DualWristHudConfigTest;
import com.solnotor.dualwristhud.LeftHudMaskContext;

import java.util.List;

import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.vivecraft.client_vr.ClientDataHolderVR;
import org.vivecraft.client_vr.VRData;
import org.vivecraft.client_vr.gameplay.screenhandlers.GuiHandler;
import org.vivecraft.client_vr.render.helpers.RenderHelper;
import org.vivecraft.client_vr.render.helpers.VREffectsHelper;

/** Renders frames through the woven Vivecraft stand-ins, as the game does. */
class WristHudRenderTest {
    private static final class_4597.class_4598 IMMEDIATE = class_310.method_1551().method_22940().method_23000();
    private static final float[] WHOLE = {0, 1, 0, 1};
    /** A hole inside the HUD, so that all four pieces around it are drawn. */
    private static final String HOLE = "\"leftHudMask\": {\"x\": 0.25, \"y\": 0.25, \"width\": 0.5, \"height\": 0.5}";

    @BeforeEach
    void setUp() throws Exception {
        VRData vrData = new VRData();
        vrData.controllers[0].position.set(0.3f, 1.0f, -0.3f);
        // Turning the right controller makes the wrist offset rotate with it, which the centre
        // check below measures.
        vrData.controllers[0].rotation.rotationY((float) Math.toRadians(90));
        vrData.controllers[1].position.set(-0.3f, 1.0f, -0.3f);
        ClientDataHolderVR.getInstance().vrPlayer.vrdata_room_pre = vrData;
        ClientDataHolderVR.getInstance().bowTracker.drawing = false;
        // A null screen means none is open, so the wrist copy is allowed.
        class_310.method_1551().field_1755 = null;
        GuiHandler.GUI_FRAMEBUFFER = new class_276(1280, 720);
        // write() sleeps past the config's one-second check, so the first frame already sees the
        // hole.
        DualWristHudConfigTest.write("{" + HOLE + "}");
    }

    /** The UV rectangle {u0, u1, v0, v1} of each quad drawn in one frame. */
    private static List<float[]> frame(boolean depthAlways) {
        // The buffer is shared and keeps every batch, so it is emptied before each frame.
        IMMEDIATE.drawn.clear();
        VREffectsHelper.renderGuiLayer(depthAlways);
        return IMMEDIATE.drawn.stream().map(WristHudRenderTest::uvs).toList();
    }

    private static float[] uvs(List<class_4588.Vertex> quad) {
        // Vertices 0 and 2 are opposite corners of the quad, so together they give both u and both
        // v bounds.
        return new float[] {quad.get(0).u(), quad.get(2).u(), quad.get(0).v(), quad.get(2).v()};
    }

    @Test
    void drawsCropAtRightWristAndLeftHudAroundMask() {
        // The unlit path (drawSizedQuad) and the lit path (drawSizedQuadWithLightmap) must both be
        // cut and copied the same way.
        for (boolean depthAlways : new boolean[] {true, false}) {
            List<float[]> quads = frame(depthAlways);
            assertEquals(5, quads.size());
            // The hole covers u and v from 0.25 to 0.75, so the pieces are the full-width strips v
            // 0.75 to 1 and v 0 to 0.25, then u 0 to 0.25 and u 0.75 to 1 between them.
            assertArrayEquals(new float[] {0, 1, 0.75f, 1}, quads.get(0), 1e-6f);
            assertArrayEquals(new float[] {0, 1, 0, 0.25f}, quads.get(1), 1e-6f);
            assertArrayEquals(new float[] {0, 0.25f, 0.25f, 0.75f}, quads.get(2), 1e-6f);
            assertArrayEquals(new float[] {0.75f, 1, 0.25f, 0.75f}, quads.get(3), 1e-6f);
            // The config sets no crop, so the wrist quad shows the default crop: u 0 to 0.25, v
            // 0.65 to 1.
            assertArrayEquals(new float[] {0, 0.25f, 0.65f, 1}, quads.get(4), 1e-6f);

            // Centred on the controller plus the offset (0.06, 0, 0.12) turned 90 degrees about y.
            List<class_4588.Vertex> wrist = IMMEDIATE.drawn.get(4);
            Vector3f centre = new Vector3f(wrist.get(0).position()).add(wrist.get(2).position()).mul(0.5f);
            // Turning (0.06, 0, 0.12) by 90 degrees about y gives (0.12, 0, -0.06), so the centre
            // is (0.3 + 0.12, 1.0, -0.3 - 0.06).
            assertEquals(0.0f, centre.distance(0.42f, 1.0f, -0.36f), 1e-5f);
        }
    }

    @Test
    void wristHiddenWhenDisabledScreenOpenOrBowDrawn() throws Exception {
        ClientDataHolderVR.getInstance().bowTracker.drawing = true;
        // Drawing the bow removes only the wrist quad; the four pieces around the hole remain.
        assertEquals(4, frame(true).size());
        ClientDataHolderVR.getInstance().bowTracker.drawing = false;

        // With any screen open, the wrist copy and the mask are both dropped, leaving the whole
        // HUD as one quad.
        class_310.method_1551().field_1755 = new Object();
        List<float[]> quads = frame(true);
        assertEquals(1, quads.size());
        assertArrayEquals(WHOLE, quads.get(0), 1e-6f);
        class_310.method_1551().field_1755 = null;

        DualWristHudConfigTest.write("{\"enabled\": false, " + HOLE + "}");
        // With enabled false there is a single quad even though the hole is still configured.
        assertEquals(1, frame(true).size());
    }

    @Test
    void wholeLeftHudWhenMaskDisabledOrOtherFramebuffer() throws Exception {
        DualWristHudConfigTest.write("{\"enabled\": false, \"leftHudMask\": {\"enabled\": false}}");
        List<float[]> quads = frame(false);
        assertEquals(1, quads.size());
        assertArrayEquals(WHOLE, quads.get(0), 1e-6f);

        IMMEDIATE.drawn.clear();
        LeftHudMaskContext.begin(new DualWristHudConfig.MaskSettings());
        try {
            // The mask is active, but this quad targets a framebuffer other than GUI_FRAMEBUFFER,
            // so it is drawn whole.
            RenderHelper.drawSizedQuad(1280, 720, 1.0f, new float[] {1, 1, 1, 1}, new Matrix4f(), new class_276(1280, 720));
        } finally {
            LeftHudMaskContext.end();
        }
        assertEquals(1, IMMEDIATE.drawn.size());
        assertArrayEquals(WHOLE, uvs(IMMEDIATE.drawn.get(0)), 1e-6f);
    }
}
