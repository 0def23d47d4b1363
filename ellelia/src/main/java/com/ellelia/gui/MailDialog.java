package com.ellelia.gui;

import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.MailingList;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * mail message and attachment to some mailing lists...
 */ 
public class MailDialog extends ModalDialog {

	/** 
	 * Content type value for a plain-text message body.
	 *
	 * @see javax.mail.internet.MimeMessage#setText(String,String,String)
	 */
	public static final int TEXT_PLAIN = 0;
	/** 
	 * Content type value for an HTML message body.
	 *
	 * @see javax.mail.internet.MimeMessage#setText(String,String,String)
	 */
	public static final int TEXT_HTML = 1;
	/** 
	 * Content type value for an XML message body.
	 * 
	 * @see javax.mail.internet.MimeMessage#setText(String,String,String)
	 */
	public static final int TEXT_XML = 2;

	/**
	 * "Center", "South" and "West" are the BorderLayout constraint strings. "plain", "html" and
	 * "xml" are MIME text subtypes passed to setText. "mail.smtp.host" is the JavaMail session
	 * property.
	 */
	private static final String NL_CENTER = "Center";
	private static final String NL_SOUTH = "South";
	private static final String NL_WEST = "West";
	private static final String NL_TEXT_PLAIN = "plain";
	private static final String NL_TEXT_HTML = "html";
	private static final String NL_TEXT_XML = "xml";
	private static final String NL_MAIL_SMTPHOST = "mail.smtp.host";
	private static final String NL_UTF8 = "UTF-8";
	private static final String NL_USER_DOT_NAME = "user.name";
    

	String SMTPHost;
	MailingList list;
	JComboBox mailTo;
	TextFieldPanel subject;
	TextFieldPanel attachment = null;
	JTextArea text;
	
	public MailDialog(String defaultMessage, MailingList someList) {
	    this(defaultMessage, someList, null);
	}
	public MailDialog(String defaultMessage, MailingList someList, String host) {
		this(defaultMessage, someList, host, null);
	}
	
	/**
	 * Constructor which accepts a message, some mailing lists (possibly 
	 * empty), an SMTPHost and a file-attachment
	 * 
	 * @param defaultMessage String whose value will be
	 *  the initial value of a JTextArea which appears
	 * 	as part of this dialog.
	 * @param someList a List of addresses.  The destinations
	 *  of this message.
	 * @param host the hostname of an SMTP server used to deliver mail
	 * @param file optional attachment for this mail message.  This 
	 *  value may be <code>null</code>.
	 * @see getDefaultFrom()
	 */
	public MailDialog( 
			 String defaultMessage, 
			 MailingList someList, 
			 String host, 
			 File file
	) {
	    // getDefaultFrom returns null when the address cannot be built. createMessage then sets no
	    // From header.
	    this(getDefaultFrom(host), defaultMessage, someList, host, file);
	}
	
	/**
	 * Constructor which accepts a sender, a message, some mailing lists 
	 * (possibly empty) and an SMTPHost
	 * 
	 * @param from the <code>Address</code> which indicates
	 *  that character and host of the user sending this mail
	 * @param defaultMessage String whose value will be
	 *  the initial value of a JTextArea which appears
	 * 	as part of this dialog.
	 * @param someList a List of addresses.  The destinations
	 *  of this message.
	 * @param host the hostname of an SMTP server used to deliver mail
	 * @see getDefaultFrom()
	 */
	public MailDialog( 
			 Address from,
			 String defaultMessage, 
			 MailingList someList, 
			 String host
	) {
	    this(from, defaultMessage, someList, host, null);
	}
	
	/**
	 * Constructor which accepts a message, some mailing lists (possibly 
	 * empty), an SMTPHost and a file-attachment
	 * 
	 * @param from the <code>Address</code> which indicates
	 *  that character and host of the user sending this mail
	 * @param defaultMessage String whose value will be
	 *  the initial value of a JTextArea which appears
	 * 	as part of this dialog.
	 * @param someList a List of addresses.  The destinations
	 *  of this message.
	 * @param host the hostname of an SMTP server used to deliver mail
	 * @param file optional attachment for this mail message.  This 
	 *  value may be <code>null</code>.
	 * @see getDefaultFrom()
	 */
	public MailDialog( 
			 Address from,
			 String defaultMessage, 
			 MailingList someList, 
			 String host, 
			 File file
	) {
	    this(from, defaultMessage, someList, host, file, true);
	}
	
