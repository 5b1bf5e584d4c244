// Stand-in for Minecraft 1.20.1's PoseStack (the game can't be had here): only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of render transforms; the top one is what the next draw would use. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    /** One transform of the stack. */
    public static final class Pose {
        /**
         * Holds only the pose matrix; the real Pose also carries a normal matrix that scale and
         * rotation update.
         */
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose */
        public Matrix4f m_252922_() {
            return pose;
        }
    }

    /** pushPose */
    public void m_85836_() {
        stack.push(new Pose(new Matrix4f(stack.peek().pose)));
    }

    /** popPose */
    public void m_85849_() {
        stack.pop();
    }

    /** last */
    public Pose m_85850_() {
        return stack.peek();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        stack.peek().pose.translate(x, y, z);
    }

    /** translate(double...) */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        stack.peek().pose.scale(x, y, z);
    }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) {
        stack.peek().pose.rotate(rotation);
    }

    /** Whether every push has been popped. */
    public boolean clear() {
        return stack.size() == 1;
    }
}
