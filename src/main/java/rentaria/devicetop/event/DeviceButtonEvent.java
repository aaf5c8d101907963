/*
 * Event carrying a button id and whether that button was pressed or released, as BUTTON_PRESSED or
 * BUTTON_RELEASED.
 */
package rentaria.devicetop.event;

import java.util.EventObject;

public class DeviceButtonEvent extends EventObject {
    public final static int BUTTON_PRESSED = 1;
    public final static int BUTTON_RELEASED = 2;

    protected int m_eventType;
    protected String m_buttonId;

    public DeviceButtonEvent(Object source, int eventType, String buttonId) {
        super(source);
        m_eventType = eventType;
        m_buttonId = buttonId;
        // A null buttonId throws here; interning lets ids be compared with ==.
        m_buttonId = m_buttonId.intern();
    }
    public int getType() {
        return m_eventType;
    }
    public String getButtonId() {
        return m_buttonId;
    }
}
