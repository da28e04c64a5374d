// Stand-in for Vivecraft's VRRenderTypes.
package org.vivecraft.client_vr.render.rendertypes;

import net.minecraft.class_1921;

public class VRRenderTypes {
    public static class_1921 guiTextureAlways(Object texture) {
        // The texture is ignored here; Vivecraft's layer samples the given texture.
        return new class_1921();
    }
}
