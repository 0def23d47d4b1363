/*
 * Keeps a column name plus three ordered lists of string values, labelled success, failure and
 * attack, in a Hashtable keyed by fixed labels. The constructor creates every list up front, so
 * the add and get methods can use them without null checks. getNonSuccessValues merges the failure
 * and attack lists.
 */
package com.ellelia.data;

import java.util.Hashtable;
import java.util.Vector;

public class AttackingDataColumn {
  private static final String NL_SUCCESS_VALUES = "Success Values"; ///$NON-NLS-1$
  private static final String NL_FAILURE_VALUES = "Failure Values"; ///$NON-NLS-1$
  private static final String NL_ATTACK_VALUES = "Attack Values"; ///$NON-NLS-1$

  private String name;
  private Hashtable<String, Vector<String>> values;

  /**
   * All three lists are created here, so getValues never returns null for the three labels used in
   * this class.
   */
  protected AttackingDataColumn(String name) {
    this.name = name;
    values = new Hashtable<String, Vector<String>>();
    values.put(NL_SUCCESS_VALUES, new Vector<String>());
    values.put(NL_FAILURE_VALUES, new Vector<String>());
    values.put(NL_ATTACK_VALUES, new Vector<String>());
  }

  protected String getName() {
    return name;
  }

  protected void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the first success value added, or an empty string when none has been added.
   */
  protected String getPrimarySuccessValue() {
    Vector<String> values = getSuccessValues();

    if (values.size() == 0) {
      // TESTME - does this need to return an empty string?
      return ""; ///$NON-NLS-1$
    }

    return values.elementAt(0);
  }

  /**
   * Builds a new Vector with failure values first, then attack values; changing it leaves the
   * stored lists untouched.
   */
  protected Vector<String> getNonSuccessValues() {
    Vector<String> values = new Vector<String>();

    values.addAll(getFailureValues());
    values.addAll(getAttackValues());

    return values;
  }

  protected void addSuccessValue(String value) {
    getSuccessValues().add(value);
  }

  protected void addFailureValue(String value) {
    getFailureValues().add(value);
  }

  protected void addAttackValue(String value) {
    getAttackValues().add(value);
  }

  /**
   * Returns the stored list itself, so anything a caller adds to it changes this column.
   */
  protected Vector<String> getSuccessValues() {
    return getValues(NL_SUCCESS_VALUES);
  }

  protected Vector<String> getFailureValues() {
    return getValues(NL_FAILURE_VALUES);
  }

  protected Vector<String> getAttackValues() {
    return getValues(NL_ATTACK_VALUES);
  }

  private Vector<String> getValues(String type) {
    return values.get(type);
  }
}
