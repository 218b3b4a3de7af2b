package com.calterex.gaia.library;

import java.util.Arrays;

/**
 * One GAIA frame: 0xFF, version, flags, payload length, vendor id (2 bytes), command id (2 bytes),
 * payload, and a checksum byte when flag bit 0 is set.
 */
public class GaiaPacket {
    private static final int HEADER = 8;
    private final int vendorId;
    private final int commandId;
    private final byte[] payload;

    public GaiaPacket(byte[] buffer, int length) {
        int size = Math.min(length, buffer.length);
        vendorId = size > 5 ? ((buffer[4] & 0xFF) << 8) | (buffer[5] & 0xFF) : 0;
        commandId = size > 7 ? ((buffer[6] & 0xFF) << 8) | (buffer[7] & 0xFF) : 0;
        int payloadLength = size > 3 ? Math.min(buffer[3] & 0xFF, Math.max(0, size - HEADER)) : 0;
        payload = Arrays.copyOfRange(buffer, Math.min(HEADER, size), Math.min(HEADER, size) + payloadLength);
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getCommandId() {
        return commandId;
    }

    /**
     * The command id without its acknowledgement bit.
     */
    public int getCommand() {
        return commandId & ~Gaia.ACKNOWLEDGMENT_MASK;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * The event of an event notification, else null.
     */
    public Gaia.EventId getEvent() {
        if (getCommand() != Gaia.COMMAND_EVENT_NOTIFICATION || payload.length == 0) {
            return null;
        }
        return Gaia.EventId.valueOf(payload[0] & 0xFF);
    }
}
