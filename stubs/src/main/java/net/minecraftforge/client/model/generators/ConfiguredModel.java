// Stand-in for Forge's ConfiguredModel: a model as a blockstate uses it (rotations, uvlock, weight).
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonObject;

import java.util.function.Function;

public final class ConfiguredModel {
    public final ModelFile model;
    public final int rotationX;
    public final int rotationY;
    public final boolean uvLock;
    public final int weight;

    public ConfiguredModel(ModelFile model, int rotationX, int rotationY, boolean uvLock, int weight) {
        checkRotation("x", rotationX);
        checkRotation("y", rotationY);
        if (weight < 1) {
            throw new IllegalArgumentException("Model weight must be greater than or equal to 1. Found: " + weight);
        }
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.uvLock = uvLock;
        this.weight = weight;
    }

    public ConfiguredModel(ModelFile model) {
        this(model, 0, 0, false, 1);
    }

    private static void checkRotation(String axis, int rotation) {
        if (rotation < 0 || rotation >= 360 || rotation % 90 != 0) {
            throw new IllegalArgumentException("Invalid " + axis + " rotation: " + rotation);
        }
    }

    /**
     * In this stub, addModel() on a builder made here returns null, unlike Forge, where addModel()
     * without an owning builder throws.
     */
    public static Builder<?> builder() {
        return new Builder<>(models -> null);
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("model", model.getLocation().toString());
        if (rotationX != 0) {
            json.addProperty("x", rotationX);
        }
        if (rotationY != 0) {
            json.addProperty("y", rotationY);
        }
        if (uvLock) {
            json.addProperty("uvlock", true);
        }
        if (weight != 1) {
            json.addProperty("weight", weight);
        }
        return json;
    }

    /** Builds a model; addModel() hands it to the owner (a multipart part) and returns what it gives. */
    public static class Builder<T> {
        private final Function<ConfiguredModel[], T> callback;
        private ModelFile model;
        private int rotationX;
        private int rotationY;
        private boolean uvLock;

        Builder(Function<ConfiguredModel[], T> callback) {
            this.callback = callback;
        }

        public Builder<T> modelFile(ModelFile model) {
            model.assertExistence();
            this.model = model;
            return this;
        }

        public Builder<T> rotationX(int rotationX) {
            checkRotation("x", rotationX);
            this.rotationX = rotationX;
            return this;
        }

        public Builder<T> rotationY(int rotationY) {
            checkRotation("y", rotationY);
            this.rotationY = rotationY;
            return this;
        }

        public Builder<T> uvLock(boolean uvLock) {
            this.uvLock = uvLock;
            return this;
        }

        public ConfiguredModel buildLast() {
            if (model == null) {
                throw new IllegalStateException("No model set for this builder");
            }
            return new ConfiguredModel(model, rotationX, rotationY, uvLock, 1);
        }

        /**
         * This stub gives only this one model, with weight 1, unlike Forge's builder, which has
         * weight() and nextModel() and returns every chained model.
         */
        public ConfiguredModel[] build() {
            return new ConfiguredModel[] {buildLast()};
        }

        public T addModel() {
            return callback.apply(build());
        }
    }
}
