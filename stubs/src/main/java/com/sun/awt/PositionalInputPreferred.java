// Stand-in for com.sun.awt.PositionalInputPreferred of the PersonalJava AWT, which no registry serves: marks a
// component that takes its input best from a pointing device.
package com.sun.awt;

public interface PositionalInputPreferred {
}
