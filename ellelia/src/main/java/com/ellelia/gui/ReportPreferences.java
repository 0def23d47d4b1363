/*
 * Keeps the list of named report configurations and a size cap, in kilobytes, for reportable
 * messages. The constructor seeds three built-in configurations, which setDefault restores after
 * clearing and readExternal replaces with the stored list. writeOn emits an int version and the
 * class name, then writeExternal adds a byte version, the cap, the count and each configuration.
 * readFrom reads the same sequence, creating the named class by reflection before handing the
 * stream to its readExternal. Lookups by name walk the list in order and use exact string matches.
 */
package com.ellelia.gui;

import com.ellelia.preferences.ReportConfigPreferenceProvider;
import com.ellelia.preferences.ReportPreferenceProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class ReportPreferences implements ReportPreferenceProvider, ReportConstants {
    /**
     * Checked both as the int version in readFrom and as the byte version in readExternal, so data
     * written with any other value is rejected by both.
     */
    private static final int VERSION = 1;

    public static final String NL_DETAILED = "Detailed";
    public static final String NL_SUMMARY = "Summary";
    public static final String NL_STRUCTURE = "Structure";
    private static final long KB = 1024;
    private static final long DEFAULT_MESSAGE_SIZE_CAP = 50;

    /**
     * Raw Vector holding ReportConfig instances; every reader casts each element to ReportConfig.
     */
    private Vector configurations;
    private long messageSizeCap = DEFAULT_MESSAGE_SIZE_CAP;     // default to 50Kb

    public ReportPreferences() {
        configurations = new Vector<ReportConfig>();
        loadDefaultConfigurations();
    }

    public Iterator getConfigurations() {
        return configurations.iterator();
    }

    public void addConfiguration(ReportConfig config) {
        configurations.add(config);
    }

    /**
     * Stores the given vector itself rather than a copy, so later changes through either reference
     * are shared.
     */
    public void setConfigurations(Vector v) {
        this.configurations = v;
    }

    public void setDefault() {
        configurations.clear();
        loadDefaultConfigurations();
    }

    public void setMessageSizeCap(long kb) {
        messageSizeCap = kb;
    }

    public long getMessageSizeCapKB() {
        return messageSizeCap;
    }

    /**
     * With the default cap of 50 this returns 50 * 1024 = 51200.
     */
    public long getMessageSizeCapB() {
        return messageSizeCap * KB;
    }

    public String getMessageLimitStr() {
        return GuiConstants.get("reportable.message.limit.exceeded", new Object[]{Long.toString(messageSizeCap)});
    }

    /**
     * A null message counts as reportable. The string's character count, not its encoded byte
     * size, is compared with the cap times 1024: with the cap at 50, a 51200-character message
     * passes and a 51201-character one fails.
     */
    public boolean isReportable(String msg) {
        if (msg == null) {
            return true;
        }

        long messageSize = msg.length();
        if (messageSize <= (messageSizeCap * KB)) {
            return true;
        }

        return false;
    }

    /**
     * Seeds the Detailed, Summary and Structure configurations; hasCustomStructureConfigurations
     * depends on the built-in structure entry keeping the name NL_STRUCTURE.
     */
    private void loadDefaultConfigurations() {
        configurations.add(new ReportConfig(NL_DETAILED, DETAILED, DETAILED, false));
        configurations.add(new ReportConfig(NL_SUMMARY, SUMMARY, SUMMARY, false));
        configurations.add(new ReportConfig(NL_STRUCTURE, SUMMARY, STRUCTURE, false, true));
    }

    /**
     * Returns the first configuration whose name equals name, or null when none matches.
     */
    public ReportConfigPreferenceProvider getConfiguration(String name) {
        Iterator configIt = configurations.iterator();
        while (configIt.hasNext()) {
            ReportConfig config = (ReportConfig) configIt.next();
            if (config.getName().equals(name)) {
                return config;
            }
        }
        return null;
    }

    public static ReportPreferences readFrom(final SerializationInput in) throws IOException, ClassNotFoundException {
        in.startClass();
        int tver = in.readIntVersion();
        if (tver != VERSION) {
            throw new UnsupportedVersion(tver);
        }
        String name = in.readClassName();
        ReportPreferences preferences;
        try {
            // The named class must have an accessible no-argument constructor, whose default
            // configurations readExternal then replaces; instantiation and access failures are
            // rethrown as IOException carrying only the message.
            Class preferencesClass = Class.forName(name);
            preferences = (ReportPreferences)preferencesClass.newInstance();
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
        preferences.readExternal(in);
        in.endClass();
        return preferences;
    }

    protected void readExternal(final SerializationInput in) throws IOException, ClassNotFoundException {
        byte version = in.readByteVersion();
        // Only version 1 is accepted, and the switch then reads the version-1 layout.
        if (version < 1 || version > 1) {
            throw new UnsupportedVersion(version);
        }

        switch (version) {
            case 1:
                // Field names and the default must match those used in writeExternal; the list is
                // rebuilt from scratch, dropping any defaults loaded by the constructor.
                messageSizeCap = in.readLong("messageSizeCap", DEFAULT_MESSAGE_SIZE_CAP);
                configurations = new Vector<ReportConfig>();
                int size = in.readInt("configurationsSize");
                for (int i = 0; i < size; i++) {
                    ReportConfig config = ReportConfig.readFrom(in);
                    configurations.add(config);
                }
                break;
        }
    }

    public void writeOn(final SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeIntVersion(VERSION);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    protected void writeExternal(final SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        out.writeLong(messageSizeCap, "messageSizeCap", DEFAULT_MESSAGE_SIZE_CAP);
        out.writeInt(configurations.size(), "configurationsSize");
        Iterator it = configurations.iterator();
        while (it.hasNext()) {
            ReportConfig config = (ReportConfig) it.next();
            config.writeOn(out);
        }
    }


    /**
     * True when any structure configuration has a name other than the built-in NL_STRUCTURE.
     */
    public boolean hasCustomStructureConfigurations() {
        Iterator it = configurations.iterator();
        while (it.hasNext()) {
            ReportConfig config = (ReportConfig) it.next();
            if (config.isStructureReport() && !config.getName().equals(NL_STRUCTURE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Case-sensitive exact match against the existing names; reportName must not be null because
     * equals is called on it.
     */
    protected boolean isDuplicate(String reportName) {
        Iterator it = configurations.iterator();
        while (it.hasNext()) {
            ReportConfig config = (ReportConfig) it.next();
            if (reportName.equals(config.getName())) {
                return true;
            }
        }
        return false;
    }
}
