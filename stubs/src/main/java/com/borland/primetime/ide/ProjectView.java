// Stand-in for com.borland.primetime.ide.ProjectView of the JBuilder IDE, which no registry serves:
// the project tree of an IDE window.
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

public class ProjectView {

  /** Shows the node's changed children; without the IDE's window there is no tree to redraw. */
  public void refreshTree(Node node) {
  }
}
