package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.Utilities;

import fendato.report.PSPrinter;
import fendato.report.Paintable;
import fendato.report.Painter;
import fendato.report.Size;
import fendato.report.StylePage;
import fendato.report.internal.PainterElementDef;
import fendato.report.internal.PainterPaintable;
import fendato.report.painter.ComponentPainter;
import fendato.report.painter.ImagePainter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

/**
 * Base for a job that lays out a KStyleSheet report one page at a time; subclasses supply the page
 * size and resolution, and do the actual sheet output in printSheet.
 */
public abstract class KPrintJob  {
    /**
     * The category is named after KPrintJob itself, so subclasses log under it too.
     */
    Category CAT = Category.getInstance(KPrintJob.class.getName());
    protected boolean m_portrait  = true;
    protected String jobName;
    protected int pageIndex = 1;
    protected PSPrinter printer;
    protected ImagePrinter imgPrinter;
    protected String fileName;
    protected String extension;
    protected boolean isFlow = false;
    protected boolean finalPage = false;
    protected KStyleSheet report;    
    protected boolean m_valid = false;
    /**
     * Vertical pixel offset into a component taller than a page where the next sheet continues; 0
     * means the next sheet starts at the component's top.
     */
    protected int pageOffset  =0;

    /** 
    * return the resolution
    */
    public abstract int getResolution();

    /**
     * Set the portrait attribute to correct printing text.
     */
    public void setPortrait (boolean p) {
       
        m_portrait  = p;
    }
    
    /**
     * gets the Dimension of printer
     */
    public abstract Dimension getDimension();

    /**
     * Returns the print job object of the implementing class.
     */
    public abstract Object getPrintJob() throws Exception;

    protected KPrintJob (){
    }

    /**
     * Lays out the next report page into a fresh StylePage, records in hasMore whether content
     * remains, and passes the page to printSheet, which returns the offset for the following
     * sheet.
     */
    protected void print() throws Exception {
        Dimension dp = getDimension();

        Size ps = getSize();
        CAT.debug("Size of Page is " + ps);
        CAT.debug("Dimension of Page is " + dp);

        // Footer
        if (isFlow) {

            // In flow mode the page number is added as footer text before layout, so it lands on
            // this sheet; the alignment is set back afterwards for later text.
            report.setCurrentAlignment(2);
            report.addFooterText(String.valueOf(pageIndex));
            report.setCurrentAlignment(1);


        }
        Dimension box = getDimension();
        
        // Layout always uses 72 dpi whatever getResolution() returns, matching the resolution
        // KStyleSheet forces.
        int dpi = 72;
        StylePage ctx = new StylePage(box, dpi);

        
        // KStyleSheet.print(KPrintJobVxw, StylePage) ignores its first argument, so null is
        // accepted here.
        hasMore = report.print(null, ctx);    
        
        pageOffset = printSheet(this,ctx,pageOffset);
        synchronized (this) {
            // short pause after each printed sheet
            try {
                // wait needs this object's monitor, hence the synchronized block; a notify on this
                // job ends the pause early, and interruption is only logged.
                wait(100);
            }catch (Exception e) {
                CAT.kebaDebug("", e);
            }
        }
        
    }

    /**
     * Given the offset at which the current page starts inside a clipped component, outputs ctx
     * and returns the offset for the next sheet (0 means start fresh).
     */
    protected abstract int printSheet(KPrintJob printJob, StylePage ctx,int pageOffset) throws Exception;


    /**
     * Sets the states that this print job is only printed as one report across all pages.
     */
    public void setFlow(boolean b) {
        isFlow = b;
    }

    /**
     * Does this print job take the page as one avoid printing new heads
     */
    public boolean isFlow() {
        return isFlow;
    }

    /**
     * Sets a flag to let his print job know it is the final page.
     */
    public void setFinalPage(boolean b) {
        finalPage = b;
    }

    /**
     * Returns true if that flag is set to set.
     */
    public boolean isFinalPage() {
        return finalPage;
    }

    /**
     * create job for next page.
     */
    public abstract KPrintJob jobForNextPage();

    public abstract Size getSize();

    public boolean isDeleted() {
        return false;
    }
    
    public boolean hasMorePages() {
        return false;        
    }
    
    public int prepareJob(){
        // Default preparation always succeeds; isValid() stays false until this runs.
        m_valid = true;
        return 0;
    }

    /**
     * create job for next page.
     */
    public KPrintJob internalJobForNextPage() {
        return null;
    }
    
    
    String checkPrinterState() {
        return null;
    }
    
    public boolean isValid(){
        return m_valid;
    }
    
    public int getPageIndex () {
        return pageIndex;
    }
    
    public void setReport (KStyleSheet report) {
        this.report = report;
    }

    public void setJobName (String s) {
        jobName = s;
    }

    public String getJobName () {
        return jobName;
    }

    public void setFileName (String s) {
        fileName = s;
    }

    public String getFileName () {
        return fileName;
    }

    public void setPrinter (PSPrinter p) {
        printer = p;
    }

    public PSPrinter getPrinter () {
        return printer;
    }

    public void setExtension (String s) {
        extension = s;
    }

    public String getExtension () {
        return extension;
    }
    
