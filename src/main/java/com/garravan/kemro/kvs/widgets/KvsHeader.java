/*
 * Builds a header panel with an icon label on the west and a column of text labels in the center,
 * one label per row. The constructor creates at least one row, because Math.max(1, rows) turns 0
 * or a negative count into 1. Callers then address rows by index through setText, setFont and
 * getLabelAtRow. Any index at or beyond the row count is ignored, or returns null from
 * getLabelAtRow. Font, background and foreground changes on the panel are copied to every row
 * label.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayoutIgnoreInvisible;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.beans.Beans;

public class KvsHeader
	extends KvPanel {

  /**
   * Passed to each row label's setJustification when the row is created. setJustification later
   * overrides it on all rows at once.
   */
  private static final int defaultJustification = 32;
  private KvPanel kvsPanel1 = new KvPanel();
  private KvEmptyBorder brd = new KvEmptyBorder(0,5,0,0);
  private KvsLabel iconLabel = new KvsLabel();
  private KvsLabel[] kvsLabels;
  private boolean showIcon;



  public KvsHeader(int rows) {
	super(new BorderLayout(5, 0));
    if (rows == 1) {
      // A one-row header gets 2 extra pixels of inner inset at the top. Two or more rows keep the
      // plain 5-pixel left inset set on brd.
      brd.setInnerInsets(2, 5, 0, 0);
    }
    this.setBorder(brd);
    showIcon = true;
    kvsLabels = new KvsLabel[Math.max(1, rows)];
    kvsPanel1.setLayout(new KvsGridLayoutIgnoreInvisible(0, 1));
    for (int i = 0; i < kvsLabels.length; i++) {
      KvsLabel lab = new KvsLabel();
      lab.setJustification(defaultJustification);
      kvsLabels[i] = lab;
      kvsPanel1.add(kvsLabels[i]);
    }
	  
    if (Beans.isDesignTime()) {
      setText("Header");
    }
	this.add(iconLabel,BorderLayout.WEST);
    this.add(kvsPanel1,BorderLayout.CENTER);
  }

  public KvsHeader() {
    this(2);
  }

  public void setText(String text, int row) {
    if (row < kvsLabels.length) {
      kvsLabels[row].setText(text);
      if (row > 0) {
        // Row 0 is never hidden. A lower row is hidden while its text is empty and shown again by
        // any non-empty text, so with two rows, setText("", 1) leaves only the first line visible.
        kvsLabels[row].setVisible(text.length() != 0);
      }
    }
  }

  public void setText(String text) {
    setText(text, 0);
  }

  public void setJustification(int justify) {
    for (int i = 0; i < kvsLabels.length; i++) {
      kvsLabels[i].setJustification(justify);
    }
  }

  public void setIcon(Image icon) {
	// showIcon is read at call time, so setShowIcon(false) affects only later setIcon calls and
	// does not clear an icon that is already shown.
	if (showIcon) {
      iconLabel.setIcon(icon);
	}
	else {
	  iconLabel.setIcon(null);
	}
  }

  public KvsLabel getLabelAtRow(int row) {
    if (row < kvsLabels.length) {
      return kvsLabels[row];
    }
    else {
      return null;
    }
  }

  public void setShowIcon(boolean icon) {
	showIcon = icon;
  }

  public boolean isShowIcon() {
    return showIcon;
  }

  public void setFont(Font f, int row) {
    if (row < kvsLabels.length) {
      kvsLabels[row].setFont(f);
    }
  }

  public void setFont(Font f) {
    super.setFont(f);
    // kvsLabels is still null if the superclass constructor calls this override, because field
    // initializers run only after super(...) returns. The same check guards setBackground and
    // setForeground.
    if (kvsLabels != null) {
      for (int i = 0; i < kvsLabels.length; i++) {
        setFont(f, i);
      }
    }
  }

  public void setBackground(Color bg) {
    super.setBackground(bg);
    if (kvsLabels != null) {
      for (int i = 0; i < kvsLabels.length; i++) {
        kvsLabels[i].setBackground(bg);
      }
    }
  }

  public void setForeground(Color fg) {
    super.setForeground(fg);
    if (kvsLabels != null) {
      for (int i = 0; i < kvsLabels.length; i++) {
        kvsLabels[i].setForeground(fg);
      }
    }
  }
}
