/*
 * Turns a swap label string into an ExchangeType; both the label and the derived type stay
 * readable through getters.
 */
package com.calrorel.tpmssdk.modle;

public class TiresExchangeEvent {

    public String EventName;
    public ExchangeType type;

    /**
     * Each case label is the same text as the matching comment in ExchangeType. A label that
     * matches none leaves type null. A null EventName makes the string switch throw
     * NullPointerException.
     */
    public TiresExchangeEvent(String EventName) {
        this.EventName = EventName;
        switch (EventName) {
            case "左前右后":
                this.type = ExchangeType.LF2RB;
                break;
            case "左前右前":
                this.type = ExchangeType.LF2RF;
                break;
            case "左前左后":
                this.type = ExchangeType.LF2LB;
                break;
            case "右前左后":
                this.type = ExchangeType.RF2LB;
                break;
            case "右前右后":
                this.type = ExchangeType.RF2RB;
                break;
            case "左后右后":
                this.type = ExchangeType.LB2RB;
                break;
            case "备胎交换":
                this.type = ExchangeType.SPARETIRE_EXCHANGE;
                break;
            // Unknown names fall through to here and leave type unset, so getType callers must
            // handle null.
            default:
                break;
        }
    }

    public String getEventName() {
        return EventName;
    }

    public ExchangeType getType() {
        return type;
    }
}
