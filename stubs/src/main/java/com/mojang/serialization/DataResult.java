// Stand-in for DataFixerUpper's DataResult: a result or an error message, optionally with a partial result.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Unlike DataFixerUpper's DataResult, no Lifecycle is kept with a success or an error, so none can
 * be read or merged.
 */
public final class DataResult<R> {
    private final Optional<R> result;
    private final Optional<PartialResult<R>> error;

    private DataResult(Optional<R> result, Optional<PartialResult<R>> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(Optional.of(result), Optional.empty());
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(message, Optional.empty())));
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
        return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(message, Optional.of(partialResult))));
    }

    public Optional<R> result() {
        return result;
    }

    public Optional<PartialResult<R>> error() {
        return error;
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (result.isPresent()) {
            return result;
        }
        onError.accept(error.get().message());
        return error.get().partialResult;
    }

    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (result.isPresent()) {
            return result.get();
        }
        String message = error.get().message();
        onError.accept(message);
        if (allowPartial && error.get().partialResult.isPresent()) {
            return error.get().partialResult.get();
        }
        throw new RuntimeException(message);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        if (result.isPresent()) {
            return success(function.apply(result.get()));
        }
        PartialResult<R> e = error.get();
        return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(e.message, e.partialResult.map(function))));
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (result.isPresent()) {
            return function.apply(result.get());
        }
        PartialResult<R> e = error.get();
        if (e.partialResult.isEmpty()) {
            return (DataResult<T>) this;
        }
        // Like DataFixerUpper, a partial result is carried on and the messages are joined.
        DataResult<T> second = function.apply(e.partialResult.get());
        Optional<T> partial = second.result.isPresent() ? second.result : second.error.flatMap(x -> x.partialResult);
        Supplier<String> message = second.error.isPresent()
                ? () -> e.message() + "; " + second.error.get().message() : e.message;
        return new DataResult<>(Optional.empty(), Optional.of(new PartialResult<>(message, partial)));
    }

    @Override
    public String toString() {
        return result.map(r -> "DataResult.Success[" + r + "]").orElseGet(() -> "DataResult.Error['" + error.get().message() + "'"
                + error.get().partialResult.map(p -> ": " + p).orElse("") + "]");
    }

    public static final class PartialResult<R> {
        private final Supplier<String> message;
        private final Optional<R> partialResult;

        PartialResult(Supplier<String> message, Optional<R> partialResult) {
            this.message = message;
            this.partialResult = partialResult;
        }

        public String message() {
            return message.get();
        }

        public Optional<R> partialResult() {
            return partialResult;
        }
    }
}
