package wizard.rule;

/**
 * Records the last difference that isEqualTo found, for messages of failing comparisons.
 */
public class RuleDiff {

  private static String compared = "";
  private static String lastDifference = "";

  /**
   * Notes the pair of components being compared.
   */
  public static void compare(RuleComponent a, RuleComponent b) {
    compared = className(a) + " / " + className(b);
  }

  /**
   * Notes a differing field with both values.
   */
  public static void diff(String field, Object a, Object b) {
    lastDifference = compared + ": " + field + " " + a + " != " + b;
  }

  public static String getLastDifference() {
    return lastDifference;
  }

  private static String className(Object o) {
    return o == null ? "null" : o.getClass().getName();
  }
}
