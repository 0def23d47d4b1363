package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * Standard About box
 */
public class AboutBox extends ModalDialog {

	/**
	 * Constructor
	 * @param app	- application for which this dialog is displayed
	 * @param lines - additional lines of information to display
	 */
	public AboutBox(App app, Enumeration lines) {
		// Falls back to the image named "startup" as the icon on the left.
		this(app, lines, "startup");
	}

	/**
	 * Constructor
	 * @param app	- application for which this dialog is displayed;
	 * @param lines - additional lines of information to display;
	 * @param icon	- image name for an icon to be displayed
	 * on the left side of the dialog box
	 */
	public AboutBox(App app, Enumeration lines, String icon) {
		super(GuiConstants.get("about") + " " + app.getName(), "intro");

		JPanel logo;
		JLabel label;

		logo = new JPanel();
		Icon img = app.getIcon(icon);
		label = new JLabel(img);
		label.setBorder(new BevelBorder(BevelBorder.LOWERED));
		logo.add(label);

		getContentPane().add(logo, BorderLayout.WEST);

		Box box = new Box(BoxLayout.Y_AXIS);
		box.add(Box.createVerticalStrut(10));

		label = new JLabel(app.getName());
		box.add(label);
		// Consumes the enumeration, so it is exhausted once the dialog is built. Each element is
		// shown through toString, so a null element throws NullPointerException.
		while (lines.hasMoreElements()) {
			label = new JLabel(lines.nextElement().toString());
			box.add(label);
		}

		box.add(Box.createVerticalStrut(30));
		String s;
		// Each Java line is left out when its property is undefined and getProperty returns null.
		s = System.getProperty("java.version");
		if (s != null) {
			box.add(new JLabel(GuiConstants.get("java.version") + " " + s));
		}
		s = System.getProperty("java.vendor");
		if (s != null) {
			box.add(new JLabel(GuiConstants.get("java.vendor") + " " + s));
		}
		s = System.getProperty("java.home");
		if (s != null) {
			box.add(new JLabel(GuiConstants.get("java.home") + " " + s));
		}
		
		// The OS line is always added. A missing part becomes an empty string, so with all three
		// undefined the label text ends in " //". Otherwise it reads name/arch/version.
		box.add(new JLabel(GuiConstants.get("os") + " " + 
				   		   System.getProperty("os.name","") + NL_SLASH +
				   		   System.getProperty("os.arch","") + NL_SLASH +
			   			   System.getProperty("os.version","")));

		JPanel center = new JPanel();
		center.add(box);
		center.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(center, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		JButton btn_ok = new JButton(NL_OK);
		btn_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		panel.add(btn_ok);
		getContentPane().add(panel, BorderLayout.SOUTH);
		doit();
	}
    
    // initialize NLS
    private static final String NL_INTRO = "intro"; // META: Resource 
    private static final String NL_STARTUP = "startup"; // META: Resource 
    private static final String NL_WEST = "West"; // META: Use WEST

    private static final String NL_JAVA_VERSION = "java.version"; // META: Resource 
    private static final String NL_JAVA_VENDOR = "java.vendor"; // META: Resource 
    private static final String NL_JAVA_HOME = "java.home"; // META: Resource 
    private static final String NL_OS_NAME = "os.name"; // META: System property name
    private static final String NL_OS_ARCH = "os.arch"; // META: System property name
    private static final String NL_OS_VERSION = "os.version"; // META: System property name

    private static final String NL_SLASH = "/"; // META: Slash symbol

    private static final String NL_CENTER = "Center"; // META: Use CENTER
    private static final String NL_OK = "OK"; // META: Resource 
    private static final String NL_SOUTH = "South"; // META: Use SOUTH    
}
