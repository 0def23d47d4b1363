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
    }
}
