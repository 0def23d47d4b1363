/*
 * JUnit tests for MailDialog. One test builds and shows a dialog addressed to a one-entry mailing
 * list. The other builds a plain-text message without sending it and checks its content type.
 * getPlatform reports "Win" for the platform-specific test runner.
 */
package com.ellelia.gui;

import com.ellelia.test.PlatformSpecificTest;
import com.ellelia.test.TestCase;
import com.ellelia.util.MailingList;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.internet.InternetAddress;

import junit.framework.Test;
import junit.framework.TestSuite;

/** 
 * Tests mail dialog features -- note that these tests are dependent on a specific mail host
 */
public class MailDialogTest extends TestCase implements PlatformSpecificTest {

    public static String getPlatform() { 
        return "Win"; 
    }
    public MailDialogTest(String name) { super(name); }	

    public void testMailDialog1() {
        String msg = "junit test of MailDialog";
        MailingList ml = new MailingList();
        ml.add("devtest@mail.example");
        String host = "mailhost.example";
        // The three-argument constructor already pops the dialog up, so go() runs doit again
        // before dispose() releases it and re-enables the parent.
        MailDialog md = new MailDialog(msg, ml, host);
        md.go();
        md.dispose();	   
    }

    public void testPlainMessageIsUtf8() throws Exception {
        InternetAddress fromAddress = new InternetAddress("sender@smtp.example");
        // With no attachment, createMessage calls setText with UTF-8 and the plain subtype, so the
        // data handler's content type must read exactly "text/plain; charset=UTF-8".
        Message message = MailDialog.createMessage("smtp.example",
						   fromAddress,
						   new String[]{"recipient@mail.example"},
						   "hello there",
						   "whats up!",
						   null, MailDialog.TEXT_PLAIN);
	
        assertNotNull("Message was not created!", message);
        DataHandler dh = message.getDataHandler();
        String contentType = dh.getContentType();
        assertTrue("Message was not encoded properly", contentType.equals("text/plain; charset=UTF-8"));
    }

    public static Test suite() {
        return new TestSuite(MailDialogTest.class);
    }

    public static void main(String[] args) {
        start(MailDialogTest.class, args);
    }
}
