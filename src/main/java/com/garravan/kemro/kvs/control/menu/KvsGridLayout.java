package com.garravan.kemro.kvs.control.menu;

import java.awt.GridLayout;

/**
 * Grid layout of the menus: the button menu's single row and the popup menu's rows of sub menu
 * buttons. Unlike KvsGridLayoutIgnoreInvisible every component takes a cell, visible or not, so
 * the buttons keep their places.
 */
public class KvsGridLayout
    extends
        GridLayout
{
    public KvsGridLayout(int nRows, int nCols)
    {
        super(nRows, nCols);
    } // KvsGridLayout

    public KvsGridLayout(int nRows, int nCols, int hGap, int vGap)
    {
        super(nRows, nCols, hGap, vGap);
    } // KvsGridLayout
} // KvsGridLayout
