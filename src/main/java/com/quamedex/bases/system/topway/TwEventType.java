package com.quamedex.bases.system.topway;

import command.CommandType;

/**
 * Enumeration of TW event types used by the helper.
 *
 * <p>Each enum constant exposes two representations:
 * <ul>
 *   <li><strong>Short code</strong> — the {@code short} id opened on the native layer</li>
 *   <li><strong>Integer code</strong> — the {@code int} id, equal to the short code unless overridden</li>
 * </ul>
 * </p>
 */
public enum TwEventType implements CommandType {
    /**
     * Radio related events.
     */
    Radio {
        @Override
        public short getShortId() {
            return 0x401;
        }
    },
    /**
     * Audio/video source change events.
     */
    AudioVideoSource {
        @Override
        public short getShortId() {
            return 0x301;
        }
    },
    /**
     * Headlamp / light status events.
     */
    Headlamp {
        @Override
        public short getShortId() {
            return 0x204;
        }
    },
    /**
     * Media metadata events.
     */
    MediaInfo {
        @Override
        public int getId() {
            return 0x9F00;
        }

        @Override
        public short getShortId() {
            // 0x9F00 (40704) does not fit in a short, so the cast gives -24832. getId above
            // returns the unsigned value instead.
            return (short) 0x9F00;
        }
    },
    /**
     * Button events.
     */
    ButtonEvent {
        @Override
        public short getShortId() {
            return 0x201;
        }
    },
    /**
     * Power related events.
     */
    PowerEvent {
        @Override
        public short getShortId() {
            return 0x202;
        }
    },
    /**
     * Volume mute status changes.
     */
    VolumeMuteStatus {
        @Override
        public short getShortId() {
            return 0x203;
        }
    },
    /**
     * Vehicle speed related events.
     */
    CarSpeed {
        @Override
        public short getShortId() {
            return 0x50B;
        }
    };


    public final short shortCode;
    public final int intCode;

    /**
     * shortCode must be assigned before getId runs, because the default getId reads it.
     */
    TwEventType() {
        this.shortCode = getShortId();
        this.intCode = getId();
    }

    /**
     * Returns the integer event code for this event type.
     *
     * @return the integer event code
     */
    @Override
    public int getId() {
        // Widening keeps the value for ids below 0x8000. Larger ids must override getId, as
        // MediaInfo does.
        return shortCode;
    }

}
