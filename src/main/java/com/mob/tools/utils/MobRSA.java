/*
 * Encrypts a byte array with raw RSA modular exponentiation, one chunk at a time. encode splits
 * the data into chunks, encryptBlock copies and pads each chunk, and padMessage builds the
 * key-sized block; keySize, in bits, is the only shared state.
 */
package com.mob.tools.utils;

import com.mob.commons.CommonUtils;
import com.mob.tools.proguard.PublicMemberKeeper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;

public class MobRSA implements PublicMemberKeeper {

    private int keySize;

    public MobRSA(int keySize) {
        this.keySize = keySize;
    }

    /**
     * Block layout: byte 0 is 0x01 so that BigInteger reads the block as positive, bytes 1 to 4
     * hold the big-endian length, and the message is right-aligned at the end with zeros between.
     */
    private byte[] padMessage(byte[] buf, int keyLen) throws Throwable {
        if (buf.length > keyLen - 1) {
            throw new Throwable("Message too large");
        }
        byte[] block = new byte[keyLen];
        block[0] = 0x01;
        int bufLen = buf.length;
        block[1] = (byte) (bufLen >> 24);
        block[2] = (byte) (bufLen >> 16);
        block[3] = (byte) (bufLen >> 8);
        block[4] = (byte) bufLen;
        System.arraycopy(buf, 0, block, keyLen - bufLen, bufLen);
        return block;
    }

    private byte[] encryptBlock(byte[] data, int off, int len, BigInteger exp, BigInteger modulus, int keyByteLen)
            throws Throwable {
        byte[] block = data;
        if (block.length != len || off != 0) {
            block = new byte[len];
            System.arraycopy(data, off, block, 0, len);
        }
        block = padMessage(block, keyByteLen);
        BigInteger message = new BigInteger(block);
        if (message.compareTo(modulus) > 0) {
            throw new Throwable("the message must be smaller than the modulue");
        }
        // The result of toByteArray need not be exactly keyLen bytes long, which is why encode
        // writes each block's length before it.
        return message.modPow(exp, modulus).toByteArray();
    }

    public byte[] encode(byte[] data, BigInteger exp, BigInteger modulus) throws Throwable {
        int keyByteLen = keySize / 8;
        int pos = 0;
        // For a keySize of 1024, keyByteLen is 128 and a chunk holds at most 117 bytes, so 300
        // bytes go out as chunks of 117, 117 and 66.
        int maxBlockSize = keyByteLen - 11;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(baos);

            // Empty data skips the loop and returns an empty array.
            while (data.length > pos) {
                int blockLen = Math.min(data.length - pos, maxBlockSize);
                byte[] buf = encryptBlock(data, pos, blockLen, exp, modulus, keyByteLen);
                pos += blockLen;
                dos.writeInt(buf.length);
                dos.write(buf);
            }
            return baos.toByteArray();
        } finally {
            CommonUtils.closeQuietly(dos, baos);
        }
    }

}
