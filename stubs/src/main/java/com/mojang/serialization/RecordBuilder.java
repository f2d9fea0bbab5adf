// Stand-in for DataFixerUpper's RecordBuilder: collects the fields of an encoded record.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;

public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final List<String> keys = new ArrayList<>();
    private final List<T> values = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public DynamicOps<T> ops() {
        return ops;
    }

    public RecordBuilder<T> add(String key, T value) {
        keys.add(key);
        values.add(value);
        return this;
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        // A failed value is left out even when it carries a partial result; DataFixerUpper's
        // builders still add that partial value and keep the error.
        value.result().ifPresentOrElse(v -> add(key, v), () -> errors.add(value.error().get().message()));
        return this;
    }

    public RecordBuilder<T> withError(String message) {
        errors.add(message);
        return this;
    }

    public DataResult<T> build(T prefix) {
        DataResult<T> result = DataResult.success(prefix == null || prefix.equals(ops.empty()) ? ops.emptyMap() : prefix);
        for (int i = 0; i < keys.size(); i++) {
            T key = ops.createString(keys.get(i));
            T value = values.get(i);
            result = result.flatMap(map -> ops.mergeToMap(map, key, value));
        }
        if (!errors.isEmpty()) {
            String message = String.join("; ", errors);
            return result.result().map(r -> DataResult.error(() -> message, r)).orElse(DataResult.error(() -> message));
        }
        return result;
    }
}
