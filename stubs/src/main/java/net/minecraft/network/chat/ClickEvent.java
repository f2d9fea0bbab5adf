// Stand-in for Minecraft's ClickEvent: only the members this mod calls.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    /** getAction(). */
    public Action m_130622_() {
        return action;
    }

    /** getValue(). */
    public String m_130623_() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ClickEvent e && e.action == action && e.value.equals(value);
    }

    @Override
    public int hashCode() {
        return 31 * action.hashCode() + value.hashCode();
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    public enum Action {
        /**
         * This is the only constant here, while the game's Action has several, so ordinals and
         * values() differ from the game's.
         */
        SUGGEST_COMMAND("suggest_command");

        private final String name;

        Action(String name) {
            this.name = name;
        }

        /** getName(). */
        public String m_130648_() {
            return name;
        }
    }
}
