/*
 * Print service that takes its WindowsPrinterSettings from the global PrinterSettings and passes
 * settings, listener and job-creation calls through to it. Each print request builds a
 * KStyleSheet, either a flow-protocol table or a filled page, attaches it to the KPrintJobWindows
 * job and queues the job with PrintJobManager. Failures are printed and rethrown as
 * RuntimeException. addMaskToReport draws a mask's component into an image that is scaled down to
 * the printable width.
 */
package com.garravan.kemro.kvs.print.windows;

import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.KStyleSheet;
import com.garravan.kemro.kvs.print.KvTableModelLens;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.kemro.kvs.print.PrintJobManager;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.kvs.print.PrinterSettingsListener;

import fendato.report.Margin;
import fendato.report.Size;
import fendato.report.StyleSheet;

import java.awt.Graphics;
import java.awt.Image;

public class WindowsPrintService extends PrintService
{
	private WindowsPrinterSettings settings;

	public WindowsPrintService()
	{
		// Throws ClassCastException if the global settings are not WindowsPrinterSettings.
		settings = (WindowsPrinterSettings)PrinterSettings.getSettings();
	}

	public PrinterSettings getPrinterSettings()
	{
		return settings;
	}

	public boolean hasConfigDialog()
	{
		return true;
	}

	public void addPrinterSettingsListener(PrinterSettingsListener lsnr)
	{
		settings.addPrinterSettingsListener(lsnr);
	}

	public void removePrinterSettingsListener(PrinterSettingsListener lsnr)
	{
		settings.removePrinterSettingsListener(lsnr);
	}

	public KPrintJob createPrintJob(String jobName, PrinterSettings s)
	{
		// The settings argument is ignored; the job always comes from the settings held by this
		// service.
		return createPrintJob(jobName);
	}

	public void showConfigureDialog()
	{
		PrinterSettings.getSettings().getConfigurator().showDialog();
	}

	public KPrintJob createPrintJob(String jobName)
	{
		return settings.createPrintJob(jobName);
	}

	public void printFlowProtokol(KvTableModelInterface tml, int[] colWidths,
	                              KPrintJob pj, String caption)
	{
		// The caption, if present, is appended after the table rather than above it.
		KStyleSheet ssheet = initReportSheet("", pj.getJobName());
		ssheet.setCurrentLineSpacing(0);
		KvTableModelLens tm = createFlowTableLens(tml, ssheet);
		ssheet.setCurrentTableLayout(0);
		ssheet.addTable(tm);

		if (caption != null)
		{
			ssheet.addText(caption);
		}

		try
		{
			((KPrintJobWindows)pj).setReport(ssheet);
			PrintJobManager.getInstance().addJob(pj);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public void printPage(Page page, KPrintJob pj)
	{
		try
		{
			KStyleSheet ssheet = super.fillReport(page, pj);
			((KPrintJobWindows)pj).setReport(ssheet);
			PrintJobManager.getInstance().addJob(pj);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public boolean onlyHardcopySupported()
	{
		return settings.isPrintViaJimi();
	}

	protected void addMaskToReport(StyleSheet st, KvsMask mask, float oldFactor, Size size, Margin margin)
	{
		// Validating first makes the component's height and width below reflect the current
		// layout.
		mask.validate();

		int iHeight = (mask.getCurrentMaskView().getComponent()).getHeight();
		int iWidth = (mask.getCurrentMaskView().getComponent()).getWidth();

		float newFactor = (float)1;

		//Maske soll Seiten breit aufgehen
		double h = (iHeight / (oldFactor / newFactor));
		// With newFactor 1 this is the component size divided by oldFactor: width 800 with
		// oldFactor 2 gives 400.
		double w = (iWidth / (oldFactor / newFactor));

		//Grafik ist breiter als Papier
		if (w > size.width - margin.left - margin.right)
		{
			// Continuing the example, a printable width of 300 gives incr 1.33, w 300 and h
			// divided by the same ratio, so the aspect ratio is kept.
			double incr = w / (size.width - margin.left - margin.right);
			w = size.width - margin.left - margin.right;
			h = h / incr;
		}

		// The image is drawn at the component's unscaled pixel size; only the size given to
		// addImage is scaled.
		Image img = (mask.getCurrentMaskView().getComponent()).createImage(iWidth,
		                                                                   iHeight);
		Graphics g = img.getGraphics();
		mask.getCurrentMaskView().getComponent().print(g);
		g.dispose();

		st.addImage(img, w, h);
		st.addNewline(1);
	}
}
