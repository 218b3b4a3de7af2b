package com.quavidex.caller.utils;

public class BlockUtils {

    /**
     * CRC-16/MODBUS (reflected polynomial 0xA001, initial value 0xFFFF) over all bytes.
     */
    public static int crc16Check(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
