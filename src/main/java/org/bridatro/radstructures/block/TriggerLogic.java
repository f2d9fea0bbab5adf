/*
 * Holds the commands a trigger runs on enter and on exit, cleaned at construction, and moves them
 * through a compound tag or a network buffer in start-then-exit order.
 */
package org.bridatro.radstructures.block;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public record TriggerLogic(String startCommand, String exitCommand) {

    public static final int MAX_COMMAND_LENGTH = 512;
    public static final TriggerLogic NONE = new TriggerLogic("", "");

    public TriggerLogic {
        startCommand = sanitize(startCommand);
        exitCommand = sanitize(exitCommand);
    }

    public boolean isEmpty() {
        return startCommand.isEmpty() && exitCommand.isEmpty();
    }

    /**
     * Joins only the parts that are present, for example "on exit: X" alone or "on enter: A, on
     * exit: B".
     */
    public String describe() {
        if (isEmpty()) {
            return "no commands";
        }
        return (startCommand.isEmpty() ? "" : "on enter: " + startCommand)
                + (startCommand.isEmpty() || exitCommand.isEmpty() ? "" : ", ")
                + (exitCommand.isEmpty() ? "" : "on exit: " + exitCommand);
    }

    /**
     * An empty pair removes the key instead of storing empty strings, and load then returns NONE.
     */
    public void save(CompoundTag tag, String key) {
        if (isEmpty()) {
            tag.m_128473_(key);
            return;
        }
        CompoundTag data = new CompoundTag();
        data.m_128359_("Start", startCommand);
        data.m_128359_("Exit", exitCommand);
        tag.m_128365_(key, data);
    }

    public static TriggerLogic load(CompoundTag tag, String key) {
        if (!tag.m_128425_(key, 10)) {
            return NONE;
        }
        CompoundTag data = tag.m_128469_(key);
        return new TriggerLogic(data.m_128461_("Start"), data.m_128461_("Exit"));
    }

    /**
     * read must take the two strings in this same order and with the same limit.
     */
    public void write(FriendlyByteBuf buffer) {
        buffer.m_130072_(startCommand, MAX_COMMAND_LENGTH);
        buffer.m_130072_(exitCommand, MAX_COMMAND_LENGTH);
    }

    public static TriggerLogic read(FriendlyByteBuf buffer) {
        return new TriggerLogic(buffer.m_130136_(MAX_COMMAND_LENGTH), buffer.m_130136_(MAX_COMMAND_LENGTH));
    }

    /**
     * Line breaks become spaces and every leading slash is stripped, so "/ /say hi" becomes "say
     * hi". The final cut keeps the value within the MAX_COMMAND_LENGTH that write uses.
     */
    private static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        String trimmed = value.replace('\n', ' ').replace('\r', ' ').trim();
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1).trim();
        }
        return trimmed.length() > MAX_COMMAND_LENGTH ? trimmed.substring(0, MAX_COMMAND_LENGTH) : trimmed;
    }
}
