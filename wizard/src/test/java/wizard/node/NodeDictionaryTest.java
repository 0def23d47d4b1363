package wizard.node;

import java.io.File;

import junit.framework.TestCase;

import wizard.rule.ModelTestsTest;

/**
 * Loading the shipped dictionaries through DictionaryServer and NodeDictionary.readFile.
 */
public class NodeDictionaryTest extends TestCase {

  private File lib() {
    ModelTestsTest.setTestRoots();
    return new File(System.getProperty("install.root"), "lib");
  }

  public void testServerFindsDictionariesByStoredName() {
    DictionaryServer server = new DictionaryServer(lib().getPath(), null);
    assertTrue(server.getDictionaryList().contains("HTML"));
    assertTrue(server.getDictionaryList().contains("C++Text"));
    NodeDictionary html = server.getDictionary("HTML");
    assertSame(html, server.getDictionary("HTML"));
    assertNull(server.getDictionary("NoSuchLanguage"));
    Node img = (Node) html.lookup("Img");
    assertEquals("Alt", img.find("Alt").getName());
    assertTrue(img.find("Height") instanceof NumberProperty);
    assertTrue(img.find("Has Alt") instanceof BooleanProperty);
    assertNull(html.lookup("Images"));
    assertTrue(html.validate());
    assertEquals(2, html.getOutputCount());
  }

  public void testOlderLayout() throws Exception {
    ModelTestsTest.setTestRoots();
    NodeDictionary old = NodeDictionary.readFile(new File(System.getProperty("test.root"), "wizard/rule/HTML_old.cwd"));
    assertEquals(1, old.getFormatVersion());
    assertEquals("HTML", old.getName());
    assertFalse(old.lookup("Head").allowAsHeadNode());
    assertTrue(((Node) old.lookup("Img")).find("Src") instanceof StringProperty);
  }
}
