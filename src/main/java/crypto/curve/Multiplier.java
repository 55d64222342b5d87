/*
 * Two-step contract: setPoint stores an operand, then multiply updates the given buffer.
 */
package crypto.curve;

public interface Multiplier{
    void setPoint(byte[] source);

    void multiply(byte[] result);
}
