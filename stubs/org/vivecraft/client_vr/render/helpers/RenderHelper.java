// Stand-in for Vivecraft's RenderHelper: each call draws the whole GUI quad as one batch.
package org.vivecraft.client_vr.render.helpers;

import net.minecraft.class_1921;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.vivecraft.client_vr.render.rendertypes.VRRenderTypes;

public class RenderHelper {
    public static void drawSizedQuad(float width, float height, float size, float[] color, Matrix4f matrix, class_276 framebuffer) {
        // The colour argument is ignored here, and the lit variant also drops light, so quads
        // carry no tint or lighting as they would in Vivecraft.
        drawQuad(width, height, size, matrix, VRRenderTypes.guiTextureAlways(framebuffer.method_71639()), false);
    }

    public static void drawSizedQuadWithLightmap(float width, float height, float size, int light, float[] color, Matrix4f matrix,
            class_1921 layer, boolean verticalFlip) {
        drawQuad(width, height, size, matrix, layer, verticalFlip);
    }

    private static void drawQuad(float width, float height, float size, Matrix4f matrix, class_1921 layer, boolean verticalFlip) {
        float halfWidth = size * 0.5f;
        float halfHeight = halfWidth * height / width;
        float bottomV = verticalFlip ? 1.0f : 0.0f;
        class_4597.class_4598 immediate = class_310.method_1551().method_22940().method_23000();
        class_4588 consumer = immediate.method_73477(layer);
        consumer.method_22918(matrix, -halfWidth, -halfHeight, 0.0f).method_22913(0.0f, bottomV);
        consumer.method_22918(matrix, halfWidth, -halfHeight, 0.0f).method_22913(1.0f, bottomV);
        consumer.method_22918(matrix, halfWidth, halfHeight, 0.0f).method_22913(1.0f, 1.0f - bottomV);
        consumer.method_22918(matrix, -halfWidth, halfHeight, 0.0f).method_22913(0.0f, 1.0f - bottomV);
        immediate.method_22994(layer);
    }
}
