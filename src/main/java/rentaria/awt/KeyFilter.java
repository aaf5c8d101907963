/*
 * Adds a KeyEvent acceptance test to CharFilter, and is serializable.
 */
package rentaria.awt;

import com.rentaria.CharFilter;

import java.awt.event.KeyEvent;
import java.io.Serializable;

public interface KeyFilter extends CharFilter, Serializable {

    boolean acceptable(KeyEvent e);
}