	/**
	 * Constructor which accepts a message, some mailing lists (possibly 
	 * empty), an SMTPHost and a file-attachment
	 * 
	 * @param from the <code>Address</code> which indicates
	 *  that character and host of the user sending this mail
	 * @param defaultMessage String whose value will be
	 *  the initial value of a JTextArea which appears
	 * 	as part of this dialog.
	 * @param someList a List of addresses.  The destinations
	 *  of this message.
	 * @param host the hostname of an SMTP server used to deliver mail
	 * @param file optional attachment for this mail message.  This 
	 *  value may be <code>null</code>.
	 * @param popup if <code>popup</code> is <code>true</code>, the
	 *  dialog is popped up and made visible.  Otherwise the caller
	 *  is free to make any adjustments to the window before popping
	 *  up the dialog himself.
	 * @see getDefaultFrom()
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public MailDialog( 
			 Address from,
			 String defaultMessage, 
			 MailingList someList, 
			 String host, 
			 File file,
			 boolean popup
	) {
	    super(GuiConstants.get("mail.text.to")+"...");

		SMTPHost = host;
		list = someList;
	
		GridBagLayout bag = new GridBagLayout();

		JPanel main = new JPanel(bag);
		GridBagConstraints c = new GridBagConstraints();

		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
			
		JPanel mpanel = new JPanel(new BorderLayout());
			
		JLabel mlabel = new JLabel(GuiConstants.get("mail.to"));
		mlabel.setBorder(new EmptyBorder(2,2,2,2));
		mlabel.setDisplayedMnemonic('m');
		mpanel.add(NL_WEST, mlabel);
			
		// The combo model is a snapshot of the list at construction. Addresses added later through
		// list.update do not appear in it.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		Enumeration enumr = list.elements();
		while(enumr.hasMoreElements()) {
		    model.addElement(enumr.nextElement());
		}

		mailTo = new JComboBox(model);
		// Choosing a drop-down entry overwrites any typed text in the editor. The text is only
		// written when it differs, so no extra edit event is fired.
		mailTo.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		            if(!mailTo.getEditor().getItem().equals(mailTo.getSelectedItem())) {
		                mailTo.getEditor().setItem(mailTo.getSelectedItem());
		            }
		        }
		    });
		// A negative index means no remembered choice. DefaultComboBoxModel has already selected
		// the first added element, if there is one.
		int x = list.getLastIndex();
		if(x>=0) {
			mailTo.setSelectedIndex(x);
		}
		// Editable, so the user can type addresses that are not in the list, separated by commas.
		mailTo.setEditable(true);
		mlabel.setLabelFor(mailTo);
		mpanel.add(NL_CENTER, mailTo);
		bag.setConstraints(mpanel, c);
		main.add(mpanel);
		
		
		subject = new TextFieldPanel(GuiConstants.get("subject"));
		c.gridy++;
		bag.setConstraints(subject, c);
		main.add(subject);
		
		// The attachment row exists only when a file was given. The send handler treats a null
		// field as "no attachment".
		if(file!=null) {
			attachment = new TextFieldPanel(
				GuiConstants.get("attachment"),
				file.toString(),
				GuiConstants.get("choose.attachment")
			);
			c.gridy++;
			bag.setConstraints(attachment, c);
			main.add(attachment);
		}

		text = new JTextArea(10,50);
		ClipboardUtil.addMenu(text);
		text.setText(defaultMessage);
		JScrollPane scroll = new JScrollPane(text);
		c.gridy++;
		// Only the body row gets vertical weight and fills both ways, so extra height goes to the
		// text area.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		bag.setConstraints(scroll, c);
		main.add(scroll);
		
		getContentPane().add(NL_CENTER, main);
		
		
		JPanel panel = new JPanel();
		JButton send = new JButton(GuiConstants.get("send"));
		send.setMnemonic('s');
		send.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A missing attachment shows a message and returns without sending; the
					// dialog stays open so the message can be corrected.
					Component comp = mailTo.getEditor().getEditorComponent();
					// Reads the editor text rather than the selected item, so typed addresses
					// count. For example, " a@x , b@y " becomes "a@x" and "b@y" after the trims
					// below.
					String [] to = StringUtil.strtok(((JTextField)comp).getText().trim(), ",");
					for(int i = to.length-1; i>=0; i--) {
						to[i] = to[i].trim();
						list.update(to[i]);
					}

					File attach = null;
					if(attachment!=null) {
						String s = attachment.getText();
						// A blank attachment field sends the mail without an attachment instead of
						// failing.
						if(s.trim().length()>0) {
							attach = new File(s);
							if(!attach.exists()) {
								AppLogger.showMessage(GuiConstants.get("cannot.open.attachment"), 0);
								return;
							}
						}
					}
					close();
					// sendMessage shows its own error messages. Its boolean result is not used
					// here.
					sendMessage(SMTPHost, from, to, subject.getText(), text.getText(), attach);
				}				
			}
		);
		panel.add(send);

		JButton cancel = new JButton(GuiConstants.get("cancel"));
		cancel.setMnemonic('c');
		cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close();
				}
			}
		);
		panel.add(cancel);
		
		getContentPane().add(NL_SOUTH, panel);
		
		// With popup false, the caller can adjust the window and then call go().
		if(popup) {
			doit();
		}

	}
	
	/**
	 * Shows the window and makes it visible if
	 * it isn't visible already
	 */
	public void go() {
		doit();
	}
	
