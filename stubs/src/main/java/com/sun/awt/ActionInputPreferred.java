// Stand-in for com.sun.awt.ActionInputPreferred of the PersonalJava AWT, which no registry serves: marks a
// component that acts on a plain action (select, activate) and needs no pointer or keyboard.
package com.sun.awt;

public interface ActionInputPreferred {
}
