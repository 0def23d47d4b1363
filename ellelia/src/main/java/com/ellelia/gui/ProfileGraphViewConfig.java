/*
 * Maps graph positions to profile IDs, and reads or changes their visibility and enabled state.
 * Each index-based method walks the scheduler's profile ID enumeration in order, so graph index N
 * means the N-th ID the scheduler yields. Visibility flags live in the view configuration fetched
 * once in the constructor. Enabled state is looked up in the scenario's configuration on each
 * call.
 */
package com.ellelia.gui;

import com.ellelia.simulator.AgentGroup;
import com.ellelia.simulator.SimpleStaticProfileScheduler;
import com.ellelia.simulator.view.AbstractViewConfig;
import com.ellelia.simulator.view.StaticScenarioView;

import java.util.Enumeration;

public class ProfileGraphViewConfig implements LoadGraphViewConfig
{
  private SimpleStaticProfileScheduler scheduler;
  private AbstractViewConfig viewConfig;

  private StaticScenarioView scenarioView;

  public ProfileGraphViewConfig(SimpleStaticProfileScheduler scheduler, StaticScenarioView scenarioView)
  {
    this.scheduler = scheduler;
    this.scenarioView = scenarioView;

    // Fetched once and kept, so show, hide and isGraphHidden all work on this one view config
    // instance instead of going through scenario and configuration each time.
    viewConfig = scenarioView.getScenario().getConfiguration().getViewConfig();
  }

  public boolean isGraphHidden(int graphIndex)
  {
    boolean hidden = false;
    Enumeration profileIDs = scheduler.getProfileIDs();
    // The loop stops at graphIndex or when the IDs run out. An index past the last ID, or a
    // negative one, leaves hidden false, so such a graph reports as visible.
    for (int curIndex = 0; profileIDs.hasMoreElements() && curIndex <= graphIndex; curIndex++)
    {
      String profID = (String)profileIDs.nextElement();

      if (curIndex == graphIndex)
      {
        hidden = !viewConfig.isProfileGraphVisible(profID);
        break;
      }
    }

    return hidden;
  }

  public boolean isScheduleEnabled(String profileID)
  {
    boolean enabled = false;
    // A profile ID with no matching group counts as disabled, so the method returns false.
    AgentGroup ag = scenarioView.getScenario().getConfiguration().getProfile(profileID);
    if (ag != null)
      enabled = !ag.isDisabled();

    return enabled;
  }

  public boolean isScheduleEnabled(int index)
  {
    boolean enabled = false;
    Enumeration profileIDs = scheduler.getProfileIDs();
    for (int curIndex = 0; profileIDs.hasMoreElements() && curIndex <= index; curIndex++)
    {
      String profileID = (String)profileIDs.nextElement();

      if (curIndex == index)
      {
        enabled = isScheduleEnabled(profileID);
        break;
      }
    }
    return enabled;
  }

  public void hideGraph(int pos)
  {
    showOrHideGraph(pos, true);
  }

  public void showGraph(int pos)
  {
    showOrHideGraph(pos, false);
  }

  /**
   * Counts positions while walking the IDs. A pos beyond the last ID, or a negative one, changes
   * nothing. hide is handed straight to configProfileGraph.
   */
  private void showOrHideGraph(int pos, boolean hide)
  {
    int curInd = 0;
    Enumeration profileIDs = scheduler.getProfileIDs();
    while (profileIDs.hasMoreElements())
    {
      String profID = (String)profileIDs.nextElement();
      if (pos == curInd)
      {
        viewConfig.configProfileGraph(profID, hide);
        break;
      }
      ++curInd;
    }
  }
}
