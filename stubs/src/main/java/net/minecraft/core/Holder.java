// Stand-in for Minecraft's Holder: only the members this mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** value(). */
    T m_203334_();

    /** unwrapKey(): the registry key, empty for a direct holder. */
    Optional<ResourceKey<T>> m_203543_();

    /** direct(value): a holder of a value outside any registry. */
    static <T> Holder<T> m_205709_(T value) {
        return new Holder<>() {
            @Override
            public T m_203334_() {
                return value;
            }

            @Override
            public Optional<ResourceKey<T>> m_203543_() {
                return Optional.empty();
            }

            @Override
            public String toString() {
                return "Direct{" + value + "}";
            }
        };
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** key(). */
        public ResourceKey<T> m_205785_() {
            return key;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
