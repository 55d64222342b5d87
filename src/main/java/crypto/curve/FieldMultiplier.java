/*
 * Stores a field element from setPoint and multiplies byte-encoded values by it in place through
 * FieldOps; call setPoint before multiply.
 */
package crypto.curve;

public class FieldMultiplier implements Multiplier{
    private long[] point;

    @Override
    public void setPoint(byte[] source){
        this.point = FieldOps.fromBytes(source);
    }

    @Override
    public void multiply(byte[] result){
        long[] f = FieldOps.fromBytes(result);
        FieldOps.multiply(f, point);
        FieldOps.toBytes(f, result);
    }
}
