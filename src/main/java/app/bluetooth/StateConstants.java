/*
 * Nine int constants, 1 through 9, inherited by SampleCallback and StateCallback.
 */
package app.bluetooth;

public interface StateConstants {
    int stateM1 = 1;
    int stateN1 = 2;
    int stateO1 = 3;
    int stateP1 = 4;
    int stateQ1 = 5;
    int stateR1 = 6;

    int stateS1 = 7;

    int stateT1 = 8;

    int stateU1 = 9;
}
