/*
 * Receives button press and release events, with one callback for each kind.
 */
package rentaria.devicetop.event;

public interface DeviceButtonListener {
    void deviceButtonPressed(DeviceButtonEvent event);
    void deviceButtonReleased(DeviceButtonEvent event);
}
