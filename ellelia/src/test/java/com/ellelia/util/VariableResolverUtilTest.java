package com.ellelia.util;

import java.util.Collections;

import junit.framework.TestCase;

public class VariableResolverUtilTest extends TestCase {

    public void testSubstitution() throws Exception {
        assertEquals("1-x-1", VariableResolverUtil.resolve("${a}-x-$[a]", Collections.singletonMap("a", "1")));
        assertTrue(VariableResolverUtil.containsVariable("a ${b} c"));
        assertFalse(VariableResolverUtil.containsVariable("a b c"));
        VariableResolver resolver = new VariableResolver() {
            public Object getValue(String name, Branch branch) {
                return name.toUpperCase();
            }
        };
        assertEquals("<NAME>", VariableResolverUtil.resolve("<${name}>", resolver, null));

        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals("r-" + today + "-%.txt", StringUtil.fillwild("r-%d-%%.txt", new GenericExpander()));
        assertEquals("/t/a.tst.html", StringUtil.fillwild("%f.html", new com.ellelia.file.PathExpander("/t/a.tst")));
    }

    public void testColumnsAccessedWithSpacedName() {
        assertEquals(Collections.singleton("id"), VariableResolverUtil.getAllColumnsAccessed("select $[ id ] from t"));
    }

    public void testQuotedPercentIsNoWildcard() {
        assertFalse(GenericExpander.requiresUnique("r-%%u.txt"));
    }
}
