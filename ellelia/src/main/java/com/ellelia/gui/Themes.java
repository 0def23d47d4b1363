package com.ellelia.gui;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Maps theme ids to colors, fonts and gradient settings. Every lookup has a default branch, so
 * CUSTOM and any unknown id get default values instead of an error.
 */
public class Themes {
  /** The custom theme. */
  public static final int CUSTOM = -1;

  /** The Look-and-Feel theme. */
  public static final int LF_DEFAULT = 0;

  /** The Metal theme. */
  public static final int METAL = 1;

  /** The Sky theme. */
  public static final int SKY = 2;

  /** The Spring theme. */
  public static final int SPRING = 3;

  /** The Valentine theme. */
  public static final int VALENTINE = 4;

  /** The Vibrant Blue theme. */
  public static final int VIBRANT_BLUE = 5;

  /** The Clay theme. */
  public static final int CLAY = 6;

  // Colors that can be used within themes.

  /** A pale gray color. */
  private static final Color gray1 = new Color(240, 240, 240);

  /** An other gray color. */
  private static final Color gray2 = new Color(175, 175, 175);

  /** A pale blue color. */
  private static final Color blue1 = new Color(214, 223, 237);

  /** An other pale blue color. */
  private static final Color blue2 = new Color(220, 225, 245);

  /** Sky blue. */
  private static final Color blue3 = new Color(0, 94, 198);

  /** Vibrant Blue first color of the dark gradient. */
  private static final Color blueDarkGradientStart = new Color(199, 217, 255);

  /** Vibrant Blue second color of the dark gradient. */
  private static final Color blueDarkGradientEnd = new Color(82, 112, 255);

  /** Vibrant Blue first color of the light gradient. */
  private static final Color blueLightGradientStart = new Color(255, 255, 255);

  /** Vibrant Blue second color of the light gradient. */
  private static final Color blueLightGradientEnd = new Color(82, 112, 255);

  /** Vibrant Blue color used in the Test Suite panel. */
  private static final Color blueTestSuiteLabel = new Color(0, 84, 227);

  /** Vibrant Blue color used for the Test Suite Shared Artifacts. */
  private static final Color blueTestSuiteSharedArtifacts = new Color(37, 142, 39);

  /** A light orange color. */
  private static final Color orange1 = new Color(245, 130, 0);

  /** A pale pink color. */
  private static final Color pink1 = new Color(255, 250, 250);

  /** A pink color. */
  private static final Color pink2 = new Color(255, 0, 255);

  /** An other pale pink color. */
  private static final Color pink3 = new Color(255, 210, 240);

  /** A pale red color. */
  private static final Color red1 = new Color(255, 155, 155);

  /** A pale green color. */
  private static final Color green1 = new Color(210, 255, 210);

  /** A green color. */
  private static final Color green2 = new Color(50, 220, 50);

  /** A green color. */
  private static final Color green3 = new Color(100, 255, 100);

  /** A brownish color. */
  private static final Color brown1 = new Color(100, 100, 0);

  /** An other brownish color. */
  private static final Color brown2 = new Color(0, 150, 150);

  /** A gray color. */
  private static final Color brown3 = new Color(204, 204, 204);

  /** A light brown color. */
  private static final Color brown4 = new Color(120, 120, 86);

  /** Some font names. */
  private static final String NL_FONT_1 = "SansSerif";
  /** The small font size */
  private static final int FONT_SIZE_1 = 11;
  /** The medium font size */
  private static final int FONT_SIZE_2 = 13;
  /** The large font size */
  private static final int FONT_SIZE_3 = 15;

  /**
   * @param theme Theme.
   * @return True if the theme is using gradients backgrounds.
   */
  public static boolean useGradientBackGrounds(int theme) {
    // Only METAL through CLAY paint gradients; LF_DEFAULT, CUSTOM and unknown ids return false.
    switch (theme) {
      case METAL:
      case SKY:
      case SPRING:
      case VALENTINE:
      case VIBRANT_BLUE:
      case CLAY:
        return true;
      default:
        return false;
    }
  }

