package wizard.rule;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;

import java.io.File;

import junit.framework.TestCase;

/**
 * A rule set keeps its rule files, their order and their enabled flags through a copy and a file.
 */
public class EnforcerRuleSetTest extends TestCase {

  public void testOrderAndFlagsKept() throws Exception {
    ModelTestsTest.setTestRoots();
    File dir = new File(System.getProperty("test.root"), "ruleset");
    dir.mkdirs();
    File fixtures = new File(System.getProperty("test.root"), "wizard/rule");
    File a = new File(dir, "a.rule");
    File b = new File(dir, "b.rule");
    FileUtil.copy(new File(fixtures, "test.rule"), a);
    FileUtil.copy(new File(fixtures, "testVersion5.rule"), b);

    File file = new File(dir, "rules.set");
    EnforcerRuleSet set = new EnforcerRuleSet(new BaseFile(file));
    set.add(new RuleFile(b, true, true));
    set.add(new RuleFile(a, false, false));
    set.add(new RuleFile(b, false, true));
    assertEquals(2, set.size());

    EnforcerRuleSet edited = set.copy();
    edited.getRule(0).setEnabled(false);
    assertTrue(set.getRule(0).isEnabled());

    set.write(file);
    EnforcerRuleSet back = EnforcerRuleSet.read(file, new BaseFile(file));
    assertEquals(2, back.size());
    assertTrue(back.getRule(0).matches(b));
    assertTrue(back.getRule(0).isEnabled());
    assertTrue(back.getRule(1).matches(a));
    assertFalse(back.getRule(1).isEnabled());
    assertFalse(back.getRule(1).getPersistRelative());
    assertEquals(1, back.getEnabledRules().size());
    assertEquals("HTML", back.getRule(1).getDictionaryName());
  }
}