	/**
	 * Sends a specific file to some mailing lists.
	 * 
	 * @param list The <code>MailingList</code> containing
	 *  the addresses to which this message will be sent.
	 * @param host The name of an SMTP host
	 * @param file The file that will be sent as a mime-attachment
	 */
	public static void sendFile(MailingList list, String host, File file) {
	    new MailDialog(null, list, host, file);
	}
	
	/**
	 * Constructs a <code>Address</code> using the current user ID
	 * as the user ID of the resulting address.  The host part 
	 * of the resulting <code>Address</code> is set to be equal 
	 * to the hostName.
	 * @param hostName The hostname portion of the returned <code>Address.</code>
	 * @return The Address <i>user.name@hostName</i> where <i>user.name</i>
	 *  is the value of <code>System.getProperty("user.name")</code> 
	 *  and <i>hostName</i> is the value of the hostname parameter.  
	 * 	<p>
	 * 	Will return <code>null</code> if there is a problem making the Address.
	 */
	public static Address getDefaultFrom( String hostName) {
	    try {
	        // user.name is URL-encoded so characters such as spaces don't break the address. For
	        // example, "jo smith" becomes "jo+smith". A null hostName produces the text
	        // "user@null".
	        String user = URLEncoder.encode(System.getProperty(NL_USER_DOT_NAME));
	        return new InternetAddress(user + "@" + hostName);
	    }
	    catch(AddressException e) {
	        AppLogger.logException(e);
	        return null;
	    }
	}

