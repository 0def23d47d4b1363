/*
 * Holds the GUI look settings (a theme index, gradient flags and colors, test suite colors, font
 * names and sizes for several trees, and tool-visibility flags) and persists them through
 * SerializationInput and SerializationOutput. initialize fills the gradient, color and font fields
 * from Themes for theme 0, while the setters change single fields. Only the font name and size
 * setters call notifyObservers, which hands this object to each registered GUIPreferencesObserver.
 * writeOn and readFrom wrap the fields in an outer format at version 1 with the class name, and
 * writeExternal and readExternal handle the fields under their own byte version. readFrom rebuilds
 * the object by class name and then attaches the parent branch, which is never serialized.
 */
package com.ellelia.gui;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Color;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class GUIPreferences implements Branch {
	
	/**
	 * Byte version written by writeExternal; readExternal accepts 1 through this value. Raising it
	 * means adding a new case above case 5 and writing the new fields before all existing ones.
	 */
	private static final int VERSION = 5;

	private int theme;

	private boolean gradientBackgrounds;
	
	private boolean gradientTrees;

	private int gradientOrientation;

	private Color darkGradientStartColor;

	private Color darkGradientEndColor;

	private Color lightGradientStartColor;

	private Color lightGradientEndColor;

	private boolean colorizeTestTrees;
	
	private Color testSuiteColor;
	private Color sharedTestSuiteArtifactsColor;
	
	/**
	 * Keeps this default when the stored byte version is below 3, because readExternal only
	 * assigns it from case 3 upward.
	 */
	private boolean useBackgroundImage = false;
	private String testTreeFontName;
	private String testSuiteFontName;
	private String testTreeToolFontName;
	private String ltFolderFontName;
	private String ltTreeFontName;
	private int testTreeFontSize;
	private int testSuiteFontSize;
	private int testTreeToolFontSize;
	private int ltFolderFontSize;
	private int ltTreeFontSize;
	/**
	 * These two defaults (true and false) survive reading any stored version below 5.
	 */
	private boolean showPreferredTools = true;
	private boolean showAllTools       = false;

	/**
	 * Observers are notified in the order they were added; addObserver does not check for
	 * duplicates, so an observer added twice is updated twice.
	 */
	private final Vector observers = new Vector();

	/**
	 * Transient and absent from writeExternal, so readFrom has to set it after the fields are
	 * read.
	 */
	private transient Branch parentBranch;

	public GUIPreferences() {
		// readFrom relies on this no-argument constructor through newInstance, so subclasses
		// restored by name need one as well.
		this(null);
	}

	public GUIPreferences(Branch parent) {
		parentBranch = parent;
	}

	/**
	 * Overwrites any theme set earlier with 0 and reloads the theme-dependent fields from Themes.
	 * It leaves useBackgroundImage, showPreferredTools and showAllTools alone and does not notify
	 * observers.
	 */
	public void initialize() {
		theme = 0;
		gradientBackgrounds =  Themes.useGradientBackGrounds(theme);
		gradientTrees = Themes.useGradientTrees(theme);
		gradientOrientation = Themes.getGradientOrientation(theme);
		darkGradientStartColor = Themes.getDarkGradientStartColor(theme);
		darkGradientEndColor = Themes.getDarkGradientEndColor(theme);
		lightGradientStartColor = Themes.getLightGradientStartColor(theme);
		lightGradientEndColor = Themes.getLightGradientEndColor(theme);
		colorizeTestTrees = Themes.useColorsTestTrees(theme);
		testSuiteColor = Themes.getTestSuiteColor(theme);
		sharedTestSuiteArtifactsColor = Themes.getTSSharedArtifactsColor(theme);
		testTreeFontName = Themes.getTestTreeFontName(theme);
		testSuiteFontName = Themes.getTestSuiteFontName(theme);
		testTreeToolFontName = Themes.getTestTreeToolFontName(theme);
		ltFolderFontName = Themes.getLtFolderFontName(theme);
		ltTreeFontName = Themes.getLtTreeFontName(theme);
		testTreeFontSize = Themes.getTestTreeFontSize(theme);
		testSuiteFontSize = Themes.getTestSuiteFontSize(theme);
		testTreeToolFontSize = Themes.getTestTreeToolFontSize(theme);
		ltFolderFontSize = Themes.getLtFolderFontSize(theme);
		ltTreeFontSize = Themes.getLtTreeFontSize(theme);
	}

	public int getTheme() {
		return theme;
	}

	/**
	 * Only stores the index; colors and fonts are not reloaded from Themes and observers are not
	 * told.
	 */
	public void setTheme(int theme) {
		this.theme = theme;
	}
	
	public boolean useGradientBackgrounds() {
		return gradientBackgrounds;
	}

	public void setGradientBackgrounds(boolean useGradients) {
		gradientBackgrounds = useGradients;
	}
	
	
	/**
	 * Gradient trees depend on gradient backgrounds: with gradientTrees true but
	 * gradientBackgrounds false this returns false, even though the stored flag stays true.
	 */
	public boolean useGradientTrees() {
		if (useGradientBackgrounds() && gradientTrees) {
			return true;
		}
		return false;
	}

	public void setUseGradientTrees(boolean gradientTrees) {
		this.gradientTrees = gradientTrees;
	}

	public boolean useColorsTestTrees() {
		return colorizeTestTrees;
	}

	public void setColorizeTestTrees(boolean useColorsTestTrees) {
		colorizeTestTrees = useColorsTestTrees;
	}

	public Color getDarkGradientStartColor() {
		return darkGradientStartColor;
	}

	public void setDarkGradientStartColor(Color color) {
		darkGradientStartColor = color;
	}

	public Color getDarkGradientEndColor() {
		return darkGradientEndColor;
	}

	public void setDarkGradientEndColor(Color color) {
		darkGradientEndColor = color;
	}

	public Color getLightGradientStartColor() {
		return lightGradientStartColor;
	}

	public void setLightGradientStartColor(Color color) {
		lightGradientStartColor = color;
	}

	public Color getLightGradientEndColor() {
		return lightGradientEndColor;
	}

	public void setLightGradientEndColor(Color color) {
		lightGradientEndColor = color;
	}

	public int getGradientOrientation() {
		return gradientOrientation;
	}
	
	public void setGradientOrientation(int gradientOrientation) {
		this.gradientOrientation = gradientOrientation;
	}

	public Color getTSSharedArtifactsColor() {
		return sharedTestSuiteArtifactsColor;
	}
	
	public void setTSSharedArtifactsColor(Color sharedTestSuiteArtifactsColor) {
		this.sharedTestSuiteArtifactsColor = sharedTestSuiteArtifactsColor;
	}
	
	public Color getTestSuiteColor() {
		return testSuiteColor;
	}
	
	public void setTestSuiteColor(Color testSuiteColor) {
		this.testSuiteColor = testSuiteColor;
	}
	
	/**
	 * Reads the outer envelope that writeOn writes: only envelope version 1 is accepted, then the
	 * class name, then the fields. A ClassNotFoundException from Class.forName propagates
	 * unchanged. Instantiation and access failures become IOException carrying only the message. A
	 * named class that is not a GUIPreferences fails the cast with ClassCastException.
	 */
	public static GUIPreferences readFrom(SerializationInput in, Branch parent)
        throws IOException, ClassNotFoundException {
		in.startClass();
		int classVersion = in.readIntVersion();
		if (classVersion != 1) {
			throw new UnsupportedVersion(classVersion);
		}
		String name = in.readClassName();

		// construct by name (with a default, no args, constructor)
		GUIPreferences preferences;
		try {
			Class preferencesClass = Class.forName(name);
			preferences = (GUIPreferences) preferencesClass.newInstance();
		} catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}

		preferences.readExternal(in);
		in.endClass();
		// Assigned last, so readExternal always runs while parentBranch is still null.
		preferences.parentBranch = parent;
		return preferences;
	}

	/**
	 * Reads the fields stored by writeExternal. Cases fall through on purpose:
	 * each newer version also contains all fields of the older ones.
	 */
	protected void readExternal(SerializationInput in)
   throws IOException, ClassNotFoundException {
		// Negative and zero bytes are rejected as well. Example: version 3 enters at case 3, reads
		// useBackgroundImage, the font group and the theme group, and leaves showPreferredTools
		// true, showAllTools false and gradientTrees false.
		byte version = in.readByteVersion();
		if (version < 1 || version > VERSION) {
			throw new UnsupportedVersion(version);
		}
		switch (version) {
		    case 5:
		    	// The extra true argument matches the one writeExternal passes when writing this
		    	// field.
		    	showPreferredTools = in.readBoolean("showPreferredTools", true);
		    	showAllTools = in.readBoolean("showAllTools");
			case 4:
				gradientTrees = in.readBoolean("gradientTrees");
			case 3:
				useBackgroundImage = in.readBoolean("useBackgroundImage");
			case 2: 
				testTreeFontName =     in.readUTF("testTreeFontName");
				testSuiteFontName =    in.readUTF("testSuiteFontName");
				testTreeToolFontName = in.readUTF("testTreeToolFontName");
				ltFolderFontName =     in.readUTF("ltFolderFontName");
				ltTreeFontName =       in.readUTF("ltTreeFontName");
				testTreeFontSize =     in.readInt("testTreeFontSize");
				testSuiteFontSize =    in.readInt("testSuiteFontSize");
				testTreeToolFontSize = in.readInt("testTreeToolFontSize");
				ltFolderFontSize =     in.readInt("ltFolderFontSize");
				ltTreeFontSize =       in.readInt("ltTreeFontSize");
			case 1:
			    // Version 1 holds only this group, so font names stay null and font sizes 0 when
			    // reading it.
			    theme =                       in.readInt("theme");
				gradientBackgrounds =         in.readBoolean("gradientBackgrounds");
				gradientOrientation =         in.readInt("gradientOrientation");
				darkGradientStartColor =      FileUtil.readColor(in, "darkGradientStartColor");
				darkGradientEndColor =        FileUtil.readColor(in, "darkGradientEndColor");
				lightGradientStartColor =     FileUtil.readColor(in, "lightGradientStartColor");
				lightGradientEndColor =       FileUtil.readColor(in, "lightGradientEndColor");
				colorizeTestTrees =           in.readBoolean("colorizeTestTrees");
                testSuiteColor =              FileUtil.readColor(in, "testSuiteColor");
				sharedTestSuiteArtifactsColor =   FileUtil.readColor(in, "sharedTestSuiteArtifactsColor");
		}
	}

	/**
	 * The envelope version written here must stay 1, because readFrom rejects any other value.
	 */
	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeIntVersion(1);
		// The name written here is what readFrom later passes to Class.forName, so the class has
		// to stay loadable under that name.
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		// Fields go out newest group first and the version-1 group last, exactly the order a
		// version-5 readExternal consumes them by falling through its cases. Reordering any line
		// breaks reading of stored preferences.
		out.writeByteVersion(VERSION);
	    out.writeBoolean(showPreferredTools,                "showPreferredTools", true);
	    out.writeBoolean(showAllTools,                      "showAllTools");
		out.writeBoolean(gradientTrees,                     "gradientTrees");
		out.writeBoolean(useBackgroundImage,                "useBackgroundImage");
		out.writeUTF(testTreeFontName,                      "testTreeFontName");
		out.writeUTF(testSuiteFontName,                     "testSuiteFontName");
		out.writeUTF(testTreeToolFontName,             		"testTreeToolFontName");
		out.writeUTF(ltFolderFontName,                      "ltFolderFontName");
		out.writeUTF(ltTreeFontName,                        "ltTreeFontName");
		out.writeInt(testTreeFontSize,                      "testTreeFontSize");
		out.writeInt(testSuiteFontSize,                     "testSuiteFontSize");
		out.writeInt(testTreeToolFontSize,                  "testTreeToolFontSize");
		out.writeInt(ltFolderFontSize,                      "ltFolderFontSize");
		out.writeInt(ltTreeFontSize,                        "ltTreeFontSize");
        
		out.writeInt(                 theme,                           "theme");
		out.writeBoolean(             gradientBackgrounds,             "gradientBackgrounds");
		out.writeInt(                 gradientOrientation,             "gradientOrientation");
		FileUtil.writeColor(out,      darkGradientStartColor,          "darkGradientStartColor");
		FileUtil.writeColor(out,      darkGradientEndColor,            "darkGradientEndColor");
		FileUtil.writeColor(out,      lightGradientStartColor,         "lightGradientStartColor");
		FileUtil.writeColor(out,      lightGradientEndColor,          "lightGradientEndColor");
		out.writeBoolean(             colorizeTestTrees,              "colorizeTestTrees");
		FileUtil.writeColor(out,      testSuiteColor,               "testSuiteColor");
		FileUtil.writeColor(out,      sharedTestSuiteArtifactsColor, "sharedTestSuiteArtifactsColor");
	}

	public Branch getParentBranch() {
		return parentBranch;
	}
	
	public String getTestTreeFontName() {
		return testTreeFontName;
	}
	
	public void setTestTreeFontName(String testTreeFontName) {
		this.testTreeFontName = testTreeFontName;
		// The field is assigned before notifying, so observers already read the new value in
		// update.
		notifyObservers();
	}
	
	public String getLtFolderFontName() {
		return ltFolderFontName;
	}
	
	public void setLtFolderFontName(String ltFolderFontName) {
		this.ltFolderFontName = ltFolderFontName;
		notifyObservers();
	}
	
	public String getLtTreeFontName() {
		return ltTreeFontName;
	}
	
	public void setLtTreeFontName(String ltTreeFontName) {
		this.ltTreeFontName = ltTreeFontName;
		notifyObservers();
	}
	
	public int getLtTreeFontSize() {
		return ltTreeFontSize;
	}
	
	public void setLtTreeFontSize(int ltTreeFontSize) {
		this.ltTreeFontSize = ltTreeFontSize;
		notifyObservers();
	}
	
	public int getLtFolderFontSize() {
		return ltFolderFontSize;
	}
	
	public void setLtFolderFontSize(int ltTreeFolderFontSize) {
		ltFolderFontSize = ltTreeFolderFontSize;
		notifyObservers();
	}
	
	public int getTestTreeFontSize() {
		return testTreeFontSize;
	}
	
	public void setTestTreeFontSize(int testTreeFontSize) {
		this.testTreeFontSize = testTreeFontSize;
		notifyObservers();
	}
	
	public String getTestSuiteFontName() {
		return testSuiteFontName;
	}
	
	public void setTestSuiteFontName(String testSuiteFontName) {
		this.testSuiteFontName = testSuiteFontName;
		notifyObservers();
	}
	
	public int getTestSuiteFontSize() {
		return testSuiteFontSize;
	}
	
	public void setTestSuiteFontSize(int testSuiteFontSize) {
		this.testSuiteFontSize = testSuiteFontSize;
		notifyObservers();
	}
	
	public String getTestTreeToolFontName() {
		return testTreeToolFontName;
	}
	
	public void setTestTreeToolFontName(String testTreeToolFontName) {
		this.testTreeToolFontName = testTreeToolFontName;
		notifyObservers();
	}
	
	public int getTestTreeToolFontSize() {
		return testTreeToolFontSize;
	}
	
	public void setTestTreeToolFontSize(int testTreeToolFontSize) {
		this.testTreeToolFontSize = testTreeToolFontSize;
		notifyObservers();
	}
	
	public void addObserver(GUIPreferencesObserver observer) {
		// No removal method is shown, so a registered observer stays notified for the life of this
		// object.
		observers.addElement(observer);
	}

	/**
	 * Every observer gets this object and an empty string. Observers must not call addObserver
	 * from update, because the Vector iterator is fail-fast and would throw
	 * ConcurrentModificationException.
	 */
	public void notifyObservers() {
		for (Iterator iter = observers.iterator(); iter.hasNext();) {
			GUIPreferencesObserver obs = (GUIPreferencesObserver)iter.next();
			obs.update(this, "");
		}
	}
	
	public boolean getUseBackgroundImage() {
		return useBackgroundImage;
	}

	/**
	 * Unlike the font setters, this setter and the tool-visibility setters below do not call
	 * notifyObservers.
	 */
	public void setUseBackgroundImage(boolean useBackgroundImage) {
		this.useBackgroundImage = useBackgroundImage;
	}

	public boolean getShowPreferredTools() {
		return showPreferredTools;
	}

	public void setShowPreferredTools(boolean showPreferredTools) {
		this.showPreferredTools = showPreferredTools;
	}

	public boolean getShowAllTools() {
		return showAllTools;
	}

	public void setShowAllTools(boolean showAllTools) {
		this.showAllTools = showAllTools;
	}
}
