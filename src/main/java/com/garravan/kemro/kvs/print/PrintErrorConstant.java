/*
 * Defines the integer reason codes for print errors; PrintErrorHandler shows nothing for OK and
 * SYSTEM_NOT_SUPPORTED and handles GENERAL_ERROR in its default branch.
 */
package com.garravan.kemro.kvs.print;

/**
 * this class contains print error codes
 */
public class PrintErrorConstant {

    public static final int OK = 0;
    public static final int GENERAL_ERROR = 1;
    public static final int LESS_MEMORY_ERROR = 2;
    public static final int SYSTEM_NOT_SUPPORTED = 3;
    public static final int PRINTER_DISCONNECTED = 4;
    public static final int ERROR_WRITING_PRINTJOB = 5;
    public static final int IO_ERROR = 6;
}
