/*
 * Carries one tire reading and lets it cross process or component boundaries as a Parcelable. The
 * data covers pressure in three unit fields, temperature in two, battery value, tire position,
 * alarm flags and the chosen display units. The Parcel constructor and writeToParcel must handle
 * the fields in exactly the same sequence, and CREATOR is the entry Android uses to rebuild
 * instances from that stream. The setters store each value independently, so nothing keeps kpa,
 * psi and bar, or the two temperatures, consistent with each other; the caller has to fill in
 * matching values.
 */
package cn.mellator.tirepressure_sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/*胎压信息*/
public class TirePressureBean implements Parcelable, Cloneable{
    private int kpa;
    private double psi = 0;
    private double bar = 0;
    /**
     * Held as an int, while the Fahrenheit value is a double, so any fraction of a Celsius reading
     * is lost before it is stored here.
     */
    private int temperatureC;
    private double temperatureF = 0;
    private int batVal;
    private int locTire;
    private boolean airLeakage;
    private boolean batLow;
    private boolean signal;
    private boolean lowPressure;
    private boolean highPressure;
    private boolean highTemperature;
    private int temperatureUnit;
    private int pressureUnit;

    public TirePressureBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Note that locTire follows
     * signal rather than its declared position. Swapping or adding a field on one side only shifts
     * every later value and corrupts the object.
     */
    public TirePressureBean(Parcel in) {
        this.kpa = in.readInt();
        this.psi = in.readDouble();
        this.bar = in.readDouble();
        this.temperatureC = in.readInt();
        this.temperatureF = in.readDouble();
        this.batVal = in.readInt();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        this.airLeakage = in.readByte() != 0;
        this.batLow = in.readByte() != 0;
        this.signal = in.readByte() != 0;
        this.locTire = in.readInt();
        this.lowPressure = in.readByte() != 0;
        this.highPressure = in.readByte() != 0;
        this.highTemperature = in.readByte() != 0;
        this.temperatureUnit = in.readInt();
        this.pressureUnit = in.readInt();
    }

    /**
     * Android calls this to unmarshal a bean, and to size arrays of beans, when it rebuilds them
     * from a Parcel.
     */
    public static final Creator<TirePressureBean> CREATOR = new Creator<TirePressureBean>() {
        @Override
        public TirePressureBean createFromParcel(Parcel in) {
            return new TirePressureBean(in);
        }

        @Override
        public TirePressureBean[] newArray(int size) {
            return new TirePressureBean[size];
        }
    };

    public void setKpa(int kpa) {
        this.kpa = kpa;
    }

    public void setPsi(double psi) {
        this.psi = psi;
    }

    public void setBar(double bar) {
        this.bar = bar;
    }

    public void setTemperatureC(int temperatureC) {
        this.temperatureC = temperatureC;
    }

    public void setTemperatureF(double temperatureF) {
        this.temperatureF = temperatureF;
    }

    public void setBatVal(int batVal) {
        this.batVal = batVal;
    }

    public void setLocTire(int locTire) {
        this.locTire = locTire;
    }

    public void setAirLeakage(boolean airLeakage) {
        this.airLeakage = airLeakage;
    }

    public void setBatLow(boolean batLow) {
        this.batLow = batLow;
    }

    public void setSignal(boolean signal) {
        this.signal = signal;
    }

    public void setLowPressure(boolean lowPressure) {
        this.lowPressure = lowPressure;
    }

    public void setHighPressure(boolean highPressure) {
        this.highPressure = highPressure;
    }

    public void setHighTemperature(boolean highTemperature) {
        this.highTemperature = highTemperature;
    }

    public void setTemperatureUnit(int temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setPressureUnit(int pressureUnit) {
        this.pressureUnit = pressureUnit;
    }

    public int getBatVal() {
        return batVal;
    }

    public int getLocTire() {
        return locTire;
    }

    public int getPressureUnit() {
        return pressureUnit;
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    public int getTemperatureC() {
        return temperatureC;
    }

    public double getTemperatureF() {
        return temperatureF;
    }

    public boolean getAirLeakage() {
        return airLeakage;
    }

    public boolean getBatLow() {
        return batLow;
    }

    public boolean isHighPressure() {
        return highPressure;
    }

    public boolean isHighTemperature() {
        return highTemperature;
    }

    public boolean isLowPressure() {
        return lowPressure;
    }

    public boolean isSignal() {
        return signal;
    }

    /**
     * Object.clone gives a field-by-field copy. Because every field is a primitive, the copy
     * shares no state with the original. The class implements Cloneable, so the declared exception
     * is not raised here, and callers must cast the returned Object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getBar() {
        return bar;
    }

    public int getKpa() {
        return kpa;
    }

    public double getPsi() {
        return psi;
    }

    @Override
    public String toString() {
        return "TirePressureBean{" +
                "kpa=" + kpa +
                ", psi=" + psi +
                ", bar=" + bar +
                ", temperature_C=" + temperatureC +
                ", temperature_F=" + temperatureF +
                ", batVal=" + batVal +
                ", airLeakage=" + airLeakage +
                ", batLow=" + batLow +
                ", signal=" + signal +
                ", locTire=" + locTire +
                ", lowPressure=" + lowPressure +
                ", isHighPressure=" + highPressure +
                ", highTemperature=" + highTemperature +
                ", temperatureUnit=" + temperatureUnit +
                ", pressureUnit=" + pressureUnit +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kpa);
        dest.writeDouble(psi);
        dest.writeDouble(bar);
        dest.writeInt(temperatureC);
        dest.writeDouble(temperatureF);
        dest.writeInt(batVal);
        dest.writeByte((byte) (airLeakage ? 1 : 0));
        dest.writeByte((byte) (batLow ? 1 : 0));
        dest.writeByte((byte) (this.signal? 1 : 0));
        dest.writeInt(locTire);
        dest.writeByte((byte) (lowPressure ? 1 : 0));
        dest.writeByte((byte) (highPressure ? 1 : 0));
        dest.writeByte((byte) (highTemperature ? 1 : 0));
        dest.writeInt(this.temperatureUnit);
        dest.writeInt(this.pressureUnit);
    }
}
