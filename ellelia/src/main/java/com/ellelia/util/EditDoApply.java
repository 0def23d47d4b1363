package com.ellelia.util;

/**
 * Defines doApply method of a view.
 */
public interface EditDoApply {

  /**
   * All necessary actions to apply current changes should be provided in this
   * method.
   */
  void doApply(EditDoApplyContext context);
}
