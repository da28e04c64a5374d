/*
 * Hooks Vivecraft's GUI layer render in three places. Around its renderScreen call, the left HUD
 * mask context is set just before and cleared just after, so the quad hooks draw that screen with
 * a hole. At the end of the method, the GUI framebuffer is drawn a second time at a wrist pose
 * derived from controller 0 and the config, with the crop context set for that draw only.
 */
package com.solnotor.dualwristhud.mixin;

import com.solnotor.dualwristhud.CropRenderContext;
import com.solnotor.dualwristhud.DualWristHudConfig;
import com.solnotor.dualwristhud.LeftHudMaskContext;

import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.vivecraft.client_vr.ClientDataHolderVR;
import org.vivecraft.client_vr.VRData;
import org.vivecraft.client_vr.gameplay.screenhandlers.GuiHandler;
import org.vivecraft.client_vr.render.helpers.VREffectsHelper;

@Mixin(value = VREffectsHelper.class, remap = false)
public abstract class VREffectsHelperMixin {
    @Inject(
            method = "renderGuiLayer",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/vivecraft/client_vr/render/helpers/VREffectsHelper;renderScreen(Lnet/minecraft/class_276;ZZLnet/minecraft/class_243;Lorg/joml/Matrix4f;)V",
                    shift = At.Shift.BEFORE
            ),
            remap = false,
            require = 0
    )
    private static void dualwristhud$beginLeftHudMask(boolean depthAlways, CallbackInfo ci) {
        DualWristHudConfig config = DualWristHudConfig.get();
        class_310 minecraft = class_310.method_1551();
        // The mask is skipped whenever field_1755 is set, whether or not hideWhenScreenOpen is on.
        if (!config.enabled || minecraft.field_1755 != null) return;

        LeftHudMaskContext.begin(config.leftHudMask);
    }

    @Inject(
            method = "renderGuiLayer",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/vivecraft/client_vr/render/helpers/VREffectsHelper;renderScreen(Lnet/minecraft/class_276;ZZLnet/minecraft/class_243;Lorg/joml/Matrix4f;)V",
                    shift = At.Shift.AFTER
            ),
            remap = false,
            require = 0
    )
    private static void dualwristhud$endLeftHudMask(boolean depthAlways, CallbackInfo ci) {
        // Runs unconditionally. Clearing an unset context does nothing, and clearing here keeps a
        // mask from leaking into later draws on this thread.
        LeftHudMaskContext.end();
    }

    @Inject(
            method = "renderGuiLayer",
            at = @At("TAIL"),
            remap = false
    )
    private static void dualwristhud$renderRightWrist(boolean depthAlways, CallbackInfo ci) {
        DualWristHudConfig config = DualWristHudConfig.get();
        if (!config.enabled) return;

        class_310 minecraft = class_310.method_1551();
        if (config.hideWhenScreenOpen && minecraft.field_1755 != null) return;

        ClientDataHolderVR data = ClientDataHolderVR.getInstance();
        if (data == null || data.vrPlayer == null || data.vrPlayer.vrdata_room_pre == null) return;
        if (GuiHandler.GUI_FRAMEBUFFER == null || data.bowTracker.isDrawing()) return;

        VRData.VRDevicePose controller = data.vrPlayer.vrdata_room_pre.getController(0);
        if (controller == null) return;

        Matrix4f controllerRotation = controller.getMatrix();

        Vector3f localOffset = new Vector3f(config.offsetX, config.offsetY, config.offsetZ);
        // transformDirection applies only the matrix's rotation and scale, not its translation,
        // and writes the result into localOffset.
        Vector3f transformedOffset = controllerRotation.transformDirection(localOffset);
        Vector3f wristPosition = controller.getPositionF().add(transformedOffset);

        // Copying leaves the controller matrix unchanged. Rotations are applied about local X,
        // then Y, then Z, followed by a uniform scale.
        Matrix4f wristRotation = new Matrix4f(controllerRotation)
                .rotateX((float) Math.toRadians(config.pitch))
                .rotateY((float) Math.toRadians(config.yaw))
                .rotateZ((float) Math.toRadians(config.roll))
                .scale(config.scale);

        // The finally block clears the crop even if render2D throws, so later quad draws on this
        // thread are not cropped.
        CropRenderContext.begin(config.crop);
        try {
            VREffectsHelper.render2D(GuiHandler.GUI_FRAMEBUFFER, wristPosition, wristRotation, depthAlways);
        } finally {
            CropRenderContext.end();
        }
    }
}
