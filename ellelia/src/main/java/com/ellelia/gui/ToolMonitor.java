package com.ellelia.gui;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolReference;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;

import javax.swing.SwingUtilities;

/**
 * A ToolMonitor wraps another tool and applies it to each usable one at a
 * time, notifying a watcher and, when a test group is set, reporting a
 * test for each usable.
 */
public class ToolMonitor extends ToolReference {
   /**
    * Static, so turning tracking off affects every monitor at once.
    */
   public static boolean trackUsables = true;

   private TestGroup group;
   private LockWatcher watcher;
   /**
    * Transient, so a deserialized monitor has no usable and tracks items against null.
    */
   private transient BatchUsable usable;

   public ToolMonitor (LockWatcher watcher, Tool tool) {
      this (watcher, tool, null);
   }

   public ToolMonitor (LockWatcher watcher,  Tool tool, BatchUsable usable) {
      super (tool);
      this.watcher = watcher;
      this.usable = usable;
   }

   public boolean equals (Object obj) {
      if (!(obj instanceof ToolMonitor)) {
         return false;
      }
      ToolMonitor other = (ToolMonitor) obj;
      if (getTool ().equals (other.getTool ()) && toolEquals (obj)) {
         return true;
      } else {
         return false;
      }
   }

   public int hashCode () {
      // Built from the wrapped tool, which equals also requires to match, so equal monitors share
      // a hash.
      return getTool ().hashCode ();
   }

   protected Object applyTool (final ToolUsable item,
                               BatchContext b,
                               final Context context)
      throws InterruptedException {
      // Returned unchanged when the tool does not accept the item.
      Object ret = App.TRUE;
      Tool tool = getTool ();
      /*
       * we monitor, so we need process the batch usables one at
       * a time.
       */
      if (tool.accepts (item)) {
         if (watcher != null && item != null) {
            // The watcher is updated later on the Swing event thread, so it may run after apply
            // has returned.
            SwingUtilities.invokeLater (new Runnable () {
               public void run () {
                  watcher.update (item);
               }
            }
            );
         }
         // Checked before applying, so a canceled run stops before the next item.
         if (tool.getIsCanceled ()) {
            throw new InterruptedException ();
         }
         if (group == null) {
            trackUsable (item, b);
            ret = tool.apply (item, b, context);
         } else {
            boolean done = false;
            boolean success = false;
            Test test = group.beginTest (ToolUtil.getTestName (item));
            // each test counts as a single test case
            test.setAttribute ("testcase_count", 1L);
            try {
               // The try/finally ends the test with its result if apply returns, aborts it if
               // apply throws, and always clears the batch's test so the next item is not recorded
               // under it.
               b.setTest (test);
               trackUsable (item, b);
               ret = tool.apply (item, b, context);
               // Fails only when the tool's success indicator is enabled and the result is not a
               // success.
               if (tool.isEnabledSuccessIndicator () &&
                   ! (tool.isSuccess (ret))) {
                  success = false;
               } else {
                  success = true;
               }
               done = true;
            } finally {
               if (done) {
                  test.end (success);
               } else {
                  test.abort ();
               }
               b.setTest (null);
            }
         }
      }
      // if the tool does not accept the item, this routine returns true
      return ret;
   }

   /*
    * set a group if we are running tools under a group;
    * otherwise we just apply the filter without any group
    * information.
    */
   void setGroup (TestGroup group) {
      // Null means items are applied without reporting tests.
      this.group = group;
   }

   private void trackUsable (ToolUsable toolUsable,
                             BatchContext b) {
      if (trackUsables) {
         // Links the item to the usable given at construction, which is null for the two-argument
         // constructor.
         b.trackUsable (toolUsable, usable);
      }
   }
}
