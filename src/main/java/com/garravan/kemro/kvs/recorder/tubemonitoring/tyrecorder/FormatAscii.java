/*
 * Writes recorded curves as delimited text; the import side is a set of no-ops that return null. A
 * caller first opens an OutputStream, which creates the buffered writer that exportData and close
 * use, then calls exportData, then close. exportData writes a settings block through writeHeader,
 * then one title per present series (actual, then _ref, _lt and _ut for each element). It then
 * writes one row per sample of the first element's actual values, each value converted by the
 * element's unit and formatted by its format. Every cell, including the last one in a row, ends
 * with the delimiter.
 */
package com.garravan.kemro.kvs.recorder.tubemonitoring.tyrecorder;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.recorder.IRecorderConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.export.DataObj;
import com.garravan.kemro.kvs.recorder.export.IDataFormat;
import com.garravan.kemro.kvs.recorder.export.ImportDataObj;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.Config;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FormatAscii implements IDataFormat {

	/**
	 * Cell separator read from the Delimiter configuration property when an instance is created,
	 * falling back to a semicolon.
	 */
	String delimiter = Config.getStringProperty("Delimiter", ";");
	private OutputStreamWriter m_writer;
	/**
	 * Unit selector passed to every unit text, conversion and formatting call, so titles and
	 * values use the same unit system.
	 */
	private int m_unit;
	private static final String BREAK = "\n";
	/**
	 * Created by open(OutputStream); exportData and close both need open to have run first.
	 */
	private BufferedWriter m_bwriter;

	/**
	 * Konstruktor für FormatAscii
	 */
	public FormatAscii() {
		super();
	}
	
	
	/**
	 * @see com.garravan.kemro.kvs.recorder.export.IDataFormat#exportData(String, IRecorderConfig, DataObj[])
	 */
	public void exportData(String shopElemName, IRecorderConfig recConfig, DataObj recordData[])
		throws IOException {

		writeHeader(m_bwriter, recConfig, shopElemName, recordData);

		int cols = recordData.length;
		boolean hasRef;
		boolean hasTube;

		// Kopfzeile setzen
		for (int i = 0; i < cols; i++) {
			// Each title holds the element's long description followed by its unit text in
			// brackets. The optional series repeat this with a _ref, _lt or _ut suffix, so each
			// element gets exactly as many titles as the cells written for it below.
			IRecorderElemConfig elem = recordData[i].m_elem;
			m_bwriter.write(
				elem.getLongDescription()
					+ " ["
					+ elem.getUnit().getUnitText(m_unit)
					+ "]"
					+ delimiter);

			if (recordData[i].m_refValues != null) {
				m_bwriter.write(
					elem.getLongDescription()
						+ "_ref"
						+ " ["
						+ elem.getUnit().getUnitText(m_unit)
						+ "]"
						+ delimiter);
			}

			if (recordData[i].m_lowerTubeValues != null) {
				m_bwriter.write(
					elem.getLongDescription()
						+ "_lt"
						+ " ["
						+ elem.getUnit().getUnitText(m_unit)
						+ "]"
						+ delimiter);
			}

			if (recordData[i].m_upperTubeValues != null) {
				m_bwriter.write(
					elem.getLongDescription()
						+ "_ut"
						+ " ["
						+ elem.getUnit().getUnitText(m_unit)
						+ "]"
						+ delimiter);
			}
		}
		
		m_bwriter.write(BREAK);

		// Datenzeilen setzen
		int rows = recordData[0].m_actValues.getYData().length;

		// The row count comes from the first element's actual values, so every element's actual
		// series must be at least that long. Shorter reference and tube series are padded with
		// ---; with 100 actual samples and a 60-sample reference, rows 60 to 99 show --- in the
		// _ref column.
		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < cols; i++) {
				IRecorderElemConfig elem = recordData[i].m_elem;
				KFormat format = elem.getFormat();
				KUnit unit = elem.getUnit();
				
				hasRef = recordData[i].m_refValues != null;
				// Each tube series that exists gets its own cell, padded where it is shorter than
				// the actual values, matching the column titles above.
				hasTube = recordData[i].m_lowerTubeValues != null;
				
				// Each sample is boxed as a Double, converted for m_unit, and then formatted with
				// no extra formatting argument.
				m_bwriter.write(
				    format.valueToString(unit.convertIsoToImperial(new Double(recordData[i].m_actValues.getYData()[j]),m_unit),
				                          null,
				                          m_unit) +
							delimiter);

				if (hasRef) {
					if (j < recordData[i].m_refValues.getYData().length) {							
						m_bwriter.write(
							format.valueToString(unit.convertIsoToImperial(new Double(recordData[i].m_refValues.getYData()[j]),m_unit),
								null,
								m_unit) +
										delimiter);
					} else {
						m_bwriter.write("---" + delimiter);						
					}
				}

				if (hasTube) {
				
					if (j < recordData[i].m_lowerTubeValues.getYData().length) {							
						// untere Schranke ihrer Wertigkeit folgend ablegen
						m_bwriter.write(
							format.valueToString(unit.convertIsoToImperial(new Double(recordData[i].m_lowerTubeValues.getYData()[j]),m_unit),
								null,
								m_unit) +
										delimiter);
					} else {
						m_bwriter.write("---" + delimiter);
					}
				}

				// The upper tube column is checked on its own, independent of hasTube, so an
				// element with only an upper tube still gets that cell.
				if (recordData[i].m_upperTubeValues != null) {
					if (j < recordData[i].m_upperTubeValues.getYData().length) {
						// obere Schranke ihrer Wertigkeit folgend ablegen
						m_bwriter.write(
							format.valueToString(unit.convertIsoToImperial(new Double(recordData[i].m_upperTubeValues.getYData()[j]),m_unit),
								null,
								m_unit) +
								delimiter);
					} else {							
						m_bwriter.write("---" + delimiter);						
					}
				}
			}
			m_bwriter.write(BREAK);
		}
		// Flushes the output but leaves the stream open; close releases it.
		m_bwriter.flush();
	}
	/**
	 * @see com.garravan.kemro.kvs.recorder.export.IDataFormat#importData()
	 */
	public ImportDataObj importData() {
		// This format has no import: both import methods return null, and open(InputStream)
		// ignores its arguments.
		return null;
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.export.IDataFormat#open(InputStream, String)
	 */
	public void open(InputStream stream, String name) {
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.export.IDataFormat#open(OutputStream, String)
	 */
	public void open(OutputStream stream, String name) {
		// No encoding is given, so the writer uses the platform default charset.
		m_writer = new OutputStreamWriter(stream);
		m_bwriter = new BufferedWriter(m_writer);
	}

	/**
	 * @see com.garravan.kemro.kvs.recorder.export.IDataFormat#close()
	 */
	public void close() {
		// Flushes and closes the buffered writer, then the underlying writer; an IOException is
		// only logged at debug level and not rethrown.
		try {
			m_bwriter.flush();
			m_bwriter.close();
			m_writer.close();
		} catch (IOException e) {
			Category.getInstance(FormatAscii.class.getName()).debug(null, e);
		}
	}

	/**
	 * Writes interval, delay and duration, then the element name and a blank line, then one line
	 * per element with its short and long description. The interval is divided by one million, and
	 * delay and duration by 1000, so an interval of 2000000 prints as 2.0 and a delay of 500 as
	 * 0.5. The three settings lines use a literal semicolon whatever the configured delimiter is.
	 */
	protected void writeHeader(
		BufferedWriter writer,
		IRecorderConfig recConfig,
		String shopElemName,
		DataObj recordData[])
		throws IOException {

		int cols = recordData.length;

		writer.write("Interval" + ";");
		writer.write(String.valueOf(recConfig.getInterval() / 1E06));
		writer.write(BREAK);
		
		writer.write("Delay" + ";");
		writer.write(String.valueOf(recConfig.getDelay() / 1000.0));
		writer.write(BREAK);

		writer.write("Duration" + ";");
		writer.write(String.valueOf(recConfig.getDuration() / 1000.0));
		writer.write(BREAK);

		writer.write(shopElemName);
		writer.write(BREAK);
		writer.write(BREAK);

		for (int i = 0; i < cols; i++) {
			writer.write(
				recordData[i].m_elem.getShortDescription()
					+ delimiter
					+ recordData[i].m_elem.getLongDescription());
			writer.write(BREAK);
		}
	}

	/**
	 * Returns the variable's short text unless it is blank or equals the name's last segment
	 * prefixed with an underscore; in either case the full name is returned. For the name a.b.c,
	 * the substring keeps the last dot, so the compared string is _.c, and a short text of _.c or
	 * only spaces yields a.b.c.
	 */
	protected String generateShortText(KVariable var) {

		String shortText = var.getKurzText();
		String varname = var.getName();
		int i = varname.lastIndexOf('.');
		if (i > -1)
			varname = '_' + varname.substring(i);

		if (shortText.trim().length() == 0 || shortText.equals(varname)) {
			shortText = var.getName();
		}
		return shortText;
	}


	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.recorder.export.IDataFormat#importPrevData()
	 */
	public ImportDataObj importPrevData() {
		return null;
	}


	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.recorder.export.IDataFormat#setMeasureIdx(int)
	 */
	public void setMeasureIdx(int idx) {
	}

}
