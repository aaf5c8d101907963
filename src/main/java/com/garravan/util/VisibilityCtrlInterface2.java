package com.garravan.util;

/**
 * A VisibilityCtrlInterface that is told the function unit of the variable of the control.
 */
public interface VisibilityCtrlInterface2 extends VisibilityCtrlInterface
{
  public void setFunctionUnit( String functionUnit );
}
