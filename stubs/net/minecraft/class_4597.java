// Stand-in for Minecraft's VertexConsumerProvider: keeps each finished batch for the example and the tests.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_4597 {
    class class_4598 implements class_4597 {
        /** The vertices of each batch drawn, in order. */
        public final List<List<class_4588.Vertex>> drawn = new ArrayList<>();
        private class_4588 open = new class_4588();

        /**
         * Ignores the layer; all layers share one batch.
         */
        public class_4588 method_73477(class_1921 layer) {
            return open;
        }

        public void method_22994(class_1921 layer) {
            drawn.add(open.vertices);
            open = new class_4588();
        }
    }
}