    /** 
     * 
     * Copies each paintable of a page, component and image painters are replaced by image painters
     *
     * @param ctx
     *            page to correct
     * @param nextPageOffset
     *            offset returned when no painter sets a new one
     * @param pageOffset
     *            offset into the component where this page starts
     * @param outPage
     *            corrected page
     * @return the offset for the next page
     */
    protected int correctPage (StylePage ctx,int nextPageOffset, int pageOffset, StylePage outPage) throws InterruptedException, InvocationTargetException {
        int cnt = ctx.getPaintableCount ();
        for (int i = 0; i < cnt; ++i) {
            Paintable pb = ctx.getPaintable (i);
            if (pb instanceof PainterPaintable) {
                PainterPaintable pt = (PainterPaintable) pb;
                //must rebuild the paintable with an image painter
                Painter p = pt.getPainter();
                
                // Component and image painters are replaced by an image of just the slice that
                // fits this page, so a tall component continues on later sheets; all other
                // paintables pass through unchanged.
                if (p instanceof ComponentPainter||p instanceof ImagePainter) {
                    final Rectangle bounds = pt.getBounds();
                    
                    final Dimension compSize = getCompsize(p);
                    // Scales page bounds to component pixels: a component 600 wide in bounds 300 x
                    // 400 gives ratio 2.0 and a slice 800 pixels high.
                    double ratio = (double) compSize.width / bounds.width;
                    final int pHeight = (int) Math.floor(bounds.height * ratio);
                    // No image can be built, so this paintable is left out of outPage and both
                    // offsets restart at 0.
                    if (compSize.width <= 0 || pHeight <=0) {
                        CAT.warn("invalid compsize: " + compSize.width + "  " + pHeight);
                        pageOffset = 0;
                        nextPageOffset = 0;
                        continue;
                    }
                    final Image img = KvFrame.getInstance().createImage(compSize.width, pHeight );

                    createCompImg(p, pHeight, compSize, img, pageOffset);
                    // see is the image reaches the end of the component, so
                    // that on the next page, the clip starts at 0
                    if ( pageOffset+pHeight >= compSize.height-1) {
                        // The slice reaches the bottom within one pixel: height 1000, offset 0,
                        // slice 800 gives next offset 800; then 800 + 800 >= 999 gives 0.
                        nextPageOffset=0;
                    }else {
                        nextPageOffset=pageOffset+pHeight;
                    }
                    // following painters start at offset 0
                    pageOffset = 0;
                    
                    // pageOffset was reset above, so only the first rasterized painter on the page
                    // uses the incoming offset; the last one decides the returned nextPageOffset.
                    ImagePainter iPainter = new ImagePainter (img);
                    PainterElementDef pDef = new PainterElementDef (pt.getElement ().getReport (), iPainter, bounds.width, bounds.height);
                    // The replacement keeps the original bounds, so the image is drawn where the
                    // component was.
                    pb = new PainterPaintable (bounds.x, bounds.y, bounds.width, bounds.height, pDef.getPreferredSize ().getDimension (), bounds.height, pDef, iPainter, 0);

                }
            } 

            outPage.addPaintable (pb);
            
        }
        return nextPageOffset;
    }
    
    /**
     * For images the size comes from Image.getWidth/getHeight, which give -1 while unknown;
     * correctPage then skips the paintable.
     */
    private Dimension getCompsize(Painter p ) {
        Dimension compSize=null;
        if (p instanceof ComponentPainter) {
            compSize = ((ComponentPainter) p).getComponent ().getSize ();
        }else {
            compSize = new Dimension();
            ImagePainter iPainter = (ImagePainter)p;
            compSize.height = iPainter.getImage ().getHeight(null);
            compSize.width = iPainter.getImage ().getWidth(null);                
        }        
        return compSize;
    }
    
    private void createCompImg( final Painter painter, final int pHeight, final Dimension compSize, final Image img, final int oldOff) throws InterruptedException, InvocationTargetException  {
        // Drawing runs in a Runnable handed to Utilities.invokeAndWait; its checked exceptions
        // propagate to the caller of correctPage.
        Utilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Graphics g = img.getGraphics ();
                    
                    if (oldOff != 0) {
                        // Translating by -oldOff and clipping from oldOff maps component rows
                        // oldOff to oldOff + pHeight onto image rows 0 to pHeight; with oldOff
                        // 800, component row 800 becomes image row 0.
                        g.translate (0, -oldOff);
                    }
                    g.setClip (0, oldOff, compSize.width, pHeight);
                    if (painter instanceof ComponentPainter) {
                        ((ComponentPainter) painter).getComponent ().print (g);
                    }else {
                        ImagePainter iPainter = (ImagePainter)painter;
                        g.drawImage (iPainter.getImage (), 0, 0,null);
                    }
                    g.dispose ();
                } catch (OutOfMemoryError e) {
                    // The error is not rethrown: the memBuffer reference is dropped and a GC
                    // requested before logging, and the page keeps the possibly incomplete image.
                    MemoryErrorLogger.memBuffer = null;
                    System.gc();
                    MemoryErrorLogger.logMemError( Thread.currentThread().getName() );
                }
    
            }
        });
        
        
        
    }
    
    protected boolean hasMore = false;
}