  /**
   * @param theme Theme.
   * @return True if the theme is using gradients in trees.
   */
  public static boolean useGradientTrees(int theme) {
    // Every theme returns false; the switch has no theme-specific cases.
    switch (theme) {
      default:
        return false;
    }
  }

  /**
   * @param theme Theme.
   * @return True if color object tables should be being drawn.
   */
  public static boolean useColorsTestTrees(int theme) {
    // Uses the same theme set as useGradientBackGrounds.
    switch (theme) {
      case METAL:
      case SKY:
      case SPRING:
      case VALENTINE:
      case VIBRANT_BLUE:
      case CLAY:
        return true;
      default:
        return false;
    }
  }

  /**
   * Get the background color of a dark box.
   * @param theme Theme.
   * @return A dark color corresponding to theme.
   */
  public static Color getDarkGradientStartColor(int theme) {
    // LF_DEFAULT creates a new JPanel to read the installed look-and-feel's current background, so
    // it follows a LookAndFeel change. It allocates a panel on every call. CUSTOM and unknown ids
    // get gray1.
    switch (theme) {
      case LF_DEFAULT:
        return new JPanel().getBackground();
      case METAL:
        return gray1;
      case SKY:
        return gray1;
      case SPRING:
        return green1;
      case VALENTINE:
        return pink3;
      case VIBRANT_BLUE:
        return blueDarkGradientStart;
      case CLAY:
        return brown3;
      default:
        return gray1;
    }
  }

  /**
   * Get the background color of a dark box.
   * @param theme Theme.
   * @return A dark color corresponding to theme.
   */
  public static Color getDarkGradientEndColor(int theme) {
    // LF_DEFAULT returns the same panel background as the start color, so its dark gradient is a
    // flat fill.
    switch (theme) {
      case LF_DEFAULT:
        return new JPanel().getBackground();
      case METAL:
        return gray2;
      case SKY:
        return blue2;
      case SPRING:
        return green2;
      case VALENTINE:
        return red1;
      case VIBRANT_BLUE:
        return blueDarkGradientEnd;
      case CLAY:
        return brown4;
      default:
        return gray1;
    }
  }

  /**
   * Get the background color of a light box.
   * @param theme Theme.
   * @return A light color corresponding to theme.
   */
  public static Color getLightGradientStartColor(int theme) {
    // Every theme except VALENTINE and VIBRANT_BLUE starts the light gradient at white.
    switch (theme) {
      case LF_DEFAULT:
      case METAL:
      case SKY:
      case SPRING:
      case CLAY:
        return Color.WHITE;
      case VALENTINE:
        return pink1;
      case VIBRANT_BLUE:
        return blueLightGradientStart;
      default:
        return Color.WHITE;
    }
  }

  /**
   * Get the background color of a light box.
   * @param theme Theme.
   * @return A light color corresponding to theme.
   */
  public static Color getLightGradientEndColor(int theme) {
    // LF_DEFAULT, CLAY, CUSTOM and unknown ids have no case here and end at white. For LF_DEFAULT
    // the light box is white to white.
    switch (theme) {
      case METAL:
        return gray1;
      case SKY:
        return blue1;
      case SPRING:
        return green3;
      case VALENTINE:
        return pink3;
      case VIBRANT_BLUE:
        return blueLightGradientEnd;
      default:
        return Color.WHITE;
    }
  }

  /**
   * Get the gradients orientation used in the theme.
   * @param theme Theme.
   * @return Theme orientation.
   */
  public static int getGradientOrientation(int theme) {
    switch (theme) {
      case LF_DEFAULT:
      case METAL:
      case SPRING:
      case CLAY:
        return GradientConstants.DIAGONAL;
      case SKY:
        return GradientConstants.HORIZONTAL;
      case VALENTINE:
        return GradientConstants.VERTICAL;
      case VIBRANT_BLUE:
        return GradientConstants.HORIZONTAL;
      default:
        return GradientConstants.DIAGONAL;
    }
  }

