/*
 * Raises the value stored by setPoint to a long power with FieldOps square-and-multiply and writes
 * the byte-encoded result into the caller's array.
 */
package crypto.curve;

public class LadderMultiplier implements ScalarMultiplier{
    private long[] point;

    @Override
    public void setPoint(byte[] source){
        this.point = FieldOps.fromBytes(source);
    }

    @Override
    public void scalarMult(long scalar, byte[] result){
        long[] temp = new long[2];
        long[] q = FieldOps.one();
        // A zero or negative scalar skips the loop and yields FieldOps.one(). For scalar 5 (binary
        // 101), q is multiplied by point, then by point^4, giving point^5.
        if (scalar > 0){
            FieldOps.copy(this.point, temp);
            // square-and-multiply over the bits of scalar, lowest bit first
            do{
                if ((0x1 & scalar) != 0){
                    FieldOps.multiply(q, temp);
                }
                scalar = scalar >>> 1;
                FieldOps.square(temp, temp);
            } while (scalar > 0);
        }
        FieldOps.toBytes(q, result);
    }
}
