package rentaria.awt;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;

/**
  Callbacks for controls that are scrolled by adjustables.
*/
public interface EScrollingControl
{
  /**
   * verticalness tells which adjuster, vertical or horizontal, the call concerns.
   */
  public void adjustmentConfigurationNeeded(boolean verticalness, Adjustable adjuster);

  // the event provides all data about the adjustment
  public void adjustmentValueChanged(boolean verticalness, AdjustmentEvent e);

  public void scrollingSupportPanelChanged(EScrollingSupportPanel seslider);
}
