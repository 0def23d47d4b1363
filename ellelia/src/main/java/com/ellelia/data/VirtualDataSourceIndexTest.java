/*
 * Exercises the ordering rule of VirtualDataSourceIndex through its comesAfter method, using
 * indexes built from a two-int constructor and optionally lengthened with addIndex. Each case
 * builds a fresh pair and asserts the relation in both directions, so comesAfter must be
 * asymmetric: it cannot return true for both orders or false for both. The cases move from
 * single-level pairs, to pairs where one or both sides have extra levels, to pairs of unequal
 * length. The suite and main methods let JUnit 3 runners or the command line run every test*
 * method.
 */
package com.ellelia.data;

import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The VirtualDataSourceIndexTest tests the VirtualDataSourceIndex class.
 */
public class VirtualDataSourceIndexTest extends TestCase {

  /**
   * The name picks the single test method to run when an instance is built by a JUnit 3 runner.
   */
  public VirtualDataSourceIndexTest(String name) {
    super(name);
  }

  /**
   * Pairs without extra levels come first; they fix the order that the longer cases are compared
   * against.
   */
  public void testComesAfter() {
    VirtualDataSourceIndex first = new VirtualDataSourceIndex(1, 1);
    VirtualDataSourceIndex second = new VirtualDataSourceIndex(1, 2);

    // Every pair is checked both ways, so a comesAfter that is true whatever the order, or false
    // whatever the order, fails here.
    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(0, 1);
    second = new VirtualDataSourceIndex(1, 1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    // A larger second argument on first does not outweigh a smaller first argument: (1, 1) must
    // come after (0, 4).
    first = new VirtualDataSourceIndex(0, 4);
    second = new VirtualDataSourceIndex(1, 1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(0, 1);
    second = new VirtualDataSourceIndex(2, 1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(0, 4);
    second = new VirtualDataSourceIndex(2, 1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(1, 1);
    second = new VirtualDataSourceIndex(2, 1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(1, 4);
    second = new VirtualDataSourceIndex(2, 1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));


    // is after if first index has new level with 0 index while other level has other index
    first = new VirtualDataSourceIndex(0, 1);
    second = new VirtualDataSourceIndex(1, 1);
    // addIndex changes the object it is called on, so each case builds new objects rather than
    // reusing those from the case before.
    first.addIndex(2);

    assertTrue(first.comesAfter(second));
    assertFalse(second.comesAfter(first));

    // new level cases
    first = new VirtualDataSourceIndex(0, 1);
    second = new VirtualDataSourceIndex(1, 1);
    first.addIndex(2);
    // Both sides gain a level, and first still comes after second because its added value, 2, is
    // larger than second's 1.
    second.addIndex(1);

    assertTrue(first.comesAfter(second));
    assertFalse(second.comesAfter(first));

    first = new VirtualDataSourceIndex(0, 1);
    second = new VirtualDataSourceIndex(1, 2);
    // With equal added levels the expected order follows the constructor values: (1, 2) plus 1
    // comes after (0, 1) plus 1.
    first.addIndex(1);
    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    // is after if first index is longer, while first values are equal
    first = new VirtualDataSourceIndex(1, 1);
    second = new VirtualDataSourceIndex(1, 1);
    // The constructor values are equal here, so the extra level on first decides the order by
    // itself.
    first.addIndex(2);

    assertTrue(first.comesAfter(second));
    assertFalse(second.comesAfter(first));

    // new level cases
    first = new VirtualDataSourceIndex(1, 1);
    second = new VirtualDataSourceIndex(1, 1);
    first.addIndex(2);
    second.addIndex(1);

    assertTrue(first.comesAfter(second));
    assertFalse(second.comesAfter(first));

    first = new VirtualDataSourceIndex(1, 1);
    second = new VirtualDataSourceIndex(1, 2);
    first.addIndex(1);
    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));
  }

  /**
   * Longer chains with repeated equal added values, plus a three-way check that one index comes
   * after two others.
   */
  public void testComesAfter2() {
    VirtualDataSourceIndex first = new VirtualDataSourceIndex(0, 1);
    VirtualDataSourceIndex second = new VirtualDataSourceIndex(1, 1);

    // Four extra levels of 1 on second must still place it after the bare (0, 1).
    second.addIndex(1);
    second.addIndex(1);
    second.addIndex(1);
    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));


    first = new VirtualDataSourceIndex(1, 1);
    first.addIndex(1);
    second = new VirtualDataSourceIndex(1, 1);
    second.addIndex(3);
    // third, built as (1, 3) plus 3, must come after first, (1, 1) plus 1, and also after second,
    // (1, 1) plus 3.
    VirtualDataSourceIndex third = new VirtualDataSourceIndex(1, 3);
    third.addIndex(3);

    assertTrue(third.comesAfter(first));
    assertFalse(first.comesAfter(third));
    assertTrue(third.comesAfter(second));
    assertFalse(second.comesAfter(third));
  }

