// Stand-in for the licence server: no device is activated and every activation code is refused.
package com.quamedex.tpms.data;

class ActivationServer {

    boolean isActivated() {
        return false;
    }

    /**
     * Returns null when the code activates the device, else the server's refusal.
     */
    String activate(String code) {
        return "Activation code refused";
    }
}
