/*
 * A file-chooser field for script inputs. Once connected to a scripted code panel, it limits the
 * chooser to the language's file extensions and adds an Evaluate item to the field's right-click
 * clipboard menu. It works without a connection, but then it shows no filter and no Evaluate item.
 */
package com.ellelia.scripting;

import com.ellelia.gui.PopupUtil;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.FileInputControl;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.ExtensionFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ScriptingFileInputControl extends FileInputControl {
	/**
	 * This stays null until `connect` is called, and every use checks for null.
	 */
	protected ScriptedCodeControl control;

	public ScriptingFileInputControl(ScriptingInput input) {
		// The field starts at the input's relative location and uses a localized chooser title.
		super(input.getRelativeLocation(), input, ScriptingConstants.get("select.input.file"));
		addMenu(inputField);
	}

	/**
	 * 按脚本语言的扩展名配置文件选择器
	 */
	protected void configureChooser(BaseLocationChooser chooser) {
		// Each extension is set in turn, so for extensions {"js", "mjs"} the last filter set
		// ("mjs") is the one left active.
		if (control != null) {
			UserLanguage uLang = control.getUserCode().getLanguage();
			String[] extensions = uLang.getExtensions();
			String type = uLang.getName() + " " + ScriptingConstants.get("files");
			ExtensionFileFilter efFilter = null;
			for (int i = 0; i < extensions.length; i++) {
				efFilter = new ExtensionFileFilter(extensions[i], type);
				chooser.setFileFilter(efFilter);
			}
		}
	}

	/**
	 * 返回脚本文件所在的目录名
	 */
	protected String getTCMPath() {
		// A fixed directory name used as the script folder.
		return "scripts";
	}

	/**
	 * 为输入框添加右键菜单
	 * @param   field  输入框
	 */
	protected void addMenu(JTextField field) {
		field.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				String str = field.getSelectedText();
				// The menu appears only for a right-click on an enabled field that is editable or
				// has selected text.
				if (SwingUtilities.isRightMouseButton(e) && field.isEnabled()
						&& (field.isEditable() || (str != null))) {
					JPopupMenu menu = ClipboardUtil.createPopupMenu(field);
					if (menu != null) {
						if (control != null) {
							menu.addSeparator();
							JMenuItem eval = new JMenuItem(ScriptingConstants.get("evaluate"));
							eval.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									control.evaluateInput();
								}
							});
							// Evaluate is disabled when the field is blank, or when it names a
							// location that does not exist.
							if (field.getText().trim().length() == 0) {
								eval.setEnabled(false);
							} else {
								BaseLocation loc = getSelectedFile();
								if (loc != null && !loc.exists()) {
									eval.setEnabled(false);
								}
							}
							menu.add(eval);
						}
						PopupUtil.show(menu, field, e.getX(), e.getY());
					}
				}
			}
		});
	}

	/**
	 * 关联脚本代码控件
	 */
	public void connect(ScriptedCodeControl c) {
		// Links this field to the panel so that filtering and evaluation work.
		control = c;
	}

}
