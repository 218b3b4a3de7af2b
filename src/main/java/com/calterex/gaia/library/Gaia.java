package com.calterex.gaia.library;

/**
 * GAIA protocol constants and hex helpers for logging.
 */
public class Gaia {
    /**
     * Command id of an event notification; the event id is the first payload byte.
     */
    public static final int COMMAND_EVENT_NOTIFICATION = 0x4003;
    /**
     * Set in the command id of an acknowledgement.
     */
    public static final int ACKNOWLEDGMENT_MASK = 0x8000;

    public enum EventId {
        /**
         * Event id 0: the device starts the link.
         */
        START;

        /**
         * The event for an id, or null for one this library doesn't handle.
         */
        public static EventId valueOf(int id) {
            return id >= 0 && id < values().length ? values()[id] : null;
        }
    }

    /**
     * Four hex digits, zero-padded.
     */
    public static String hexw(int value) {
        return String.format("%04X", value & 0xFFFF);
    }

    /**
     * Two hex digits, zero-padded.
     */
    public static String hexb(int value) {
        return String.format("%02X", value & 0xFF);
    }
}
