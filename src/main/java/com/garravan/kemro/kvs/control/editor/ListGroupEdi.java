/*
 * Supplies the list group names from the shared HmiVariableService as this editor's tag list.
 */
package com.garravan.kemro.kvs.control.editor;

import com.garravan.kemro.kv.widgets.editor.KvPropertyEditorSupport;
import com.garravan.kemro.plc.service.HmiVariableService;

public class ListGroupEdi extends KvPropertyEditorSupport {

  
  protected  String[] getTagList() {
     return HmiVariableService.getService().getListGroups();
  }
  
}
