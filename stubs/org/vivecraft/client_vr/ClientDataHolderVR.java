// Stand-in for Vivecraft's ClientDataHolderVR: only what the mod calls.
package org.vivecraft.client_vr;

public class ClientDataHolderVR {
    private static final ClientDataHolderVR INSTANCE = new ClientDataHolderVR();

    public VRPlayer vrPlayer = new VRPlayer();
    public BowTracker bowTracker = new BowTracker();

    public static ClientDataHolderVR getInstance() {
        return INSTANCE;
    }

    public static class VRPlayer {
        /** Room-space poses, set by the game each frame. */
        public VRData vrdata_room_pre;
    }

    public static class BowTracker {
        public boolean drawing;

        public boolean isDrawing() {
            return drawing;
        }
    }
}
