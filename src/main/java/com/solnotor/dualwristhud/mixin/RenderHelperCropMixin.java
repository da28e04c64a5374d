/*
 * Takes over Vivecraft's two sized-quad draws when a context is active on the thread. With crop
 * settings set, only the chosen sub-rectangle of the texture is drawn, sized to that fraction of
 * the full quad and centred where the full quad would be. Otherwise, with mask settings set, the
 * full quad is drawn as up to four strips around a rectangular hole, which is left empty. Each
 * hook cancels the original only after drawing itself, and require = 0 lets loading continue if a
 * target is not found.
 */
package com.solnotor.dualwristhud.mixin;

import com.solnotor.dualwristhud.CropRenderContext;
import com.solnotor.dualwristhud.DualWristHudConfig;
import com.solnotor.dualwristhud.LeftHudMaskContext;

import net.minecraft.class_1921;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.vivecraft.client_vr.gameplay.screenhandlers.GuiHandler;
import org.vivecraft.client_vr.render.helpers.RenderHelper;
import org.vivecraft.client_vr.render.rendertypes.VRRenderTypes;

@Mixin(value = RenderHelper.class, remap = false)
public abstract class RenderHelperCropMixin {
    @Inject(
            method = "drawSizedQuad(FFF[FLorg/joml/Matrix4f;Lnet/minecraft/class_276;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private static void dualwristhud$drawModifiedUnlit(
            float sourceWidth,
            float sourceHeight,
            float size,
            float[] color,
            Matrix4f matrix,
            class_276 framebuffer,
            CallbackInfo ci
    ) {
        // The layer is built before either check but only used when one of them draws.
        class_1921 layer = VRRenderTypes.guiTextureAlways(framebuffer.method_71639());
        DualWristHudConfig.CropSettings crop = CropRenderContext.get();
        // Crop takes precedence: when both contexts are set, the mask is ignored.
        if (crop != null) {
            drawRegion(sourceWidth, sourceHeight, size, color, matrix, layer, class_4608.field_21444, 15728880, false,
                    crop.x, crop.y, crop.width, crop.height, true);
            ci.cancel();
            return;
        }

        DualWristHudConfig.MaskSettings mask = LeftHudMaskContext.get();
        // This unlit path masks only when drawing GUI_FRAMEBUFFER; other framebuffers fall through
        // to the original draw.
        if (mask == null || framebuffer != GuiHandler.GUI_FRAMEBUFFER) return;

        drawWithoutRegion(sourceWidth, sourceHeight, size, color, matrix, layer, class_4608.field_21444, 15728880, false, mask);
        ci.cancel();
    }

    @Inject(
            method = "drawSizedQuadWithLightmap(FFFI[FLorg/joml/Matrix4f;Lnet/minecraft/class_1921;Z)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private static void dualwristhud$drawModifiedLit(
            float sourceWidth,
            float sourceHeight,
            float size,
            int brightness,
            float[] color,
            Matrix4f matrix,
            class_1921 layer,
            boolean verticalFlip,
            CallbackInfo ci
    ) {
        DualWristHudConfig.CropSettings crop = CropRenderContext.get();
        if (crop != null) {
            drawRegion(sourceWidth, sourceHeight, size, color, matrix, layer, class_4608.field_21444, brightness, verticalFlip,
                    crop.x, crop.y, crop.width, crop.height, true);
            ci.cancel();
            return;
        }

        DualWristHudConfig.MaskSettings mask = LeftHudMaskContext.get();
        // Unlike the unlit path, the mask applies to any layer here.
        if (mask == null) return;

        drawWithoutRegion(sourceWidth, sourceHeight, size, color, matrix, layer, class_4608.field_21444, brightness, verticalFlip, mask);
        ci.cancel();
    }

    private static void drawWithoutRegion(
            float sourceWidth,
            float sourceHeight,
            float size,
            float[] color,
            Matrix4f matrix,
            class_1921 layer,
            int overlay,
            int brightness,
            boolean verticalFlip,
            DualWristHudConfig.MaskSettings mask
    ) {
        float x0 = mask.x;
        float y0 = mask.y;
        float x1 = mask.x + mask.width;
        // Example: mask x 0.2, y 0.3, width 0.25, height 0.35 gives x1 0.45 and y1 0.65. The
        // strips are then top (0, 0, 1, 0.3), bottom (0, 0.65, 1, 0.35), left (0, 0.3, 0.2, 0.35)
        // and right (0.45, 0.3, 0.55, 0.35).
        float y1 = mask.y + mask.height;

        // Draw the complement rectangles around the selected hole. The centre
        // opening is the area which is hidden from the normal left hand HUD.
        drawRegionIfVisible(sourceWidth, sourceHeight, size, color, matrix, layer, overlay, brightness, verticalFlip, 0.0f, 0.0f, 1.0f, y0);
        drawRegionIfVisible(sourceWidth, sourceHeight, size, color, matrix, layer, overlay, brightness, verticalFlip, 0.0f, y1, 1.0f, 1.0f - y1);
        // Side strips span only the hole's height, so they do not overlap the full-width top and
        // bottom strips.
        drawRegionIfVisible(sourceWidth, sourceHeight, size, color, matrix, layer, overlay, brightness, verticalFlip, 0.0f, y0, x0, mask.height);
        drawRegionIfVisible(sourceWidth, sourceHeight, size, color, matrix, layer, overlay, brightness, verticalFlip, x1, y0, 1.0f - x1, mask.height);
    }

