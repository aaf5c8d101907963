// Stand-in for fendato.report.PSPrinter of the fendato.report engine, which no registry serves: an
// AWT print job whose pages are written as PostScript to an output stream. The pages are kept as
// they are drawn and written when the job ends (end(), or java.awt.PrintJob's finalize once the job
// is no longer referenced), by the JDK's PostScript stream print service.
package fendato.report;

import fendato.report.internal.RecordingGraphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

public class PSPrinter {
  public static final String POSTSCRIPT = "application/postscript";
  /** Orientations: the longer side of the paper across or down. */
  public static final int LANDSCAPE = 0;
  public static final int PORTRAIT = 1;

  private OutputStream m_out;
  private Size m_pageSize = StyleConstants.PAPER_LETTER;
  private int m_orientation = PORTRAIT;
  private boolean m_compressImage;

  public PSPrinter(OutputStream out) {
    m_out = out;
  }

  /** The stream the next job ends in. */
  public void setOutput(OutputStream out) {
    m_out = out;
  }

  /** Paper size in inches. */
  public void setPageSize(Size size) {
    m_pageSize = new Size(size.width, size.height);
  }

  public void setPageSize(double width, double height) {
    m_pageSize = new Size((float) width, (float) height);
  }

  public Size getPageSize() {
    return new Size(m_pageSize.width, m_pageSize.height);
  }

  public void setOrientation(int orientation) {
    m_orientation = orientation;
  }

  public int getOrientation() {
    return m_orientation;
  }

  /**
   * Asks for compressed images. The JDK's PostScript writer has one way of writing images, so the
   * output is the same either way.
   */
  public void setCompressImage(boolean compress) {
    m_compressImage = compress;
  }

  public boolean isCompressImage() {
    return m_compressImage;
  }

  /** The page in points (1/72 inch), turned for landscape when the paper size is upright. */
  public Dimension getPageDimension() {
    int w = Math.round(m_pageSize.width * 72);
    int h = Math.round(m_pageSize.height * 72);
    if (m_orientation == LANDSCAPE && h > w) {
      return new Dimension(h, w);
    }
    return new Dimension(w, h);
  }

  /** A new job writing to the current output; each getGraphics of it draws the next page. */
  public java.awt.PrintJob getPrintJob() {
    return new Job(m_out, getPageDimension());
  }

  static class Job extends java.awt.PrintJob implements Pageable, Printable {
    private OutputStream m_out;
    private Dimension m_page;
    private Vector m_pages = new Vector();
    private boolean m_ended;

    Job(OutputStream out, Dimension page) {
      m_out = out;
      m_page = page;
    }

    public Graphics getGraphics() {
      if (m_ended) {
        return null;
      }
      RecordingGraphics g = new RecordingGraphics(this);
      m_pages.addElement(g);
      return g;
    }

    public Dimension getPageDimension() {
      return new Dimension(m_page);
    }

    public int getPageResolution() {
      return 72;
    }

    public boolean lastPageFirst() {
      return false;
    }

    /** Writes the pages drawn so far as one PostScript document; the stream stays open. */
    public void end() {
      if (m_ended) {
        return;
      }
      m_ended = true;
      if (m_pages.size() == 0 || m_out == null) {
        return;
      }
      StreamPrintServiceFactory[] f = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
          DocFlavor.SERVICE_FORMATTED.PAGEABLE, POSTSCRIPT);
      if (f.length == 0) {
        throw new IllegalStateException("no PostScript stream print service in this Java runtime");
      }
      try {
        PrinterJob pj = PrinterJob.getPrinterJob();
        pj.setPrintService(f[0].getPrintService(m_out));
        pj.setPageable(this);
        pj.print();
        m_out.flush();
      } catch (PrinterException e) {
        throw new IllegalStateException("PostScript output failed: " + e.getMessage(), e);
      } catch (IOException e) {
        throw new IllegalStateException("PostScript output failed: " + e.getMessage(), e);
      }
    }

    public int getNumberOfPages() {
      return m_pages.size();
    }

    /** The whole paper is imageable: the report keeps its own margins. */
    public PageFormat getPageFormat(int pageIndex) {
      Paper paper = new Paper();
      paper.setSize(m_page.width, m_page.height);
      paper.setImageableArea(0, 0, m_page.width, m_page.height);
      PageFormat pf = new PageFormat();
      pf.setPaper(paper);
      pf.setOrientation(PageFormat.PORTRAIT);
      return pf;
    }

    public Printable getPrintable(int pageIndex) {
      return this;
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) {
      if (pageIndex >= m_pages.size()) {
        return NO_SUCH_PAGE;
      }
      ((RecordingGraphics) m_pages.elementAt(pageIndex)).replay((Graphics2D) g);
      return PAGE_EXISTS;
    }
  }
}
