/*
 * Holds a stream's size and the times of its first and last bytes, with UNSET_TIME (-1) marking a
 * time not yet recorded and size starting at 0; all three are plain values set and read through
 * getters and setters.
 */
package com.ellelia.net;

/**
 * Holds performance information on a stream.
 */
public class StreamPerformanceData {
    public static final long UNSET_TIME = -1;

    protected long firstByteTime = UNSET_TIME;
    protected long lastByteTime = UNSET_TIME;
    protected long size = 0;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getFirstByteTime() {
        return firstByteTime;
    }

    public void setFirstByteTime(long time) {
        firstByteTime = time;
    }

    public long getLastByteTime() {
        return lastByteTime;
    }

    public void setLastByteTime(long time) {
        lastByteTime = time;
    }


}
