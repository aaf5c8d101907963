/*
 * Extends StyleSheet with page printing at a fixed 72 dpi: one method collects every remaining
 * page in a list, one prints a single next page into a caller's page, and one checks whether a
 * flow report already fills a page.
 */
package com.garravan.kemro.kvs.print;

import com.garravan.kemro.kvs.print.vxw.KPrintJobVxw;

import fendato.report.StylePage;
import fendato.report.StyleSheet;
import fendato.report.internal.TablePaintable;

import java.awt.Dimension;
import java.util.Vector;

public class KStyleSheet extends StyleSheet {

    public synchronized boolean chechFlowReadyForPrint(KPrintJob dev) {
        Dimension box = dev.getDimension();
        resolution = 72;

        // Saves current before reset() and restores it on both return paths. Returns true if
        // printNext reports more pages, or if the summed paintable and footer heights reach
        // pageBox.height. Every paintable must be a TablePaintable.
        int oldCurrent = current;//needed for deleting the last page again
        reset();
        StylePage ctx = new StylePage(box, resolution);
        if (printNext(ctx)) {
            // more pages follow
            current = oldCurrent;
            return true;
        }
        int cnt = ctx.getPaintableCount();
        float currentHeight = 0;
        float currentFooter = 0;
        for (int i = 0; i < cnt; i++) {
            TablePaintable t = (TablePaintable) ctx.getPaintable(i);
            currentHeight += t.getHeight();
            currentFooter += t.getCellBounds(1, t.getTableRegion().x, false).height;
        }
        // reset the page
        current = oldCurrent;
        // the content does not yet fill the page
        if ((currentHeight + currentFooter) < pageBox.height) {
            return false;
        }
        return true;
    }
    
    public synchronized Vector print(KPrintJobVxw dev) {
        boolean hasMorePages = true;
        Vector pages = new Vector();
        
        Dimension box = dev.getDimension();
        resolution = 72;
        reset();
        // The page on which printNext returns false is still added, so the list always holds at
        // least one page.
        while (hasMorePages) {
            StylePage ctx = new StylePage(box, resolution);
            hasMorePages = printNext(ctx);
            pages.addElement(ctx);
        }
        return pages;
    }
   
    public synchronized boolean print(KPrintJobVxw dev, StylePage ctx) {
        // dev is never read, so KPrintJob.print can pass null.
        return printNext(ctx);
    }   
}