  /**
   * Pairs that differ in their added levels, their constructor values or their length, in mixed
   * combinations.
   */
  public void testComesAfter3() {
    VirtualDataSourceIndex first = new VirtualDataSourceIndex(0, 2);
    VirtualDataSourceIndex second = new VirtualDataSourceIndex(1, 1);

    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(1, 1);
    second = new VirtualDataSourceIndex(1, 1);

    first.addIndex(1);
    second.addIndex(2);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(0, 1);
    second = new VirtualDataSourceIndex(1, 1);

    first.addIndex(1);
    second.addIndex(2);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    // The larger added value wins over a larger first constructor argument: (1, 1) plus 2 must
    // come after (2, 1) plus 1.
    first = new VirtualDataSourceIndex(2, 1);
    second = new VirtualDataSourceIndex(1, 1);

    first.addIndex(1);
    second.addIndex(2);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(0, 1);
    second = new VirtualDataSourceIndex(0, 1);

    first.addIndex(1);
    second.addIndex(2);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(1, 1);
    second = new VirtualDataSourceIndex(1, 1);

    first.addIndex(1);
    second.addIndex(1);
    // second matches first's added level and then adds one more, so the longer index is expected
    // to come after.
    second.addIndex(2);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(0, 1);
    second = new VirtualDataSourceIndex(1, 1);

    first.addIndex(1);
    second.addIndex(1);
    second.addIndex(2);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(2, 1);
    second = new VirtualDataSourceIndex(1, 1);

    first.addIndex(1);
    second.addIndex(1);
    second.addIndex(2);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(0, 1);
    second = new VirtualDataSourceIndex(0, 1);

    first.addIndex(1);
    second.addIndex(1);
    second.addIndex(2);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(1, 1);
    second = new VirtualDataSourceIndex(1, 2);
    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(1, 1);
    second = new VirtualDataSourceIndex(1, 2);

    first.addIndex(1);
    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(0, 1);
    second = new VirtualDataSourceIndex(1, 1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(0, 1);
    second = new VirtualDataSourceIndex(1, 1);

    first.addIndex(1);
    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    // second, (1, 1) plus 3 and 1, must come after first, (1, 2) plus 1, even though first has the
    // larger second constructor argument.
    first = new VirtualDataSourceIndex(1, 2);
    second = new VirtualDataSourceIndex(1, 1);

    first.addIndex(1);
    second.addIndex(3);
    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(0, 2);
    second = new VirtualDataSourceIndex(0, 1);

    first.addIndex(1);
    second.addIndex(1);
    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(0, 2);
    second = new VirtualDataSourceIndex(1, 1);

    first.addIndex(1);
    second.addIndex(1);
    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));


    first = new VirtualDataSourceIndex(1, 2);
    second = new VirtualDataSourceIndex(0, 1);

    first.addIndex(1);
    second.addIndex(3);
    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    // Here the shorter index comes after: (2, 2) plus 1 is expected after (1, 1) plus 1 and 1.
    first = new VirtualDataSourceIndex(1, 1);
    second = new VirtualDataSourceIndex(2, 2);

    first.addIndex(1);
    first.addIndex(1);
    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));

    first = new VirtualDataSourceIndex(1, 2);
    second = new VirtualDataSourceIndex(2, 1);

    first.addIndex(1);
    second.addIndex(3);
    second.addIndex(1);

    assertTrue(second.comesAfter(first));
    assertFalse(first.comesAfter(second));
  }

  /**
   * Cases with zero values, both as a constructor argument and as an added level.
   */
  public void testComesAfter4() {
    VirtualDataSourceIndex vdsi1 = new VirtualDataSourceIndex(1,2);
    vdsi1.addIndex(0);
    vdsi1.addIndex(3);

    VirtualDataSourceIndex vdsi2 = new VirtualDataSourceIndex(1,0);
    vdsi2.addIndex(3);

    // (1, 2) plus 0 and 3 must come after (1, 0) plus 3.
    assertTrue(vdsi1.comesAfter(vdsi2));
    assertFalse(vdsi2.comesAfter(vdsi1));
  }
  /**
   * Returns the test suite.
   */
  public static Test suite() {
    // TestSuite built from the class collects every public test* method by reflection.
    return new TestSuite(VirtualDataSourceIndexTest.class);
  }

  /**
   * Runs this test.
   */
  public static void main(String[] args) {
    // Hands the class and the command-line arguments to the project's TestCase.start helper.
    TestCase.start(VirtualDataSourceIndexTest.class, args);
  }

}
