package command;

import com.quamedex.bases.system.topway.TwUtilHelper;

/**
 * A command to the head unit's MCU for one event type; send writes it through the helper.
 */
public abstract class CommandRequest {
    private final CommandType type;

    public CommandRequest(CommandType type) {
        this.type = type;
    }

    /** The int id of the event type, the code that the MCU reads. */
    public int getCode() {
        return type.getId();
    }

    public abstract void send(TwUtilHelper helper);
}
