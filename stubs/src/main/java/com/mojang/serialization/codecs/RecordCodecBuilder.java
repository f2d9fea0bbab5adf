// Stand-in for DataFixerUpper's RecordCodecBuilder: builds record codecs from fields with getters.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** One field of the record O, of type F, or (once applied) the whole record. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {
    }

    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return build(builder.apply(instance())).codec();
    }

    /**
     * Unlike DataFixerUpper, the builder gets an Instance<Object> and each group takes its record type from its getters,
     * so the record type is known from the builder's result even where no target type gives it (as in
     * RecordCodecBuilder.mapCodec(...).flatXmap(...)).
     */
    public static <O> MapCodec<O> mapCodec(Function<Instance<Object>, ? extends App<Mu<O>, O>> builder) {
        return build(builder.apply(instance()));
    }

    public static <O> MapCodec<O> build(App<Mu<O>, O> builderBox) {
        return unbox(builderBox).codec;
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {
        }

        public <O2 extends O, T1> Products.P1<RecordCodecBuilder.Mu<O2>, T1> group(App<RecordCodecBuilder.Mu<O2>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <O2 extends O, T1, T2> Products.P2<RecordCodecBuilder.Mu<O2>, T1, T2> group(App<RecordCodecBuilder.Mu<O2>, T1> t1, App<RecordCodecBuilder.Mu<O2>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <O2 extends O, T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O2>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O2>, T1> t1, App<RecordCodecBuilder.Mu<O2>, T2> t2, App<RecordCodecBuilder.Mu<O2>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <O2 extends O, T1, T2, T3, T4> Products.P4<RecordCodecBuilder.Mu<O2>, T1, T2, T3, T4> group(App<RecordCodecBuilder.Mu<O2>, T1> t1, App<RecordCodecBuilder.Mu<O2>, T2> t2, App<RecordCodecBuilder.Mu<O2>, T3> t3, App<RecordCodecBuilder.Mu<O2>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <O2 extends O, T1, T2, T3, T4, T5> Products.P5<RecordCodecBuilder.Mu<O2>, T1, T2, T3, T4, T5> group(App<RecordCodecBuilder.Mu<O2>, T1> t1, App<RecordCodecBuilder.Mu<O2>, T2> t2, App<RecordCodecBuilder.Mu<O2>, T3> t3, App<RecordCodecBuilder.Mu<O2>, T4> t4, App<RecordCodecBuilder.Mu<O2>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        public <O2 extends O, T1, T2, T3, T4, T5, T6> Products.P6<RecordCodecBuilder.Mu<O2>, T1, T2, T3, T4, T5, T6> group(App<RecordCodecBuilder.Mu<O2>, T1> t1, App<RecordCodecBuilder.Mu<O2>, T2> t2, App<RecordCodecBuilder.Mu<O2>, T3> t3, App<RecordCodecBuilder.Mu<O2>, T4> t4, App<RecordCodecBuilder.Mu<O2>, T5> t5, App<RecordCodecBuilder.Mu<O2>, T6> t6) {
            return new Products.P6<>(t1, t2, t3, t4, t5, t6);
        }

        public <O2 extends O, T1, T2, T3, T4, T5, T6, T7> Products.P7<RecordCodecBuilder.Mu<O2>, T1, T2, T3, T4, T5, T6, T7> group(App<RecordCodecBuilder.Mu<O2>, T1> t1, App<RecordCodecBuilder.Mu<O2>, T2> t2, App<RecordCodecBuilder.Mu<O2>, T3> t3, App<RecordCodecBuilder.Mu<O2>, T4> t4, App<RecordCodecBuilder.Mu<O2>, T5> t5, App<RecordCodecBuilder.Mu<O2>, T6> t6, App<RecordCodecBuilder.Mu<O2>, T7> t7) {
            return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7);
        }

        public <O2 extends O, T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<RecordCodecBuilder.Mu<O2>, T1, T2, T3, T4, T5, T6, T7, T8> group(App<RecordCodecBuilder.Mu<O2>, T1> t1, App<RecordCodecBuilder.Mu<O2>, T2> t2, App<RecordCodecBuilder.Mu<O2>, T3> t3, App<RecordCodecBuilder.Mu<O2>, T4> t4, App<RecordCodecBuilder.Mu<O2>, T5> t5, App<RecordCodecBuilder.Mu<O2>, T6> t6, App<RecordCodecBuilder.Mu<O2>, T7> t7, App<RecordCodecBuilder.Mu<O2>, T8> t8) {
            return new Products.P8<>(t1, t2, t3, t4, t5, t6, t7, t8);
        }

        public <O2 extends O, T1, T2, T3, T4, T5, T6, T7, T8, T9> Products.P9<RecordCodecBuilder.Mu<O2>, T1, T2, T3, T4, T5, T6, T7, T8, T9> group(App<RecordCodecBuilder.Mu<O2>, T1> t1, App<RecordCodecBuilder.Mu<O2>, T2> t2, App<RecordCodecBuilder.Mu<O2>, T3> t3, App<RecordCodecBuilder.Mu<O2>, T4> t4, App<RecordCodecBuilder.Mu<O2>, T5> t5, App<RecordCodecBuilder.Mu<O2>, T6> t6, App<RecordCodecBuilder.Mu<O2>, T7> t7, App<RecordCodecBuilder.Mu<O2>, T8> t8, App<RecordCodecBuilder.Mu<O2>, T9> t9) {
            return new Products.P9<>(t1, t2, t3, t4, t5, t6, t7, t8, t9);
        }

        public <O2 extends O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> Products.P10<RecordCodecBuilder.Mu<O2>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(App<RecordCodecBuilder.Mu<O2>, T1> t1, App<RecordCodecBuilder.Mu<O2>, T2> t2, App<RecordCodecBuilder.Mu<O2>, T3> t3, App<RecordCodecBuilder.Mu<O2>, T4> t4, App<RecordCodecBuilder.Mu<O2>, T5> t5, App<RecordCodecBuilder.Mu<O2>, T6> t6, App<RecordCodecBuilder.Mu<O2>, T7> t7, App<RecordCodecBuilder.Mu<O2>, T8> t8, App<RecordCodecBuilder.Mu<O2>, T9> t9, App<RecordCodecBuilder.Mu<O2>, T10> t10) {
            return new Products.P10<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10);
        }

        public <O2 extends O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> Products.P11<RecordCodecBuilder.Mu<O2>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> group(App<RecordCodecBuilder.Mu<O2>, T1> t1, App<RecordCodecBuilder.Mu<O2>, T2> t2, App<RecordCodecBuilder.Mu<O2>, T3> t3, App<RecordCodecBuilder.Mu<O2>, T4> t4, App<RecordCodecBuilder.Mu<O2>, T5> t5, App<RecordCodecBuilder.Mu<O2>, T6> t6, App<RecordCodecBuilder.Mu<O2>, T7> t7, App<RecordCodecBuilder.Mu<O2>, T8> t8, App<RecordCodecBuilder.Mu<O2>, T9> t9, App<RecordCodecBuilder.Mu<O2>, T10> t10, App<RecordCodecBuilder.Mu<O2>, T11> t11) {
            return new Products.P11<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11);
        }
        /** Decodes every part (collecting all errors) and builds the record; encodes each part through its getter. */
        @Override
        @SuppressWarnings("unchecked")
        public <R> App<RecordCodecBuilder.Mu<O>, R> combine(List<? extends App<RecordCodecBuilder.Mu<O>, ?>> parts, Function<Object[], R> function) {
            List<RecordCodecBuilder<O, Object>> fields = new ArrayList<>();
            for (App<RecordCodecBuilder.Mu<O>, ?> part : parts) {
                fields.add((RecordCodecBuilder<O, Object>) part);
            }
            MapCodec<R> codec = new MapCodec<>() {
                @Override
                public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                    Object[] values = new Object[fields.size()];
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < values.length; i++) {
                        DataResult<Object> field = fields.get(i).codec.decode(ops, input);
                        if (field.result().isPresent()) {
                            values[i] = field.result().get();
                        } else {
                            errors.add(field.error().get().message());
                        }
                    }
                    // Any failed field fails the record with no partial result in this stub; in
                    // DataFixerUpper, when every failed field still carries a partial value, the
                    // messages are joined and a partial record is built from those values.
                    if (!errors.isEmpty()) {
                        return DataResult.error(() -> String.join("; ", errors));
                    }
                    return DataResult.success(function.apply(values));
                }

                @Override
                public <T> RecordBuilder<T> encode(R input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                    for (RecordCodecBuilder<O, Object> field : fields) {
                        field.codec.encode(field.getter.apply((O) input), ops, prefix);
                    }
                    return prefix;
                }

                @Override
                public String toString() {
                    return "RecordCodec" + fields.stream().map(f -> f.codec.toString()).toList();
                }
            };
            return new RecordCodecBuilder<>(o -> (R) o, codec);
        }
    }
}
