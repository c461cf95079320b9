/*
 * Tests MobRSA.encode against a freshly generated 1024-bit key pair, decoding its output by hand
 * to check the block format it must produce, and checks that a modulus far shorter than the key
 * size makes encode fail.
 */
package com.mob.tools.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.KeyPair;
import java.util.Arrays;

import org.junit.Test;

public class MobRSATest {

    @Test
    public void encodedBlocksDecryptBackToTheData() throws Throwable {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        BigInteger d = ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent();
        // Bytes are i * 7 cut to a byte, so a lost, reordered or shifted byte changes the final
        // comparison.
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }

        byte[] encoded = new MobRSA(1024).encode(data, pub.getPublicExponent(), pub.getModulus());

        // The encoded output is read as a run of blocks, each an int byte count followed by that
        // many bytes of a big-endian signed number.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(encoded));
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        while (in.available() > 0) {
            byte[] buf = new byte[in.readInt()];
            in.readFully(buf);
            // Raising the number to the private exponent modulo n undoes the encryption with no
            // padding scheme applied, which gives back the padded block.
            byte[] block = new BigInteger(buf).modPow(d, pub.getModulus()).toByteArray();
            // Bytes 1 to 4 of the recovered block hold the payload length as a big-endian int, and
            // the payload is the last len bytes; all payloads joined in order must equal the 300
            // input bytes.
            int len = new DataInputStream(new ByteArrayInputStream(block, 1, 4)).readInt();
            decoded.write(Arrays.copyOfRange(block, block.length - len, block.length));
        }
        assertArrayEquals(data, decoded.toByteArray());
    }

    @Test
    public void modulusSmallerThanThePaddedBlockThrows() {
        // The modulus 2^512 is far shorter than the 1024 bits MobRSA is built with, and the test
        // passes on any Throwable from encode.
        assertThrows(Throwable.class,
                () -> new MobRSA(1024).encode(new byte[10], BigInteger.valueOf(65537), BigInteger.ONE.shiftLeft(512)));
    }
}
