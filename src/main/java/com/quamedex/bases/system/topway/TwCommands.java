/*
 * Defines ready-made CommandRequest constants, each of which sends one write through a
 * TwUtilHelper made of its getCode() value followed by fixed int arguments.
 */
package com.quamedex.bases.system.topway;

import command.CommandRequest;

public final class TwCommands {
    public static final CommandRequest HEADLAMP_CMD = new CommandRequest(TwEventType.Headlamp) {
        @Override
        public void send(TwUtilHelper w) {
            // Two-int write: the request code followed by 0xFF.
            w.write(getCode(), 0xFF);
        }
    };
    public static final CommandRequest AV_SOURCE_CMD = new CommandRequest(TwEventType.AudioVideoSource) {
        @Override
        public void send(TwUtilHelper w) {
            w.write(getCode(), 0xFF);
        }
    };
    public static final CommandRequest RADIO_CMD = new CommandRequest(TwEventType.Radio) {
        @Override
        public void send(TwUtilHelper w) {
            w.write(getCode(), 0xFF);
        }
    };
    public static final CommandRequest MEDIA_INFO_CMD = new CommandRequest(TwEventType.MediaInfo) {
        @Override
        public void send(TwUtilHelper w) {
            // Three-int form with 0x03 before 0xFF, unlike MEDIA_INFO_ALT_CMD, which shares the
            // MediaInfo type but sends only 0xFF.
            w.write(getCode(), 0x03, 0xFF);
        }
    };
    /**
     * Same event type as MEDIA_INFO_CMD; only the written arguments differ, so callers pick one by
     * the payload they need.
     */
    public static final CommandRequest MEDIA_INFO_ALT_CMD = new CommandRequest(TwEventType.MediaInfo) {
        @Override
        public void send(TwUtilHelper w) {
            w.write(getCode(), 0xFF);
        }
    };
    public static final CommandRequest VOLUME_MUTE_CMD = new CommandRequest(TwEventType.VolumeMuteStatus) {
        @Override
        public void send(TwUtilHelper w) {
            w.write(getCode(), 0xFF);
        }
    };
}
