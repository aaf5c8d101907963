/*
 * Writes recorder curves to a binary stream and reads them back, with every value passing through
 * one shared DataConverter. open(OutputStream) writes a length-prefixed UTF-8 header made of
 * "K_EXPORT_" plus the recorder name, followed by an int 1. exportData then writes the recorder
 * name, interval, duration, delay and a record count, and for each record a text id, the two
 * scales, the RGB colour and four length-prefixed double arrays. open(InputStream) reads the same
 * header, and importData is then called repeatedly, each call mirroring one exportData block field
 * for field, until it returns null. Any change to the write order must be made in the read path
 * too.
 */
package com.garravan.kemro.kvs.recorder.tubemonitoring.tyrecorder;

import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.TimeMeasureConfig;
import com.garravan.kemro.kvs.recorder.export.DataConverter;
import com.garravan.kemro.kvs.recorder.export.DataObj;
import com.garravan.kemro.kvs.recorder.export.IDataFormat;
import com.garravan.kemro.kvs.recorder.export.ImportDataObj;
import com.garravan.kemro.kvs.recorder.tubemonitoring.TubeRecordedData;
import com.garravan.kemro.kvs.recorder.variable.TYRecorderElemVarId;
import com.garravan.kemro.plc.network.MicCurveData;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiVariableService;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FormatBinary
    implements IDataFormat
{
    /**
     * Set only by the output open, so close flushes and closes only that stream and leaves a
     * stream given to the input open to the caller.
     */
    private OutputStream    m_stream;
    /**
     * The open methods bind this one instance to the output or the input stream, and every read
     * and write in this class goes through it.
     */
    private DataConverter   m_converter = new DataConverter();
    /**
     * Id passed to each MicCurveData built on import. The input open adds one to it and
     * setMeasureIdx overwrites it, so calling setMeasureIdx(5) and then open tags the curves with
     * 6.
     */
    private int             m_importNr;

    /**
     * Caps the first allocation and the step size when reading length-prefixed arrays, so a large
     * declared length grows memory only as data actually arrives.
     */
    private static final int CHUNK_SIZE = 8192;
    
    public FormatBinary() {
        super();
    }
    
    public void open(OutputStream stream, String recorderName) {
        m_stream = stream;
        try {
            m_converter.setOutputStream(stream);
            // write data for version check
            byte[] version = (new StringBuffer( "K_EXPORT_").append(recorderName).toString()).getBytes( "UTF-8");
            m_converter.write(version.length);
            m_converter.write(version);
            m_converter.write(1);
        }
        catch (IOException ex) { throw new RuntimeException(ex); }
    }

    public void open(InputStream stream, String recorderName)
      throws IOException 
    {
        m_importNr++;
        //read version check
        m_converter.setInputStream(stream);
        int versionLen = m_converter.readInt();
        byte[] verBuf = readByteArray(versionLen);
        String expVersion = new String(verBuf, "UTF-8");
        String version = new StringBuffer( "K_EXPORT_").append(recorderName).toString();
        if( !expVersion.equals(version)) {
            // ===== TODO: Fehlerbehandlung!!!!!!!!!!!
        }
        // skip the value written after the version string
        m_converter.readInt();
    }

    public void close() {
        try {
            // Null when only the input open was used, and in that case nothing is closed.
            if (m_stream != null) {
               m_stream.flush();
               m_stream.close();
            }
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    public void exportData(String recorderName, IRecorderConfig config, DataObj[] data)
      throws IOException {
        // The field order here must match importData: name length and bytes, interval, duration,
        // delay, then the record count.
        byte[] junk = recorderName.getBytes( "UTF-8");
        m_converter.write(junk.length);
        m_converter.write(junk);
        m_converter.write(config.getInterval());
        m_converter.write(config.getDuration());
        m_converter.write(config.getDelay());
        int recCount = data.length;
        m_converter.write(recCount);
        for( int i = 0; i < recCount; i++) {
            exportTYData(data[i]);
        }            
    }

    /**
     * Writes one record in the order importDataInt reads it. The element must be an
     * IVisRecorderElemConfig and m_actValues must be non-null, while each of the three optional
     * curves is written as a zero length when it is absent.
     */
    private void exportTYData( DataObj recData) throws IOException {
        byte[] junk = ((IVisRecorderElemConfig)recData.m_elem).getTextId().getBytes( "UTF-8");
        m_converter.write(junk.length);
        m_converter.write(junk);
        m_converter.write(((IVisRecorderElemConfig)recData.m_elem).getLowerScale());
        m_converter.write(((IVisRecorderElemConfig)recData.m_elem).getUpperScale());
        // getRGB packs the colour into one int, which importDataInt rebuilds with new Color(int).
        m_converter.write(((IVisRecorderElemConfig)recData.m_elem).getColor().getRGB());
        writeData(recData.m_actValues.getYData());
        if (recData.m_refValues != null) {
            writeData(recData.m_refValues.getYData());        
        }
        else {
            // A zero length cannot be told apart from an empty array, and readCurveData turns both
            // into null.
            m_converter.write(0);
        }
        if (recData.m_lowerTubeValues != null) {
            writeData(recData.m_lowerTubeValues.getYData());
        }
        else {
            m_converter.write(0);
        }
        if (recData.m_upperTubeValues != null) {
            writeData(recData.m_upperTubeValues.getYData());
        }
        else {
            m_converter.write(0);
        }
    }
    
    private void writeData(double[] data) throws IOException {
        m_converter.write(data.length);
        for( int i = 0; i < data.length; i++) {
            m_converter.write(data[i]);
        }
    }

    private double[] readData() throws IOException {
        int l = checkLength(m_converter.readInt());
        // The array starts at no more than CHUNK_SIZE and doubles when full, capped at l, so it
        // ends with exactly l slots; for example, l = 20000 grows from 8192 to 16384 to 20000.
        double[] data = new double[Math.min(l, CHUNK_SIZE)];
        for (int i = 0; i < l; ++i) {
            if (i == data.length) {
                double[] grown = new double[(int) Math.min((long) l, 2L * data.length)];
                System.arraycopy(data, 0, grown, 0, data.length);
                data = grown;
            }
            data[i] = m_converter.readDouble();
        }
        return data;
    }

    /**
     * Rejects a negative length read from the stream with an IOException; zero passes and yields
     * an empty array.
     */
    private int checkLength(int length) throws IOException {
        if (length < 0) {
            throw new IOException("invalid length: " + length);
        }
        return length;
    }

    /**
     * Reads length bytes in pieces of at most CHUNK_SIZE, so 10000 bytes are read as 8192 and then
     * a fresh 1808-byte array. readBytes is always handed an array of exactly the bytes still
     * needed.
     */
    private byte[] readByteArray(int length) throws IOException {
        int remaining = checkLength(length);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(remaining, CHUNK_SIZE));
        byte[] chunk = new byte[Math.min(remaining, CHUNK_SIZE)];
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            byte[] part = (n == chunk.length) ? chunk : new byte[n];
            m_converter.readBytes(part);
            out.write(part, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
    
    /**
     * The first int read is the recorder name's byte length, held in dataCount until that variable
     * is reused for the record count.
     */
    public ImportDataObj importData() {
        int dataCount = 0;
        TimeMeasureConfig config = new TimeMeasureConfig();
        ImportDataObj importData = null;
        
        try {
            try {
                dataCount = m_converter.readInt();
            }
            catch( EOFException ex) {
                // An EOF on the leading int means no further records, and null ends the import.
                // An EOF inside a record throws; any other IOException makes this method return null.
                return null;
            }
            byte[] stringBuf = readByteArray(dataCount);
            String name = new String(stringBuf, "UTF-8");
            config.setInterval(m_converter.readInt());
            config.setDuration(m_converter.readInt());
            config.setDelay(m_converter.readInt());
            // A negative record count raises an IOException here, which the catch below turns into
            // a null result.
            dataCount = checkLength(m_converter.readInt());
            List dataList = new ArrayList();
            for( int i = 0; i < dataCount; i++) {
                dataList.add(importDataInt());
            }
            // The fields are assigned only after every record has been read, so a failure partway
            // through leaves importData null.
            DataObj[] data = (DataObj[]) dataList.toArray(new DataObj[dataList.size()]);
            importData = new ImportDataObj();
            importData.m_recorderName = name;
            importData.m_data = data;
            importData.m_config = config;
        }
        catch( EOFException ex) { throw new RuntimeException(ex); }
        catch( UnsupportedEncodingException ex) {}
        catch( IOException ex) {}

        return importData;
    }

    /**
     * Rebuilds one record in exportTYData's order. A NetworkException while resolving the text id
     * leaves svId null, and the element is still built from it.
     */
    private DataObj importDataInt() throws IOException {
        DataObj recData = new DataObj();

        byte[] stringBuf = readByteArray(m_converter.readInt());
        String varId = new String(stringBuf, "UTF-8");
        SvId svId = null;
        try {
            svId = HmiVariableService.getService().getVarId(varId);
        }
        catch( NetworkException e) {}
        TYRecorderElemVarId recorderElemVarId = new TYRecorderElemVarId( svId);
        TYTubeRecorderElemConfig elem = new TYTubeRecorderElemConfig(recorderElemVarId);
        elem.setLowerScale(m_converter.readDouble());
        elem.setUpperScale(m_converter.readDouble());
        elem.setColor( new Color(m_converter.readInt()));
        elem.setTrendActive(true);
        recData.m_elem = elem;
        // Four curves are always read, in the order actual, reference, lower tube, upper tube, and
        // each is tagged with this element's id.
        recData.m_actValues = readCurveData(elem.getId());
        recData.m_refValues = readCurveData(elem.getId());
        recData.m_lowerTubeValues = readCurveData(elem.getId());
        recData.m_upperTubeValues = readCurveData(elem.getId());
        return recData;
    }

    private IRecordedData readCurveData(IRecorderElemId elemId) throws IOException {
        IRecordedData curveData;
        curveData = null;
        TubeRecordedData tmpData = null;
        double[] values = readData();
        // An empty array yields null, so optional curves written as zero come back absent; an
        // empty actual curve also comes back null.
        if(values.length > 0) {
            MicCurveData micData = new MicCurveData(m_importNr, values);
            tmpData = new TubeRecordedData(micData);
            tmpData.setId(elemId);
        }
        curveData = tmpData;
        return curveData;
    }

    public void setMeasureIdx(int uid) {
        m_importNr = uid;
    }
}
