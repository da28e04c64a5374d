// Stand-in for Vivecraft's VRData: the controller poses.
package org.vivecraft.client_vr;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class VRData {
    /** Controller 0 is the right hand, 1 the left. */
    public final VRDevicePose[] controllers = {new VRDevicePose(), new VRDevicePose()};

    public VRDevicePose getController(int index) {
        return controllers[index];
    }

    public static class VRDevicePose {
        public final Matrix4f rotation = new Matrix4f();
        public final Vector3f position = new Vector3f();

        public Matrix4f getMatrix() {
            return new Matrix4f(rotation);
        }

        public Vector3f getPositionF() {
            return new Vector3f(position);
        }
    }
}
