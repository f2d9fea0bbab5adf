// Stand-in for Iris's SystemTimeUniforms: the frame counter.
package net.irisshaders.iris.uniforms;

import java.util.function.IntSupplier;

public final class SystemTimeUniforms {
    public static final FrameCounter COUNTER = new FrameCounter();

    private SystemTimeUniforms() {
    }

    public static final class FrameCounter implements IntSupplier {
        private int count;

        @Override
        public int getAsInt() {
            return count;
        }

        /** Host: a new frame starts. */
        public void beginFrame() {
            count++;
        }

        public void reset() {
            count = 0;
        }
    }
}
