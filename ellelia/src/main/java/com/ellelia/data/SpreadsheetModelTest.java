/*
 * Checks that writeOn and readFrom round-trip a default 100 by 26 model through the XML
 * serialization classes. It confirms that the two filled cells come back unchanged and that the
 * untouched cells around them read back as empty strings.
 */
package com.ellelia.data;

import com.ellelia.test.TestCase;
import com.ellelia.util.SerializationOutputContext;
import com.ellelia.xml.XMLSerializationInput;
import com.ellelia.xml.XMLSerializationOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test cases for SpreadsheetModel.
 */
public class SpreadsheetModelTest extends TestCase {
    public SpreadsheetModelTest(String name) {
        super(name);
    }

    /**
     * tests readExternal and writeExternal methods
     */
    public void testSerialization() throws Throwable {
        SpreadsheetModel model = new SpreadsheetModel();
        // setValueAt bypasses writeValue, so no placeholders are created and the blank cells are
        // serialized as nulls.
        model.setValueAt("A2", 1, 0);
        model.setValueAt("B2", 1, 2);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLSerializationOutput output = new XMLSerializationOutput(baos, new SerializationOutputContext());
        model.writeOn(output);
        output.close();

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        XMLSerializationInput input = new XMLSerializationInput(bais, null);
        SpreadsheetModel readModel = SpreadsheetModel.readFrom(input);
        // Blank cells written as null must come back through getValueAt as "".
        assertEquals("", readModel.getValueAt(0, 0));
        assertEquals("", readModel.getValueAt(0, 1));
        assertEquals("", readModel.getValueAt(0, 2));
        assertEquals("A2", readModel.getValueAt(1, 0));
        assertEquals("", readModel.getValueAt(1, 1));
        assertEquals("B2", readModel.getValueAt(1, 2));
    }

    public static Test suite () {return new TestSuite (SpreadsheetModelTest.class);}
    public static void main(String[] args) {start (SpreadsheetModelTest.class, args);}
}
