package com.zalmevik.hiphone.paysdk.util;

/**
 * An unsigned 8-bit value kept in one byte; the long given is cut to its low 8 bits.
 */
public class uint8_t {

    protected byte value;

    public uint8_t(long value) {
        this.value = (byte) value;
    }
}
