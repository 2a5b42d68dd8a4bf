/*
 * Contract for objects converted to and from byte arrays, with a size.
 */
package com.zalmevik.hiphone.paysdk.util;

public interface Bytable {

    public byte[] toBytes();
    public void fromBytes(byte[] bytes);
    public int sizeOf();
}
