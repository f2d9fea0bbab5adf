// Stand-in for Iris's IrisApi: answers from the stand-in Iris state.
package net.irisshaders.iris.api.v0;

import net.irisshaders.iris.Iris;

public interface IrisApi {
    static IrisApi getInstance() {
        return Holder.INSTANCE;
    }

    boolean isShaderPackInUse();

    final class Holder {
        private static final IrisApi INSTANCE = Iris::isPackInUseQuick;

        private Holder() {
        }
    }
}
