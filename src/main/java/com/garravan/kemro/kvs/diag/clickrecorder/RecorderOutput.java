/*
 * Receives text and progress from the recorder; RecorderLogger sends its messages through print.
 */
package com.garravan.kemro.kvs.diag.clickrecorder;

public interface RecorderOutput {

    public void print(String out);

    public void progress(int percent, int mode, int lineNumber);
}
