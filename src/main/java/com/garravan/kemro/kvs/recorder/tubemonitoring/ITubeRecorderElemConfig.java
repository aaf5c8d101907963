/*
 * Extends the visual recorder element settings with tube-monitoring settings: reference-curve,
 * trend and absolute-monitoring flags, lower and upper relative, Y and X tolerances, a trend
 * buffer size and an X scale range, each as a getter and setter pair.
 */
package com.garravan.kemro.kvs.recorder.tubemonitoring;

import com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig;

public interface ITubeRecorderElemConfig extends IVisRecorderElemConfig {

	public boolean isRefCurveAvailable();
	public void setRefCurveAvailable(boolean b);
	public boolean isTrendActive();
	public void setTrendActive(boolean b);
	public boolean isAbsolutMonitoring();

	public double getLowerRelTol();

	public double getUpperRelTol();
	public double getLowerYTol();
	public double getUpperYTol();
	public void setAbsolutMonitoring(boolean b);
	public void setLowerRelTol(double d);
	public void setUpperRelTol(double d);
	public void setLowerYTol(double d);
	public void setUpperYTol(double d);

	public void setTrendBufferSize(int i);
	public int getTrendBufferSize();

	public void setLowerXTol(double d);
	public void setUpperXTol(double d);
	public double getUpperXTol();
	public double getLowerXTol();
	/**
	 * AbstractTubeRecorderElemConfig leaves these X scale accessors abstract, so each subclass
	 * decides how the range is stored.
	 */
	public void setLowerXScale(double d);
	public void setUpperXScale(double d);
	public double getLowerXScale();
	public double getUpperXScale();

}
