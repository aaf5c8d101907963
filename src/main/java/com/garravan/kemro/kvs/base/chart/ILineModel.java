package com.garravan.kemro.kvs.base.chart;

/**
 * This data model holds the data for several curves to view in a chart.<br>
 */
public interface ILineModel
{
  /**
   * LineController.setSampleCnt forwards its value here.
   */
  public void setSampleCnt(int sampleCnt);
  public int getSampleCnt();
  public void startNewMeasure();
  public void clearAllCurveData();
  public int getLineCount();
  public void addLine(ILine l);
  public void removeLine(ILine l);
  public ILine getLine(int number);
  public void clear();
  public void modelChanged();
  public void setShiftCnt(int shiftCount);
}
