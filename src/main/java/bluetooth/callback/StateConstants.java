/*
 * Seventeen int constants, 0 through 16, each equal to its own suffix. DeviceEventCallback and
 * ProfileCallback inherit them by extending this interface.
 */
package bluetooth.callback;

public interface StateConstants {
    int stateCode0 = 0;
    int stateCode1 = 1;
    int stateCode2 = 2;
    int stateCode3 = 3;
    int stateCode4 = 4;
    int stateCode5 = 5;
    int stateCode6 = 6;
    int stateCode7 = 7;
    int stateCode8 = 8;
    int stateCode9 = 9;
    int stateCode10 = 10;
    int stateCode11 = 11;
    int stateCode12 = 12;
    int stateCode13 = 13;
    int stateCode14 = 14;
    int stateCode15 = 15;
    int stateCode16 = 16;
}
