package com.garravan.kemro.kv.help.pagerenderer;

/**
 * Place, size and alignment of one cell of the table row being laid out. The height is that of
 * the cell, the content height that of what was drawn in it.
 */
public class TableCell {

  private int x;
  private int y;
  private int width;
  private int height;
  private int contentHeight;
  private int align;
  private int valign;

  public int getX() {
    return x;
  }

  public void setX(int x) {
    this.x = x;
  }

  public int getY() {
    return y;
  }

  public void setY(int y) {
    this.y = y;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getContentHeight() {
    return contentHeight;
  }

  public void setContentHeight(int contentHeight) {
    this.contentHeight = contentHeight;
  }

  public void setAlign(int align) {
    this.align = align;
  }

  public void setVAlign(int valign) {
    this.valign = valign;
  }
}
