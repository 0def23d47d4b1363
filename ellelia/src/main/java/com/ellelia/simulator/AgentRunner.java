package com.ellelia.simulator;

import com.ellelia.simulator.monitor.AgentRunnerSnapshot;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.Vector;

public abstract class AgentRunner implements ParasoftExternalizable, TwoPhaseStoppable {

  /**
   * Starts the runners threads.
   */
  abstract public void start();

  /**
   * sets the local instance.
   *
   * @param instance The local instance.
   */
  public abstract void setInstance( LocalInstance instance );

  /**
   * runs the agent at the first parameter
   *
   * @param agent the agent on which to execute run
   * @throws InterruptedException
   */
  public abstract void runAgent( Agent agent ) throws InterruptedException;

  /**
   * All the ready semaphores used
   * in the test technology.
   *
   * @return Vector
   */
  public abstract Vector getReadySemaphores();

  /**
   * Gets snapshot of AgentRunner properties.
   *
   * @return AgentRunnerSnapshot with snapshot of AgentRunner properties.
   */
  public abstract AgentRunnerSnapshot getSnapshot();

  /**
   * Returns status of AgentRunner tasks (true=running)
   *
   * @return true if still running
   */
  public abstract boolean isActive();

  /**
   * Creates (through deserialization) an implementation of
   * the AgentRunner.
   *
   * @param in the serialization input used for deserialization.
   * @return AgentRunner an AgentRunner object.
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public static AgentRunner readFrom(SerializationInput in) throws IOException,
      ClassNotFoundException {

    AgentRunner runner = null;

    in.startClass();

    String className = in.readClassName();
    try {
      // The class named in the stream must be an AgentRunner with an accessible no-argument
      // constructor.
      runner = (AgentRunner) Class.forName(className).newInstance();
    }
    catch (Exception e) {
      // Any creation failure is rethrown as an IOException carrying only the cause's message.
      throw new IOException(e.getMessage());
    }
    // The read order (bracket, class name, fields, end) must mirror writeOn.
    runner.readExternal( in );

    in.endClass();

    return runner;
  }

  /*
   * Serializes this instance on a serialization output stream
   */
  public void writeOn(SerializationOutput out) throws IOException {
    // The class name is written before the fields so that readFrom can create the right subclass
    // before reading them.
    out.startClass(this);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }
}
