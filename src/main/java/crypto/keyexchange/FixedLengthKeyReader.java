/*
 * Reads a Diffie-Hellman public value for the Bouncy Castle KeyParser interface as an unsigned
 * big-endian integer, using exactly as many bytes as the modulus P from the parameters given at
 * construction.
 */
package crypto.keyexchange;

import org.bouncycastle.util.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import org.bouncycastle.crypto.KeyParser;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;

public class FixedLengthKeyReader implements KeyParser {
    private DHParameters keyParams;

    public FixedLengthKeyReader(DHParameters args) {
        keyParams = args;
    }

    @Override
    public AsymmetricKeyParameter readKey(InputStream inStream)
            throws IOException {
        DHParameters q = keyParams;

        // A 2048-bit P gives 256 bytes, so a shorter value must arrive padded with leading zeros.
        int length = (q.getP().bitLength() + 7) / 8;
        byte[] bytes = new byte[length];
        Streams.readFully(inStream, bytes, 0, bytes.length);
        // Signum 1 keeps the value positive even when the first byte has its top bit set.
        BigInteger bigInteger = new BigInteger(1, bytes);
        return new DHPublicKeyParameters(bigInteger, keyParams);
    }
}
