/*
 * Same two-step contract as Multiplier, but scalarMult also takes a long scalar.
 */
package crypto.curve;

public interface ScalarMultiplier{
    public void setPoint(byte[] source);

    public void scalarMult(long scalar, byte[] result);
}
