/*
 * Holds the settings of one report configuration: a name, a test display mode, a report type, a
 * custom flag and seven show flags for optional report sections. It serializes itself in two
 * layers. writeOn and readFrom wrap the object in an outer version and its class name, while
 * writeExternal and readExternal carry the fields under their own byte version. readFrom recreates
 * the concrete class reflectively before reading fields into it, so the two layers must stay in
 * step. createControl passes the object to a ReportConfigPanel for editing.
 */
package com.ellelia.gui;

import com.ellelia.preferences.ReportConfigPreferenceProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class ReportConfig implements ReportConfigPreferenceProvider, ReportConstants {
  

  
  /**
   * Inner field-format version written by writeExternal; readExternal accepts 1 up to this value.
   */
  private static final int VERSION = 2;
  
  public static final String STR_CONFIG = GuiConstants.get("configuration");
  
  private String name;
  
  
  private int testDisplayMode;
  private int reportType;
  private boolean isCustom;
  /**
   * Show flags start false; only the five-argument constructor sets all of them together.
   */
  private boolean showDataSources = false;
  private boolean showToolStructure = false;
  private boolean showRegressionControls = false;
  private boolean showNotes = false;
  private boolean showRequest = false;
  private boolean showDetailedTransport = false;
  private boolean showLoadTestConfig = false;
  

  
  
  /**
   * Defaults are the STR_CONFIG name, FAILED_TESTS, DETAILED, custom true and every show flag
   * false. readFrom relies on this no-argument constructor to create the instance before reading
   * fields.
   */
  public ReportConfig() {
    this(STR_CONFIG);
  }

  
  public ReportConfig(String name) {
    this(name, FAILED_TESTS, DETAILED, true);
    
  }
  

  /**
   * Leaves every show flag false; the testSelectionMode argument is stored as testDisplayMode.
   */
  public ReportConfig(String name, int testSelectionMode, int reportType, boolean isCustom) {
    this.name = name;
    this.testDisplayMode = testSelectionMode;
    this.reportType = reportType;
    this.isCustom = isCustom;
    

  }
  

  /**
   * Sets all seven show flags to the same value, e.g. true turns on every optional section at
   * once.
   */
  public ReportConfig(String name, int testSelectionMode, int reportType, boolean isCustom,
          boolean enableAllStructure) {
    this.name = name;
    this.testDisplayMode = testSelectionMode;
    this.reportType = reportType;
    this.isCustom = isCustom;
    this.showDataSources = enableAllStructure;
    this.showToolStructure = enableAllStructure;
    this.showRegressionControls = enableAllStructure;
    this.showNotes = enableAllStructure;
    this.showRequest = enableAllStructure;
    this.showDetailedTransport = enableAllStructure;
    this.showLoadTestConfig = enableAllStructure;
    


  }
  
  
  
  
  /**
   * Builds a new panel over this object on each call; nothing is cached here.
   */
  public ReportConfigPanel createControl() {
    return new ReportConfigPanel(this);

  }

  /**
   * The outer version must be exactly 1. The class name read next is loaded and instantiated
   * through its accessible no-argument constructor, so any subclass stored this way needs one. A
   * class that cannot be found, instantiated or cast to ReportConfig ends the read with an
   * exception, and instantiation and access failures are rethrown as IOException keeping only the
   * message.
   */
  public static ReportConfig readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
    in.startClass();
    int tver = in.readIntVersion();
    if (tver != 1) {
      
      throw new UnsupportedVersion(tver);
    }
    String name = in.readClassName();
    ReportConfig config;
    
    try {
      Class configClass = Class.forName(name);
      config = (ReportConfig) configClass.newInstance();
    } catch (InstantiationException e) {
      
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      
      throw new IOException(e.getMessage());
    }
    config.readExternal(in);
    in.endClass();
    return config;
  }

  /**
   * A version-1 stream has no showLoadTestConfig entry, so that flag keeps the false set by the
   * no-argument constructor in readFrom. Values outside 1 to VERSION, e.g. 0 or 3, raise
   * UnsupportedVersion before any field is read.
   */
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    byte version = in.readByteVersion();
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }
    // Newer versions prepend their fields, so each case falls through to the older ones
    switch (version) {

    case 2: 
      this.showLoadTestConfig = in.readBoolean("showLoadTestConfig");
    case 1:
      this.name = in.readUTF("name");
      this.testDisplayMode = in.readInt("testDisplayMode");
      this.reportType = in.readInt("reportType");
      this.isCustom = in.readBoolean("isCustom");
      this.showDataSources = in.readBoolean("showDataSources");
      this.showToolStructure = in.readBoolean("showToolStructure");
      this.showRegressionControls = in.readBoolean("showRegressionControls");
      this.showNotes = in.readBoolean("showNotes");
      this.showRequest = in.readBoolean("showRequest");
      this.showDetailedTransport = in.readBoolean("showDetailedTransport");
      break;
    default:
      break;
    }
  }

  
  /**
   * Mirrors readFrom step for step: outer version 1, then the class name, then the field block,
   * all inside one startClass and endClass pair.
   */
  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeIntVersion(1);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }
  
  /**
   * Always writes the current version with showLoadTestConfig first and the version-1 fields
   * after, the exact order readExternal reads in case 2 and then case 1; a new field means raising
   * VERSION and prepending it both here and as a new case there.
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    out.writeBoolean(this.showLoadTestConfig, "showLoadTestConfig");
    out.writeUTF(this.name, "name");
    out.writeInt(this.testDisplayMode, "testDisplayMode");
    out.writeInt(this.reportType, "reportType");
    out.writeBoolean(this.isCustom, "isCustom");
    out.writeBoolean(this.showDataSources, "showDataSources");
    out.writeBoolean(this.showToolStructure, "showToolStructure");
    out.writeBoolean(this.showRegressionControls, "showRegressionControls");
    out.writeBoolean(this.showNotes, "showNotes");
    out.writeBoolean(this.showRequest, "showRequest");
    out.writeBoolean(this.showDetailedTransport, "showDetailedTransport");
  }
  
  
  public void setIsCustom(boolean custom) {
    this.isCustom = custom;
  }
  
  public boolean getIsCustom() {
    return this.isCustom;
  }

  public void setReportType(int type) {
    this.reportType = type;
  }

  public int getReportType() {
    return this.reportType;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }
  

  public void setTestDisplayMode(int mode) {
    this.testDisplayMode = mode;
  }
  
  public int getTestDisplayMode() {
    return this.testDisplayMode;
  }
  
  /**
   * True only when testDisplayMode equals ALL_TESTS, which is the same test as isDisplayAllTests.
   */
  public boolean reportAllTraffic() {
    
    if (this.testDisplayMode == ALL_TESTS)
      return true;
    else 
      return false;
  }
  
  /**
   * Each of these report-type checks compares reportType with a single ReportConstants value.
   */
  public boolean isDetailedReport() {
    if (this.reportType == DETAILED)
      return true;
    else
      return false;
  }
  
  public boolean isSummaryReport() {
    if (this.reportType == SUMMARY)
      return true;
    else
      return false;
  }
  
  
  public boolean isStructureReport() {
    if (this.reportType == STRUCTURE)
      return true;
    else
      return false;
  }
  
  public boolean isDisplayAllTests() {
    if (this.testDisplayMode == ALL_TESTS)
      return true;
    else 
      return false;
  }
  
  

  public boolean isShowDataSources() {
    return showDataSources;
  }

  
  public void setShowDataSources(boolean showDataSources) {
    this.showDataSources = showDataSources;
  }

  
  public boolean isShowRegressionControls() {
    return showRegressionControls;
  }

  
  public void setShowRegressionControls(boolean showRegressionControls) {
    this.showRegressionControls = showRegressionControls;
  }

  
  public boolean isShowToolStructure() {
    return showToolStructure;
  }

  
  public void setShowToolStructure(boolean showToolStructure) {
    this.showToolStructure = showToolStructure;
  }

  
  public boolean isShowNotes() {
    return showNotes;
  }

  
  public void setShowNotes(boolean show) {
    this.showNotes = show;
  }
  
  /**
   * Backed by the showRequest field, which is serialized under the key "showRequest".
   */
  public boolean isShowRequestSetup() {
    return this.showRequest;
  }
  
  public void setShowRequestSetup(boolean req) {
    this.showRequest = req;
  }
  
  /**
   * Backed by showDetailedTransport, serialized under the key "showDetailedTransport".
   */
  public boolean isShowTransport() {
    return this.showDetailedTransport;
  }
  
  public void setShowTransport(boolean show) {
    this.showDetailedTransport = show;
  }
  
  public boolean isShowLoadTestConfig() {
    return this.showLoadTestConfig;
  }
  
  public void setShowLoadTestConfig(boolean show) {
    this.showLoadTestConfig = show;
  }
  
}
