/*
 * Writes recorder messages to a file and, if one is given, to a RecorderOutput. Static factories
 * build file names from an input file name: they drop its directory and extension, add a suffix,
 * and prefix RecorderUtils.getLogDir() directly. The two log-file factories pass the name through
 * getfileName, which picks one not yet used. Each log call sends text to the printer and writes
 * and flushes it to the file. info goes only to the printer. Line-numbered messages use
 * fixed-width columns produced by rasterize.
 */
package com.garravan.kemro.kvs.diag.clickrecorder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class RecorderLogger {

    private BufferedWriter logger;
    /**
     * Padding source for rasterize; a width larger than the text plus this filler makes substring
     * throw.
     */
    private static String filler = "                                                                                ";
    /**
     * Width of the line number column; longer numbers are cut, e.g. 123456 becomes "12345".
     */
    protected static int LINENUM_LENGTH = 5;
    private RecorderOutput printer;
    private String fileName;

    /**
     * Opens exactly the given name without checking for an existing file.
     */
    public static RecorderLogger createLogger(String filename,
                                              RecorderOutput printer,
                                              boolean append) {
        RecorderLogger logger = new RecorderLogger(filename,
                                                   printer,
                                                   append);
        logger.info("File: " + filename);
        return logger;
    }

    /**
     * Example: "/in/test.rec" gives "test_logging.log" in the log directory, or
     * "test_logging_1.log" if that already exists.
     */
    public static String createLoggerNameFromInputFilename(String
            inputFilename) {
        String logginFilename = "";
        String srcName = new File(inputFilename).getName();

        // With no dot the whole name is kept; with a leading dot (p = 0) only the suffix remains,
        // e.g. ".rec" gives "_logging.log".
        int p = srcName.lastIndexOf('.');

        String name;
        if (p >= 0) {
            name = srcName.substring(0,
                                     p) + "_logging.log";
        } else {
            name = srcName + "_logging.log";
        }

        logginFilename = getfileName(RecorderUtils.getLogDir()
                                     + name);
        return logginFilename;
    }

    public static RecorderLogger createLoggerFromInputFilename(String
            inputFilename,
            RecorderOutput printer, boolean append) {
        String name = createLoggerNameFromInputFilename(inputFilename);

        RecorderLogger logger = new RecorderLogger(name, printer,
                                                   append);
        logger.info("File: " + name);

        return logger;
    }

    /**
     * The name is not made unique and the file is opened for appending, so repeated runs add to
     * the same csv.
     */
    public static RecorderLogger createCsvFromInputFilename(String
            inputFilename,
            RecorderOutput printer) {
        String name = createCsvNameFromInputFilename(inputFilename);
        RecorderLogger logger = new RecorderLogger(name, printer, true);
                                                   logger.info("Csv: " + name);

        return logger;
    }

    /**
     * Truncates the file by reopening it with append false.
     */
    public void cleanFile() {
        close();
        open(false);
    }

    /**
     * Inserts "_1", "_2" and so on before the last dot until no file of that name exists. Example:
     * if "a.log" and "a_1.log" exist, the result is "a_2.log". With no dot, or a dot at index 0,
     * the suffix goes at the end.
     */
    public static String getfileName(String name) {
        File t = new File(name);
        boolean taken = t.exists();
        int lastPunkt = name.lastIndexOf(".");
        if (lastPunkt <= 0) {
            lastPunkt = name.length();
        }
        int i = 1;

        String fn = name;
        while (taken) {
            String st = "_" + i;
            fn = new StringBuffer(name).insert(lastPunkt, st).toString();
            File f = new File(fn);
            if (!f.exists()) {
                taken = false;
            }
            i++;
        }
        return fn;
    }

    /**
     * Like the other log factory, but with the id in the name, e.g. "test_logging_3.log", and
     * opened for overwrite.
     */
    public static RecorderLogger createLoggerFromInputFilename(String
            inputFilename,
            RecorderOutput printer, int id) {
        String logginFilename = "";
        String srcName = new File(inputFilename).getName();

        int p = srcName.lastIndexOf('.');

        String name;
        if (p >= 0) {
            name = srcName.substring(0,
                                     p) + "_logging_" + id + ".log";
        } else {
            name = srcName + "_logging_" + id + ".log";
        }

        logginFilename = getfileName(RecorderUtils.getLogDir()
                                     + name);
        RecorderLogger logger = new RecorderLogger(logginFilename,
                                                   printer, false);
        logger.info("Logfile: " + logginFilename);

        return logger;
    }

    public static String createCsvNameFromInputFilename(String inputFilename) {
        String logginFilename = "";
        String srcName = new File(inputFilename).getName();

        int p = srcName.lastIndexOf('.');

        String name;
        if (p >= 0) {
            name = srcName.substring(0,
                                     p) + ".csv";
        } else {
            name = srcName + ".csv";
        }

        logginFilename = RecorderUtils.getLogDir()
                         + name;

        return logginFilename;
    }

    /**
     * The file is opened immediately, so every factory result is ready to write.
     */
    private RecorderLogger(String filename, RecorderOutput printer,
                           boolean append) {
        this.fileName = filename;
        this.printer = printer;
        open(append);
    }

    /**
     * A failure to open is silent; file writes are then skipped or their exceptions swallowed,
     * while the printer still gets the text.
     */
    private void open(boolean append) {
        try {
            logger = new BufferedWriter(new FileWriter(fileName,
                    append));
        } catch (Exception ex) {
        }
    }

    /**
     * Pads with spaces or cuts to exactly length characters, e.g. rasterize(5, "42") gives "42
     * ".
     */
    private String rasterize(int length, String text) {
        return (text + filler).substring(0,
                                         length);
    }

    /**
     * Example: logln(7, "x") writes "7    : x" followed by CRLF.
     */
    public void logln(int lineNumber, String msg) {
        logln(rasterize(LINENUM_LENGTH, lineNumber + "") + ": " + msg);
    }

    /**
     * The whole line, including the number prefix, is padded or cut to length, and no line end is
     * added.
     */
    public void log(int lineNumber, String msg, int length) {
        log(rasterize(length,
                      rasterize(LINENUM_LENGTH, lineNumber + "") + ": " + msg));
    }

    public void log(int lineNumber, String msg) {
        log(rasterize(LINENUM_LENGTH, lineNumber + "") + ": " + msg);
    }

    public void logln(String msg) {
        // Lines end with CRLF.
        log(msg + "\r\n");
    }

    public void log(String msg, int length) {
        log(rasterize(length, msg));
    }

    public void info(String msg) {
        if (printer != null) {
            printer.print(msg + "\r\n");
        }
    }

    /**
     * Every write is flushed, so the file is current even if close is never called.
     */
    public void log(String msg) {
        if (printer != null) {
            printer.print(msg);
        }
        if (logger != null) {
            try {
                logger.write(msg);
                logger.flush();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Errors, including a null writer, are ignored; only cleanFile reopens the file afterwards.
     */
    public void close() {
        try {
            logger.close();
        } catch (Exception e) {
        }
    }
}
