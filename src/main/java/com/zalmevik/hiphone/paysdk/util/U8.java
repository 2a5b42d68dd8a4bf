/*
 * Subclass of uint8_t whose constructors pass it a long, zero by default.
 */
package com.zalmevik.hiphone.paysdk.util;

public class U8 extends uint8_t {
    public U8(long value) {
        super(value);
    }
    public U8(){
        super(0L);
    }
}
