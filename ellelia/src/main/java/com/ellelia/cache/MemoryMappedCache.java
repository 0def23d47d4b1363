package com.ellelia.cache;

import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativeDLL;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.PSByteArrayOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * MemoryMappedCache stores CacheExternalizable objects in an OS
 * memory mapped file through native code.
 */
public class MemoryMappedCache extends StoredCache {

    private static final String NL_MEMORYMAPPEDCACHE = "MemoryMappedCache";
    public static NativeDLL dll;

    static
    {
      // Loaded once for the class; the constructor refuses to build a cache if loading failed.
      dll = new NativeDLL(NL_MEMORYMAPPEDCACHE);
    }

    /** Native Method Interfaces.
     * @param data the buffer to fill
     * @param offset The offset of the data in the file
     * @param size The size of the data in the file
     */
    public static native void doRetrieve(byte[] data, long size, long offset);

    /** Native Method Interfaces.
     * @param data the data to store
     * @param offset The offset of the data in the file
     * @param size The size of the data in the file
     */
    public static native void doStore(byte[] data, long size, long offset);

    /**
     * Close the file.
     */
    public static native void doClose();

    /**
     * Initialize the native cache if possible.
     * Throw exceptions if the native library is not loaded
     */
    public MemoryMappedCache() throws IOException, NativeCodeException
    {
        super();

        // The native methods cannot work without the library, so construction fails here with
        // NativeCodeException.
        if (!dll.isLoaded())
            throw new NativeCodeException();
    }

    /**
     * Close the file.
     */
    @Override
    public void close()
    {
        // doClose is static and takes no arguments, so it carries no per-instance state.
        doClose();
    }


    // ----------------------------------------------------------------------------------------
    // retrieval and storing
    /**
     * Recreates a CacheExternalizable from the cache.
     *
     * @param ticket which block to retrieve
     * @param ce the CacheExternalizable to populate
     * @return true if we could resurrect the Object, false if an error occurred
     */
    @Override
    public boolean checkout(CacheExternalizable ce, CacheID ticket)
    {
        byte[] data = new byte[ticket.getSize()];

        // The native signature takes size before offset.
        doRetrieve(data, ticket.getSize(), ticket.getOffset());

        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            SerializationInput in = new ObjectSerializationInputStream(bis);
            ce.readCache(in);
        }
        catch (Exception e)
        {
            // Every failure, including runtime exceptions from readCache, is logged and reported
            // as false.
            AppLogger.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Recreate a CacheExternalizable from the cache.
     *
     * @param ticket which block to retrieve
     * @return the resurrected Object
     */
    @Override
    public CacheExternalizable checkout(CacheID ticket)
    {
        byte[] data = new byte[ticket.getSize()];

        doRetrieve(data, ticket.getSize(), ticket.getOffset());

        CacheExternalizable ce;
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            SerializationInput in = new ObjectSerializationInputStream(bis);
            // This block starts with a class name, as in FileStoredCache.checkout(CacheID).
            in.startClass();
            Class externalizableClass = Class.forName(in.readClassName());
            ce = (CacheExternalizable) externalizableClass.newInstance();

            ce.readCache(in);
            in.endClass();
            return ce;
        }
        catch (Exception e)
        {
            // Every failure, including an unknown class or a missing no-argument constructor, is
            // logged and gives null.
            AppLogger.logException(e);
        }
        return null;
    }


    /**
     * Storage location in the cache for a given CacheExternalizable
     * The object will be serialized and stored in the cache.
     * @param ce the CacheExternalizable to be stored
     * @return the ticket (unique ID) for the stored CacheExternalizable
     */
    @Override
    public CacheID checkin(CacheExternalizable ce)
    {
        try
        {
            PSByteArrayOutputStream buffer = new PSByteArrayOutputStream();
            SerializationOutput out = new ObjectSerializationOutputStream(buffer);
            ce.writeCache(out);
            out.flush();

            // The ticket is sized to the serialized byte count, and checkout reads back exactly
            // that many bytes.
            CacheID ticket = super.getTicket(buffer.size());

            // The bytes are written here directly, which is why store() is empty.
            doStore(buffer.getBytes(), ticket.getSize(), ticket.getOffset());
            return ticket;
        }
        catch (IOException e)
        {
            AppLogger.logException(e);
        }
        // An IOException from writeCache happens before getTicket, so no ticket is taken for a
        // failed write.
        return null;
    }

    /**
     * Nothing to do here; checkin stores the buffer through native code.
     */
    @Override
    protected void store(CacheID ticket, PSByteArrayOutputStream buffer)
    {

    }
}
