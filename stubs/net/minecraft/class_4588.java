// Stand-in for Minecraft's VertexConsumer: records each vertex's position after the matrix and its UV.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_4588 {
    public record Vertex(Vector3f position, float u, float v) {}

    final List<Vertex> vertices = new ArrayList<>();

    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        vertices.add(new Vertex(matrix.transformPosition(new Vector3f(x, y, z)), 0.0f, 0.0f));
        return this;
    }

    public class_4588 method_22913(float u, float v) {
        Vertex last = vertices.remove(vertices.size() - 1);
        vertices.add(new Vertex(last.position(), u, v));
        return this;
    }

    /**
     * Colour, overlay, light and normal are ignored here, while the game's consumer stores them
     * with each vertex.
     */
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        return this;
    }

    public class_4588 method_22922(int overlay) {
        return this;
    }

    public class_4588 method_60803(int light) {
        return this;
    }

    public class_4588 method_22914(float x, float y, float z) {
        return this;
    }
}