	/**
	 * Quick and dirty way to send a message to various mailing lists.
	 * @param SMTPHost Name of some host that should deliver our messages,
	 *  or <code>null</code> to use the default SMTPHost
	 * @param from The Address from whom this mail is sent
	 * @param to An array of Addresses to receive this mail
	 * @param subject <code>String</code> to use as the subject of this mail 
	 *  or <code>null</code> if no subject is to be used.
	 * @param body String to use as the body of this mail
	 * @param attach Attachment to this mail message.  If attach is not <code>null</code>, then it 
	 *  must be either a <code>java.io.File</code> or a 
	 *  <code>javax.mail.internet.MimeBodyPart</code> value.
	 * @return Boolean value indicating the message was sent successfully.
	 *  Returns <code>false</code> if an exception is thrown by 
     *  <code>_sendMessage()</code>.
	 * @see javax.mail.internet.MimeBodyPart 
	 * @see _sendMessage()
	 */
	public static boolean sendMessage(String SMTPHost, Address from, String[] to, String subject, String body, Object attach)  {
	    try {
	        // This path always sends a plain-text body.
	        _sendMessage(SMTPHost, from, to, subject, body, attach, TEXT_PLAIN);
	    }
	    catch(SendFailedException sfe) {
	        // The nested exception usually carries the per-address failure. The outer message is
	        // the fallback.
	        Exception specific = sfe.getNextException();
	        String msg = null;
	        if(specific!=null) {
	            msg = specific.getMessage();
	        }
	        if(msg==null) {
	            msg = sfe.getMessage();
	        }
	        // Keeps only the text before the first ';'. For example, "Invalid Addresses; nested
	        // exception is: ..." becomes "Invalid Addresses". A ';' at index 0 keeps the whole
	        // message.
	        int x = msg.indexOf(';');
	        if(x>0) {
	            msg = msg.substring(0, x);
	        }
	        AppLogger.showMessage(GuiConstants.get("error.sending.mail")+" "+msg, 0);
	        return false;
	    }
	    catch(MessagingException mex) {
	        AppLogger.showMessage(GuiConstants.get("error.sending.mail")+" "+mex.getMessage(), 0);
	        return false;
	    }
	    catch(Exception e) {
	        // Unexpected exceptions, such as the attachment type check in createMessage, are also
	        // logged with their stack trace.
	        AppLogger.logException(e);
	        AppLogger.showMessage(GuiConstants.get("exception.sending.mail") + " " + e.getMessage(), 0);
	        return false;
	    }
	    return true;
	}
		
	/**
	 * Quick and dirty way to send a message to various mailing lists.  Exceptions 
	 * are not caught for this call, and they can be used to find invalid addresses 
	 * and other problems sending the mail message.
	 * @param SMTPHost Name of some host that should deliver our messages,
	 *  or <code>null</code> to use the default SMTPHost
	 * @param from The Address from whom this mail is sent
	 * @param to An array of Addresses to receive this mail
	 * @param subject <code>String</code> to use as the subject of this mail 
	 *  or <code>null</code> if no subject is to be used.
	 * @param body String to use as the body of this mail.
	 * @param attach Attachment to this mail message.  If <code>attach</code> 
	 *  is not <code>null</code>, then it must be either a 
	 *  <code>java.io.File</code> or a 
	 *  <code>javax.mail.internet.MimeBodyPart</code> value.
	 * @throws MessagingException if the message cannot be created or sent
	 * @see javax.mail.internet.MimeBodyPart 
	 */
	public static void _sendMessage(String SMTPHost, Address from, String[] to, String subject, String body, Object attach)
	    throws MessagingException
	{
	    _sendMessage(SMTPHost, from, to, subject, body, attach, TEXT_PLAIN);
	}
	
	/**
	 * Quick and dirty way to send a message to various mailing lists.
	 * @param SMTPHost Name of some host that should deliver our messages,
	 *  or <code>null</code> to use the default SMTPHost
	 * @param from The Address from whom this mail is sent
	 * @param to An array of Addresses to receive this mail
	 * @param subject <code>String</code> to use as the subject of this 
	 *  mail or <code>null</code> if no subject is to be used.
	 * @param body String to use as the body of this mail.
	 * @param attach Attachment to this mail message.  If <code>attach</code> 
	 *  is not <code>null</code>, then it must be either a 
	 *  <code>java.io.File</code> or a 
	 *  <code>javax.mail.internet.MimeBodyPart</code> value.
	 * @param contentType The content type of the body; one of
	 *  <code>TEXT_PLAIN</code>, <code>TEXT_HTML</code> or <code>TEXT_XML</code>.
	 * @throws MessagingException if the message cannot be created or sent
	 * @see javax.mail.internet.MimeBodyPart 
	 */
	public static void _sendMessage(String SMTPHost, Address from, 
	                 String[] to, String subject, String body, Object attach, 
	                 int contentType)
	    throws MessagingException	
	{
	    Message msg = createMessage(SMTPHost, from, to, subject, 
		                            body, attach, contentType); 
	    // Transport.send connects using the session stored in the message, so the host chosen in
	    // createMessage applies.
	    Transport.send(msg);
	}