    private static void drawRegionIfVisible(
            float sourceWidth,
            float sourceHeight,
            float size,
            float[] color,
            Matrix4f matrix,
            class_1921 layer,
            int overlay,
            int brightness,
            boolean verticalFlip,
            float x,
            float y,
            float width,
            float height
    ) {
        // Skips strips of zero size, such as the left strip when the hole starts at x 0; the small
        // threshold also absorbs float rounding.
        if (width <= 0.0001f || height <= 0.0001f) return;

        drawRegion(sourceWidth, sourceHeight, size, color, matrix, layer, overlay, brightness, verticalFlip, x, y, width, height, false);
    }

    private static void drawRegion(
            float sourceWidth,
            float sourceHeight,
            float size,
            float[] color,
            Matrix4f matrix,
            class_1921 layer,
            int overlay,
            int brightness,
            boolean verticalFlip,
            float regionX,
            float regionY,
            float regionWidth,
            float regionHeight,
            boolean centreRegionAtOrigin
    ) {
        float fullHalfWidth = size * 0.5f;
        // The quad is size wide and keeps the source aspect ratio. Size 1 with a 1920 by 1080
        // source gives half extents 0.5 and 0.28125, and a region width of 0.25 then gives
        // halfWidth 0.125.
        float fullHalfHeight = fullHalfWidth * sourceHeight / sourceWidth;
        float fullWidth = fullHalfWidth * 2.0f;
        float fullHeight = fullHalfHeight * 2.0f;
        float halfWidth = fullHalfWidth * regionWidth;
        float halfHeight = fullHalfHeight * regionHeight;

        float centerX;
        float centerY;
        if (centreRegionAtOrigin) {
            centerX = 0.0f;
            centerY = 0.0f;
        } else {
            // Maps the region centre from normalised coordinates, where y runs down from the top,
            // to quad coordinates, where y runs up from a centred origin. Region x 0.45 with width
            // 0.55 has its centre at 0.725, giving centerX 0.225 for size 1.
            centerX = -fullHalfWidth + fullWidth * (regionX + regionWidth * 0.5f);
            centerY = fullHalfHeight - fullHeight * (regionY + regionHeight * 0.5f);
        }

        float left = centerX - halfWidth;
        float right = centerX + halfWidth;
        float bottom = centerY - halfHeight;
        float top = centerY + halfHeight;

        float u0 = regionX;
        float u1 = regionX + regionWidth;
        // The bottom edge takes the lower v, so v is measured up from the bottom of the source: y
        // 0.3 with height 0.35 gives v0 0.35 and v1 0.7.
        float v0 = 1.0f - regionY - regionHeight;
        float v1 = 1.0f - regionY;

        float bottomV = verticalFlip ? v1 : v0;
        float topV = verticalFlip ? v0 : v1;
        // The normal is the matrix's 3 by 3 part applied to +z, normalised so any scale in the
        // matrix does not change its length.
        Vector3f normal = new Matrix3f(matrix).transform(new Vector3f(0.0f, 0.0f, 1.0f)).normalize();
        class_4597.class_4598 immediate = class_310.method_1551().method_22940().method_23000();
        class_4588 consumer = immediate.method_73477(layer);

        // Vertices go left-bottom, right-bottom, right-top, left-top, which is counter-clockwise
        // as seen from +z.
        addVertex(consumer, matrix, left,  bottom, u0, bottomV, color, overlay, brightness, normal);
        addVertex(consumer, matrix, right, bottom, u1, bottomV, color, overlay, brightness, normal);
        addVertex(consumer, matrix, right, top,    u1, topV,    color, overlay, brightness, normal);
        addVertex(consumer, matrix, left,  top,    u0, topV,    color, overlay, brightness, normal);
        immediate.method_22994(layer);
    }

    private static void addVertex(
            class_4588 consumer,
            Matrix4f matrix,
            float x,
            float y,
            float u,
            float v,
            float[] color,
            int overlay,
            int brightness,
            Vector3f normal
    ) {
        // Each vertex is positioned through matrix at z 0 and then given its colour from the first
        // four entries of color, so color must hold at least four values. The uv, overlay,
        // brightness and normal follow in that order.
        consumer.method_22918(matrix, x, y, 0.0f)
                .method_22915(color[0], color[1], color[2], color[3])
                .method_22913(u, v)
                .method_22922(overlay)
                .method_60803(brightness)
                .method_22914(normal.x, normal.y, normal.z);
    }
}
