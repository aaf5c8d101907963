/*
 * Writes X/Y tube recorder records as delimited text. exportData first calls writeHeader for the
 * interval, delay, duration, recorder name and one description line per element, then writes a
 * column-title row and one row per sample index. For each element the columns are the actual y and
 * x values, followed by y/x pairs for the reference, lower-tube and upper-tube curves when those
 * are present. open(OutputStream) must run first, because it creates the writers that exportData
 * and close use. The import side does nothing and returns null.
 */
package com.garravan.kemro.kvs.recorder.tubemonitoring.xyrecorder;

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

    // separator between two cells
    String                     delimiter           = Config.getStringProperty(
                                                           "Delimiter", ";");

    private OutputStreamWriter m_writer;
    /**
     * Passed unchanged as the unit-system argument to getUnitText, convertIsoToImperial and
     * valueToString. Nothing in this class assigns it, so it holds the int default 0.
     */
    private int                m_unit;

    /* line break */
    private static final String                 BREAK               = "\n";

    /**
     * Every line goes through this buffer, and only exportData's final flush or close pushes the
     * text out.
     */
    private BufferedWriter m_bwriter;
    
    public FormatAscii() {
        super();
    }

    public void exportData(String recorderName, IRecorderConfig config, DataObj[] data)
      throws IOException 
    {
        writeHeader(m_bwriter, config, recorderName, data);

        int lines = data.length;
        for (int i = 0; i < lines; i++) {
            // Every element must be an XYTubeRecorderElemConfig, because each title row entry
            // casts it to read the x description and x unit.
            IRecorderElemConfig elem = data[i].m_elem;
            // A title has the form long description, then the unit text in brackets, then the
            // delimiter; for example, D and U give "D [U];".
            m_bwriter.write(elem.getLongDescription() + " [" + elem.getUnit().getUnitText(m_unit) + "]" + delimiter);
        		m_bwriter.write(((XYTubeRecorderElemConfig)elem).getXLongDescription() + "_x" + " [" + ((XYTubeRecorderElemConfig)elem).getXUnit().getUnitText(m_unit) + "]" + delimiter);
            // Optional curves add their pair of titles, suffixed _ref, _lt or _ut, only when
            // present, so each element has two to eight title cells.
            if (data[i].m_refValues != null) {
                m_bwriter.write(elem.getLongDescription() + "_ref" + " [" + elem.getUnit().getUnitText(m_unit) + "]"
                                + delimiter);
                m_bwriter.write(((XYTubeRecorderElemConfig)elem).getXLongDescription() + "_ref_x" + " [" + ((XYTubeRecorderElemConfig)elem).getXUnit().getUnitText(m_unit) + "]" + delimiter);
            }
            if (data[i].m_lowerTubeValues != null) {
                m_bwriter.write(elem.getLongDescription() + "_lt" + " [" + elem.getUnit().getUnitText(m_unit) + "]"
                                + delimiter);
                m_bwriter.write(((XYTubeRecorderElemConfig)elem).getXLongDescription() + "_lt_x" + " [" + ((XYTubeRecorderElemConfig)elem).getXUnit().getUnitText(m_unit) + "]" + delimiter);
            }
            if (data[i].m_upperTubeValues != null) {
                m_bwriter.write(elem.getLongDescription() + "_ut" + " [" + elem.getUnit().getUnitText(m_unit) + "]"
                                + delimiter);
                m_bwriter.write(((XYTubeRecorderElemConfig)elem).getXLongDescription() + "_ut_x" + " [" + ((XYTubeRecorderElemConfig)elem).getXUnit().getUnitText(m_unit) + "]" + delimiter);
            }
        }
        m_bwriter.write(BREAK);

        // The row count comes from the first element's actual y values. data must therefore be
        // non-empty, and every element's actual curve needs at least that many y and x points.
        int lastIndex = data[0].m_actValues.getYData().length;
        for (int i = 0; i < lastIndex; i++) {
            for (int j = 0; j < lines; j++) {
                IRecorderElemConfig elem = data[j].m_elem;

                KFormat format = elem.getFormat();
                KUnit unit = elem.getUnit();
                boolean flgHasRefVal = data[j].m_refValues != null;
                boolean flgHasLTVal = data[j].m_lowerTubeValues != null;
                boolean flgHasUTVal = data[j].m_upperTubeValues != null;

                        // Each cell converts the value with convertIsoToImperial under m_unit and
                        // then formats it with valueToString. The actual y and x cells are written
                        // without a length check.
                        m_bwriter.write(format.valueToString(unit.convertIsoToImperial(new Double(data[j].m_actValues.getYData()
                                        [i]), m_unit), null, m_unit)
                                        + delimiter);
                		m_bwriter.write(format.valueToString(unit.convertIsoToImperial(new Double(data[j].m_actValues.getXData()[i]), m_unit), null, m_unit) + delimiter);

                        // reference curve values
                        if (flgHasRefVal) {
                            // The reference and tube curves may be shorter than the row count.
                            // Past their end, "---" is written for both y and x so the cells stay
                            // under their titles.
                            if (i < data[j].m_refValues.getYData().length) {
                            		m_bwriter.write(format.valueToString(unit.convertIsoToImperial(new Double(data[j].m_refValues.getYData()[i]), m_unit), null, m_unit) + delimiter);
                                    m_bwriter.write(format.valueToString(unit.convertIsoToImperial(new Double(data[j].m_refValues.getXData()[i]), m_unit), null, m_unit) + delimiter);
                            }
                            else {
                                m_bwriter.write("---" + delimiter);
                                m_bwriter.write("---" + delimiter);
                            }
                        }
                        // tube curve values
                        if (flgHasLTVal) {
	                        if (i < data[j].m_lowerTubeValues.getYData().length) {
	                            // limit for min threshold
	                            m_bwriter.write(format.valueToString(unit.convertIsoToImperial(new Double(data[j].m_lowerTubeValues.getYData()[i]), m_unit), null, m_unit) + delimiter);
	                            m_bwriter.write(format.valueToString(unit.convertIsoToImperial(new Double(data[j].m_lowerTubeValues.getXData()[i]), m_unit), null, m_unit) + delimiter);
	                        }
	                        else {
	                            // Two placeholders cover the y/x pair of the lower tube.
	                            m_bwriter.write("---" + delimiter);
	                            m_bwriter.write("---" + delimiter);
	                        }
                        }
                        if (flgHasUTVal) {
	                        if (i < data[j].m_upperTubeValues.getYData().length) {
	                            // limit for max threshold
	                            m_bwriter.write(format.valueToString(unit.convertIsoToImperial(new Double(data[j].m_upperTubeValues.getYData()[i]), m_unit), null, m_unit) + delimiter);
	                            m_bwriter.write(format.valueToString(unit.convertIsoToImperial(new Double(data[j].m_upperTubeValues.getXData()[i]), m_unit), null, m_unit) + delimiter);
	                        }
	                        else {
	                            // Two placeholders cover the y/x pair of the upper tube.
	                            m_bwriter.write("---" + delimiter);
	                            m_bwriter.write("---" + delimiter);
	                        }
                        }
            }
            m_bwriter.write(BREAK);
        }
        // Flushing pushes the text to the stream without closing it; close does that.
        m_bwriter.flush();
    }
    
    /**
     * Import is not supported: this open ignores its arguments, and importData returns null.
     */
    public void open( InputStream stream, String recorderName) {
       // not implemented
    }

    /**
     * Wraps the stream using the platform default charset plus a buffer. It must run before
     * exportData and close, which use these writers.
     */
    public void open( OutputStream stream, String recorderName) {
        m_writer = new OutputStreamWriter(stream);
        m_bwriter = new BufferedWriter(m_writer);
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.recorder.export.IDataFormat#close()
     */
    public void close() {
        // Closes the buffered writer before the underlying writer. An IOException is only logged
        // at debug level, so close does not pass it on.
        try {
            m_bwriter.flush();
            m_bwriter.close();
            m_writer.close();
        }
        catch (IOException e) {
            Category.getInstance( FormatAscii.class.getName()).debug( null, e);
        }
    }

    /**
     * The three labels carry a literal ';' whatever the delimiter setting. The interval is divided
     * by 1e6 and the delay and duration by 1e3, so an interval of 2000000 prints as 2.0.
     */
    protected void writeHeader(BufferedWriter writer, IRecorderConfig config, String recorderName, DataObj[] data) throws IOException {
        int lines = data.length;
        
        writer.write("Interval;");
        writer.write(String.valueOf(config.getInterval() / 1e6));
        writer.write(BREAK);

        writer.write("Delay;");
        writer.write(String.valueOf(config.getDelay() / 1e3));
        writer.write(BREAK);

        writer.write("Duration;");
        writer.write(String.valueOf(config.getDuration() / 1e3));
        writer.write(BREAK);

        writer.write(recorderName);
        writer.write(BREAK);

        // A blank line separates the recorder name from one line per element holding the short and
        // long descriptions joined by delimiter.
        writer.write(BREAK);
        for (int i = 0; i < lines; i++) {
            writer.write(data[i].m_elem.getShortDescription() + delimiter +
            		           data[i].m_elem.getLongDescription());
            writer.write(BREAK);
        }
    }

    /**
     * Returns the variable's short text unless it is blank or equals an underscore plus the name's
     * last segment, in which case the full name is returned. For example, the name a.b.speed gives
     * idx 3 and varText "_.speed", since substring keeps the dot.
     */
    protected String generateShortText(KVariable var) {
        String shortText = var.getKurzText();
        String varText = var.getName();
        int idx = varText.lastIndexOf('.');
        if (idx > -1) {
            varText = '_' + varText.substring(idx);
        }
        if (shortText.trim().length() == 0 || shortText.equals(varText)) {
            shortText = var.getName();
        }
        return shortText;
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.recorder.export.IDataFormat#importData()
     */
    public ImportDataObj importData() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.recorder.export.IDataFormat#importPrevData()
     */
    public ImportDataObj importPrevData() {
        return null;
    }

    public void setMeasureIdx(int uid) {
    }

}
