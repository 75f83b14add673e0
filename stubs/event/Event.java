// Stand-in for the Telescope monitoring host's event type (not served): a timed, typed event.
package event;

public interface Event {
    long getTime();

    short getType();
}
