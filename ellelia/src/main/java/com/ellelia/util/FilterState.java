package com.ellelia.util;

/**
 * Filter state class should be extended by classes that needs to filter some
 * changes in presentation.
 */
public abstract class FilterState implements RestorableState {
  protected RestorableState state;

  public FilterState(RestorableState state) {
    this.state = state;
  }

  public void restore() {
    // Passes straight through; subclasses change what gets restored.
    state.restore();
  }
}
