package com.ellelia.gui;

/**
 * A thread that cares when a repaint should be done for a ProgressGraph.
 */
class TimerThread extends Thread {
  ProgressGraph graph;

  /**
   * Run a thread with the specified graph.
   */
  TimerThread(ProgressGraph graph) {
    this.graph = graph;
  }

  /**
   * Override the run method.
   */
  public void run() {
    // Runs until interrupted. The isInterrupted check also catches an interrupt that arrives after
    // sleep returns. Repaints only when graph.updated is set, and holds the graph's lock while
    // repainting.
    while (true) {
      try {
        Thread.sleep(graph.delay);
      } catch (InterruptedException e) {
        return; // interrupted
      }
      if (isInterrupted()) {
        return;
      }
      if (graph.updated) {
        synchronized (graph) {
          graph.repaint();
        }
      }
    }
  }
}
