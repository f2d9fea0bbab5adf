/*
 * Describes one adjustable setting with a label and a value. Range adds numeric bounds and a step,
 * and Text holds a string whose default adjust does nothing.
 */
package org.bridatro.radstructures.block;

public interface Tunable {

    String label();

    String value();

    void adjust(int direction);

    interface Range extends Tunable {

        float current();

        float min();

        float max();

        float step();

        default boolean integral() {
            return false;
        }

        void set(float value);
    }

    interface Text extends Tunable {

        String text();

        int maxLength();

        void setText(String value);

        default boolean hasChoices() {
            return false;
        }

        @Override
        default void adjust(int direction) {
        }
    }
}
