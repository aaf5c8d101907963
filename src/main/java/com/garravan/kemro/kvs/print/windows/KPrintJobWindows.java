/*
 * Renders one report page either through a java.awt.print PrinterJob or, when no PrinterJob is
 * set, through a PSPrinter into a PostScript file. getDimension takes the page size from the
 * PrinterJob's default page first, then from the PSPrinter, then from the ImagePrinter.
 * jobForNextPage clones the job for the following page with a new PSPrinter and pageIndex one
 * higher, and internalJobForNextPage also carries over the report and pageOffset. printSheet wraps
 * the page in KStylePage, a one-page Pageable and Printable, and either passes it to the
 * PrinterJob or draws it on the PSPrinter's graphics. Any failure comes back as a PrintException.
 */
package com.garravan.kemro.kvs.print.windows;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.print.ImagePrinter;
import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.PrintException;
import com.garravan.kemro.kvs.print.StyleReportOutputStream;

import fendato.report.Margin;
import fendato.report.PSPrinter;
import fendato.report.Size;
import fendato.report.StylePage;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class KPrintJobWindows extends KPrintJob implements Cloneable
{
	/**
	 * Set by WindowsPrinterSettings.createPrintJob; null selects file output in printSheet.
	 */
	PrinterJob printJob;
	private static final Category CAT
		= Category.getInstance(KPrintJobWindows.class.getName());

	public int getResolution()
	{
		// 72 units per inch, the same unit java.awt.print uses for PageFormat and Paper, so
		// margins in inches times this value give paper coordinates.
		return 72;
	}

	public Dimension getDimension()
	{

		// Sizes are truncated to int, so a 612.5-point width becomes 612.
		if (printJob != null)
			return new Dimension((int)printJob.defaultPage().getWidth(),
			                     (int)printJob.defaultPage().getHeight());

		if (printer != null)
			return printer.getPageDimension();

		return imgPrinter.getDimension();

	}

	public Object getPrintJob()
	{
		return printJob;
	}

	public Size getSize()
	{
		Dimension dim = getDimension();

		// A 612 by 792 point default page yields Size(612, 792, 72).
		return new Size(dim.width, dim.height,
		                getResolution());
	}

	public KPrintJob internalJobForNextPage()
	{
		// If jobForNextPage returns null after a failed clone, the field writes below throw
		// NullPointerException.
		KPrintJobWindows job = (KPrintJobWindows)jobForNextPage();
		job.hasMore = false;
		job.pageOffset = this.pageOffset;
		job.report = report;

		return job;
	}

	public boolean hasMorePages()
	{
		return hasMore;
	}

	protected int printSheet(KPrintJob thisJob, StylePage report, int pageOffset)
	throws Exception
	{
		Exception e1 = null;

		int startPage = 0;

		System.gc();

		try
		{
			// Page size and resolution come from the page passed in, but the margin comes from
			// this job's own report field.
			KStylePage thisReport = new KStylePage(report.getPageDimension(),
			                                       report.getPageResolution(),
			                                       this.report.getMargin());

			try
			{
				// The value from correctPage is what printSheet returns, whether or not anything
				// is printed.
				startPage = correctPage(report, startPage, pageOffset,
				                        thisReport);

				if (((KPrintJobWindows)thisJob).printJob == null)
				{
					FileOutputStream fos = null;

					// With neither a PrinterJob nor a PSPrinter, nothing is drawn and the method
					// only returns startPage.
					if (printer != null)
					{
						try
						{
							// For fileName "out", pageIndex 3 and extension "ps" the file is
							// out_3.ps.
							fos = new FileOutputStream(fileName + "_" + pageIndex + "." + extension);
						}
						catch (IOException ioe)
						{
							ioe.printStackTrace();
							throw ioe;
						}

						StyleReportOutputStream stos = new StyleReportOutputStream(fos);

						printer.setOutput(stos);
						thisReport.print(printer.getPrintJob().getGraphics());
					}
				}
				else
				{
					((KPrintJobWindows)thisJob).printJob.setPageable(thisReport);
					((KPrintJobWindows)thisJob).printJob.print();
				}
			}
			catch (Exception e)
			{
				// The exception is kept rather than thrown, so the garbage collection loop in
				// finally still runs before it is reported.
				e1 = e;
			}
			finally
			{
				try
				{
					for (int i = 0; i < 3; i++)
					{
						System.gc();
						Thread.sleep(10);
					}
				}
				catch (Exception e)
				{
					CAT.kebaDebug("", e);
				}
			}
		}
		catch (Exception e)
		{
			e1 = e;
		}

		// The exception reaches the caller only as code 1 plus its message, and the original stack
		// trace is dropped.
		if (e1 != null)
			throw new PrintException(1, e1.getMessage());

		synchronized (this)
		{
			try
			{
				// Pauses up to 100 ms on this object's monitor before returning; an interrupt is
				// logged and does not stop the method.
				wait(100);
			}
			catch (Exception e)
			{
				CAT.kebaDebug("", e);
			}
		}

		return startPage;
	}

	public KPrintJob jobForNextPage()
	{

		try
		{
			// The clone is shallow, so the printer and imgPrinter fields are replaced below to
			// give the new job its own instances.
			KPrintJobWindows ret = (KPrintJobWindows)super.clone();
			ret.fileName = this.fileName;

			PSPrinter printer = null;

			if (this.printer != null)
			{
				printer = new PSPrinter(new OutputStream()
				{
					public void write(int b) throws IOException
					{}
				});
				printer.setOrientation(this.printer.getOrientation());
				printer.setPageSize(this.printer.getPageSize());
				// This overrides the orientation copied two lines above: 1 when m_portrait is set,
				// otherwise 0.
				printer.setOrientation(m_portrait ? 1 : 0);
				printer.setCompressImage(this.printer.isCompressImage());
			}

			ret.printer = printer;
			ret.jobName = this.jobName;

			if (imgPrinter != null)
			{
				ret.imgPrinter = new ImagePrinter(imgPrinter);
			}
			else
			{
				ret.imgPrinter = null;
			}

			ret.pageIndex = pageIndex + 1;

			return ret;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			// Any exception, including a failed clone, produces null instead of a job.
			return null;
		}
	}

	/**
	 * A one-page Pageable whose Printable is itself, so PrinterJob.print renders the whole
	 * StylePage once.
	 */
	class KStylePage extends StylePage implements Pageable, Printable
	{
		private Margin m_margin;

		KStylePage(Dimension ps, int res, Margin margin)
		{
			super(ps, res);
			m_margin = margin;
		}

		public int getNumberOfPages()
		{
			return 1;
		}

		public PageFormat getPageFormat(int pageIndex)
		throws IndexOutOfBoundsException
		{
			PageFormat pf = new PageFormat();
			pf.setOrientation(PageFormat.PORTRAIT);

			Paper p = new Paper();

			Dimension pSize = getPageDimension();
			p.setSize(pSize.width, pSize.height);
			// The imageable origin is the margin times 72; width and height are reduced by that
			// offset so the area stays on the paper.
			p.setImageableArea(m_margin.left * KPrintJobWindows.this.getResolution(),
			                   m_margin.top * KPrintJobWindows.this.getResolution(),
			                   pSize.width - m_margin.left * KPrintJobWindows.this.getResolution(),
			                   pSize.height - m_margin.top * KPrintJobWindows.this.getResolution());
			pf.setPaper(p);

			return pf;
		}

		public Printable getPrintable(int pageIndex)
		throws IndexOutOfBoundsException
		{
			return this;
		}

		public int print(Graphics g, PageFormat format, int pageIndex)
		throws PrinterException
		{
			print(g);

			// Always reports PAGE_EXISTS whatever pageIndex is; getNumberOfPages returning 1 is
			// what limits the PrinterJob to one call.
			return Printable.PAGE_EXISTS;
		}
	}
}
