/*
 * Keeps the latest fog field list sent to the client. Each apply replaces it whole with an
 * unmodifiable copy in a volatile field, so readers on another thread see either the old or the
 * new complete list.
 */
package org.bridatro.radstructures.client.fog;

import java.util.List;

import org.bridatro.radstructures.fog.FogField;

public final class FogFieldClientState {
    private static volatile List<FogField> fields = List.of();

    private FogFieldClientState() {
    }

    public static void apply(List<FogField> incoming) {
        fields = List.copyOf(incoming);
    }

    public static List<FogField> fields() {
        return fields;
    }

    public static boolean hasAdditiveFields() {
        return fields.stream().anyMatch(field -> field.operation() == FogField.Operation.ADD);
    }

    public static void reset() {
        fields = List.of();
    }
}
