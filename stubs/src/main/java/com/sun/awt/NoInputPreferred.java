// Stand-in for com.sun.awt.NoInputPreferred of the PersonalJava AWT, which no registry serves: marks a
// component that takes no input.
package com.sun.awt;

public interface NoInputPreferred {
}
