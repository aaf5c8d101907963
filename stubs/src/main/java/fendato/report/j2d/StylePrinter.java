// Stand-in for fendato.report.j2d.StylePrinter of the fendato.report engine, which no registry
// serves: the Java 2D printer job that report pages are printed with (on Linux the CUPS printers).
package fendato.report.j2d;

import java.awt.print.PrinterJob;

public class StylePrinter {
  public static PrinterJob getPrinterJob() {
    return PrinterJob.getPrinterJob();
  }
}