	/**
	 *  Builds the message without sending it.
	 */
	public static Message createMessage( String SMTPHost, 
	                             Address from, 
	                             String[] to, 
                                 String subject, 
	                             String body, 
	                             Object attach, 
	                             int contentType
	)
	    throws MessagingException	
	{
		Properties props = new Properties();
		// A null host leaves mail.smtp.host unset, and JavaMail uses its default host.
		if(SMTPHost!=null) {
			props.put(NL_MAIL_SMTPHOST, SMTPHost);
		}
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
		// A fresh Session is built per message rather than the shared default session, so each
		// call can use a different host.
		Session session = Session.getInstance(props, null);

		MimeMessage msg = new MimeMessage(session);
	
		if(from!=null) {
			msg.setFrom(from);
		}
	
		msg.setSentDate(new Date());
	
			
		// Each address is parsed here. Bad syntax throws AddressException, a MessagingException,
		// before anything is sent.
		InternetAddress [] recpt = new InternetAddress[to.length];
		for(int i=0; i<to.length; i++) {
			recpt[i] = new InternetAddress(to[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, recpt);

		String sub = null;
		if(subject != null) {
			sub = subject.trim();
		} else {
			sub = "";
		}
		// A null or all-blank subject adds no Subject header. Otherwise the trimmed text is
		// encoded as UTF-8.
		if(sub.length()>0) {
			msg.setSubject(sub, NL_UTF8);
		}

		// Rejects unsupported attachment types before any body part is built.
		if(attach!=null && !(attach instanceof File) && !(attach instanceof MimeBodyPart)) {
			throw new UnreachableCodeException(Util.debugString(attach));
		}
		if(attach==null) {
			String contentTypeString = null;
			switch(contentType) {
				// default is placed before TEXT_PLAIN, so any unknown contentType falls through to
				// "plain".
				default:
				case TEXT_PLAIN: 
				    contentTypeString = NL_TEXT_PLAIN; 
				    break;
				case TEXT_HTML: 
				    contentTypeString = NL_TEXT_HTML; 
				    break;
				case TEXT_XML: 
				    contentTypeString = NL_TEXT_XML; 
				    break;
			}
			msg.setText(body, NL_UTF8, contentTypeString);
		}
		else {
			// With an attachment the body is always a plain part, and contentType is ignored. A
			// null body becomes an empty part.
			MimeBodyPart mbp1 = new MimeBodyPart();
			if(body!=null) {
				mbp1.setText(body, NL_UTF8);
			} else {
				mbp1.setText("");
			}

			MimeBodyPart mbp2;
			if(attach instanceof File) {
				mbp2 = new MimeBodyPart();
				// FileDataSource reads the file when the message is written out, so the file must
				// still exist when Transport.send runs.
				FileDataSource fds = new FileDataSource((File)attach);
				mbp2.setDataHandler(new DataHandler(fds));
				// Only the file's name, not its path, is given to the recipient.
				mbp2.setFileName(((File)attach).getName());
			} else if(attach instanceof MimeBodyPart) {
				mbp2 = (MimeBodyPart)attach;
			} else {
				throw new UnreachableCodeException();
			}

			// The body part comes first, then the attachment.
			Multipart mp = new MimeMultipart();
			mp.addBodyPart(mbp1);
			mp.addBodyPart(mbp2);
		
			msg.setContent(mp);
		}
		return msg;
	}	 
		
	/** 
	 * Sets the initial subject of this mail message
	 */
	public void setSubject(String text){
	    if(text==null) {
	        text = "";
	    }
	    subject.setText(text);
	}
	
	/** 
	 * Sets the current string to be used by "mailTo"
	 */
	public void setMailTo(String addresses) {
	    // Sets the editor text only. The string is neither selected in the combo nor added to the
	    // list.
	    mailTo.getEditor().setItem(addresses);
	}
	
}
