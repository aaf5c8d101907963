package com.garravan.kemro.kvs.base.chart;

/**
 * Creates the lines of an ILineModel.<br>
 */

public abstract class LineController
{

/*
 * Attributes
 */
protected ILineModel  m_model;
/**
 * Default of 501 samples, kept until setSampleCnt is called. The constructor does not pass this
 * default to the model.
 */
protected int         m_sampleCnt   = 501;

/**************************************************************************************************
 * The constructor.
 *************************************************************************************************/
protected LineController(ILineModel lineModel)
{
  // The model is stored as given, and setSampleCnt calls it without a null check.
  m_model = lineModel;
}

/**************************************************************************************************
 * A new Line must be created.
 *************************************************************************************************/
protected abstract ILine createLine();

/**************************************************************************************************
 * Returns the data model
 *************************************************************************************************/
public ILineModel getLineModel()
{
  return m_model;
}

/**************************************************************************************************
 * Sets the sample count here and in the data model.
 *************************************************************************************************/
public void setSampleCnt(int sampleCnt)
{
  // Field and model are updated together so both hold the same sample count.
  m_sampleCnt = sampleCnt;
  m_model.setSampleCnt(sampleCnt);
}

/**************************************************************************************************
 * Activation of the import.
 *************************************************************************************************/
protected abstract void importActivated();
}
