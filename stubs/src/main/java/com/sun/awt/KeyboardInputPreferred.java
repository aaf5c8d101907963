// Stand-in for com.sun.awt.KeyboardInputPreferred of the PersonalJava AWT, which no registry serves: marks a
// component that takes its input best from a keyboard.
package com.sun.awt;

public interface KeyboardInputPreferred {
}
