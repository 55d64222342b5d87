/*
 * Reads an elliptic-curve public key from a stream for the Bouncy Castle KeyParser interface. The
 * first byte selects the encoding, which fixes how many further bytes to read, and the assembled
 * bytes are decoded into a point on the curve held from construction.
 */
package crypto.keyexchange;

import org.bouncycastle.util.io.Streams;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.crypto.KeyParser;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

public class CompressedKeyReader implements KeyParser {
    private ECDomainParameters keyParams;

    public CompressedKeyReader(ECDomainParameters args) {
        keyParams = args;
    }

    @Override
    public AsymmetricKeyParameter readKey(InputStream inStream)
            throws IOException {
        byte[] bytes;
        int ch = inStream.read();

        if (ch == 0) {
            throw new IOException("Sender's public key invalid.");
        }
        // 0x02/0x03 carry one coordinate, 0x04/0x06/0x07 carry both
        if (ch == 2 || ch == 3) {

            ECDomainParameters m = keyParams;
            // One coordinate takes the field size in bits rounded up to whole bytes. A 256-bit
            // field gives 32, so this buffer holds 33 bytes with the prefix.
            int count = (m.getCurve().getFieldSize() + 7) / 8;
            bytes = new byte[count + 1];
        } else if (ch == 4 || ch == 6 || ch == 7) {

            ECDomainParameters k = keyParams;
            int count = (k.getCurve().getFieldSize() + 7) / 8;
            // Two coordinates plus the prefix, so a 256-bit field gives 65 bytes.
            bytes = new byte[(count * 2) + 1];
        } else {
            // An empty stream makes read() return -1, which also ends up here.
            throw new IOException("Sender's public key has invalid point encoding 0x" + Integer.toString(ch, 16));
        }

        // The prefix is kept at index 0 because decodePoint is given the whole encoding, prefix
        // included.
        bytes[0] = (byte) ch;
        Streams.readFully(inStream, bytes, 1, bytes.length - 1);

        return new ECPublicKeyParameters(keyParams.getCurve().decodePoint(bytes), keyParams);
    }
}
