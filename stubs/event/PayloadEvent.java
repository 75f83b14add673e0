// Stand-in for the Telescope monitoring host's event with an encoded body (not served).
package event;

public interface PayloadEvent extends Event {
    byte[] getBody();
}
