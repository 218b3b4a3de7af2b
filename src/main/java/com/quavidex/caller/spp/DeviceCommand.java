/*
 * Single-byte EQ command codes: the first three go in the command byte of an outgoing EQ payload,
 * and the last is matched against the first byte of incoming EQ read packets.
 */
package com.quavidex.caller.spp;

public class DeviceCommand {
    /**
     *  设置EQ 命令
     */
    public static final byte CMD_EQ_CUSTOMIZE = (byte) 0x80;//-128
    /**
     * 重置EQ
     */
    public static final byte CMD_EQ_RESET = (byte) 0x81;//-127
    /**
     * 关闭EQ
     */
    public static final byte CMD_EQ_CLOSE = (byte) 0x82;//-126
    /**
     *  获取已经设置的EQ，接收EQ 指令
     */
    public static final byte CMD_EQ_RECEIVER = (byte) 0x73;//115
}
