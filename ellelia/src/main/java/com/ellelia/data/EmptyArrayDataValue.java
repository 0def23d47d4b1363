/*
 * A DataValue that only passes its string up to DataValue.
 */
package com.ellelia.data;

public class EmptyArrayDataValue extends DataValue
{
  public EmptyArrayDataValue(String value)
  {
    super(value);
  }

}
