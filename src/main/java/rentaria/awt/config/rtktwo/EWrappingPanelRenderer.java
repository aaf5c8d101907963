/*
 * Supplies the layout, region constraints and borders for a panel that wraps a component with
 * scrollbars, picking borders from WRAP_ flags in the state.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.Border;
import rentaria.awt.borders.BaseBorder;
import rentaria.awt.borders.BevelBorder;
import rentaria.awt.borders.LineBorder;
import rentaria.awt.config.WrappingPanelRenderer;
import rentaria.awt.layout.ScrollbarLayout;

import java.awt.LayoutManager;

public class EWrappingPanelRenderer extends RTKBase implements WrappingPanelRenderer {
  
  public Object getVScrollConstraint(){
    return "east";
  }
  
  public Object getHScrollConstraint(){
    return "south";    
  }
  
  public Object getCompConstraint(){
    return "center";
  }
  
  public Object getCompHeaderConstraint(){
    return "north";
  }
      
  public LayoutManager getLayoutManager() {
    // A new ScrollbarLayout on every call, so no two panels share one.
    return new ScrollbarLayout();
  }
    
  public Border getOuterBorder(long state) {
    BaseBorder b;
    // Plain line border unless the text field or text area flag is set; those get a bevel that
    // follows CHILD_COMP_DISABLED and 1,2,1,2 inner insets.
    if ((state & WRAP_TEXTFIELD) != WRAP_TEXTFIELD && (state & WRAP_TEXTAREA) != WRAP_TEXTAREA) {
      b = new LineBorder();
    } else {
      b = new BevelBorder((state & CHILD_COMP_DISABLED) == CHILD_COMP_DISABLED);
      b.setInnerInsets(1, 2, 1, 2);
    }
    return b;
  }
  
  public Border getContentBorder(long state) {
    BaseBorder b = new BaseBorder();
    // The combo flag is checked first, so combo plus table still gets the filler and 2-pixel
    // insets. A table alone gets a BaseBorder with nothing set.
    if ((state & WRAP_AS_COMBO) == WRAP_AS_COMBO) {
      b.setFiller(m_content_back);
      b.setInnerInsets(2, 2, 2, 2);
    } else if ((state & WRAP_TEXTAREA) == WRAP_TEXTAREA) {
      b.setInnerInsets(1, 2, 1, 2);
    } else if ((state & WRAP_TABLE) != WRAP_TABLE) {
      b.setFiller(m_content_back);
      b.setInnerInsets(2, 2, 2, 2);
    }
    return b;
  } 
  
}
