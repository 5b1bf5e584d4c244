// Stand-in for Forge 47's Event (Forge can't be had here): only what the mod calls.
package net.minecraftforge.eventbus.api;

/** Base of all events. Every event may be canceled here (plain); the result starts at DEFAULT. */
public class Event {
    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Any event may be canceled in this stub; Forge throws unless the event is cancelable.
     */
    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }

    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }
}