  /**
   * @param theme Theme.
   * @return Test Suite sentence color.
   */
  public static Color getTestSuiteColor(int theme) {
    // LF_DEFAULT and CLAY have no case here and get black.
    switch (theme) {
      case METAL:
        return Color.BLACK;
      case SKY:
        return blue3;
      case SPRING:
        return brown1;
      case VALENTINE:
        return Color.RED;
      case VIBRANT_BLUE:
        return blueTestSuiteLabel;
      default:
        return Color.BLACK;
    }
  }

  /**
   * @param theme Theme.
   * @return TestSuite Shared Test Artifacts color.
   */
  public static Color getTSSharedArtifactsColor(int theme) {
    // CLAY has no case here and gets black, the same as LF_DEFAULT and METAL.
    switch (theme) {
      case LF_DEFAULT:
      case METAL:
        return Color.BLACK;
      case SKY:
        return orange1;
      case SPRING:
        return brown2;
      case VALENTINE:
        return pink2;
      case VIBRANT_BLUE:
        return blueTestSuiteSharedArtifacts;
      default:
        return Color.BLACK;
    }
  }

  /**
   * Get the Test Suite font name.
   * @param theme The theme.
   * @return The standard font name used in the Test Suite panel.
   */
  public static String getTestSuiteFontName(int theme) {
    // Every font-name lookup returns the logical Java font "SansSerif" for all themes. Java always
    // maps this name to an installed font.
    switch (theme) {
      default:
        return NL_FONT_1;
    }
  }

  /**
   * Get the test tree font name.
   * @param theme The theme.
   * @return The standard font name used in the trees.
   */
  public static String getTestTreeFontName(int theme) {
    switch (theme) {
      default:
        return NL_FONT_1;
    }
  }

  /**
   * Get the test tool font name.
   * @param theme The theme.
   * @return The standard font name used for the text in the different windows.
   */
  public static String getTestTreeToolFontName(int theme) {
    switch (theme) {
      default:
        return NL_FONT_1;
    }
  }

  /**
   * Get the lt editor font name.
   * @param theme The theme.
   * @return The standard font name used for the lt editor.
   */
  public static String getLtTreeFontName(int theme) {
    switch (theme) {
      default:
        return NL_FONT_1;
    }
  }

  /**
   * Get the lt folder font name.
   * @param theme The theme.
   * @return The standard font name used in the lt folders.
   */
  public static String getLtFolderFontName(int theme) {
    switch (theme) {
      default:
        return NL_FONT_1;
    }
  }

  /**
   * Get the Test Suite font size.
   * @param theme The theme.
   * @return The standard font size used in the Test Suite panel.
   */
  public static int getTestSuiteFontSize(int theme) {
    // Font sizes do not depend on the theme either. The Test Suite panel and lt folders use 15,
    // the trees use 11, and the tool windows and lt editor use 13.
    switch (theme) {
      default:
        return FONT_SIZE_3;
    }
  }

  /**
   * Get the test tree font size.
   * @param theme The theme.
   * @return The standard font size used in the trees.
   */
  public static int getTestTreeFontSize(int theme) {
    switch (theme) {
      default:
        return FONT_SIZE_1;
    }
  }

  /**
   * Get the test tree tool font size.
   * @param theme The theme.
   * @return The standard font size used in the test tree tool.
   */
  public static int getTestTreeToolFontSize(int theme) {
    switch (theme) {
      default:
        return FONT_SIZE_2;
    }
  }

  /**
   * Get the lt editor font size.
   * @param theme The theme.
   * @return The standard font size used in the trees.
   */
  public static int getLtTreeFontSize(int theme) {
    switch (theme) {
      default:
        return FONT_SIZE_2;
    }
  }

  /**
   * Get the lt folder font size.
   * @param theme The theme.
   * @return The standard font size used in the lt folders.
   */
  public static int getLtFolderFontSize(int theme) {
    switch (theme) {
      default:
        return FONT_SIZE_3;
    }
  }
}
