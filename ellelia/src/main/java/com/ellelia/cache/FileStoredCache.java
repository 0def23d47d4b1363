package com.ellelia.cache;

import com.ellelia.util.AppLogger;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.PSByteArrayOutputStream;
import com.ellelia.util.SerializationInput;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Cache for storing CacheExternalizable objects in a file.
 * One instance of this class maps to a single file, so ticket numbers
 * are used as offsets into the file.
 */
public class FileStoredCache extends StoredCache {

    /**
     * Read-write mode; RandomAccessFile creates the file if it does not exist.
     */
    private static final String NL_RW = "rw";

    File              file;
    RandomAccessFile  raf;

    public FileStoredCache(File f) throws IOException
    {
        super();
        file = f;
        raf = new RandomAccessFile(file, NL_RW);
    }

    /**
     * Close the file and delete the file.
     */
    public void close()
    {
        if (raf != null)
        {
            try
            {
                raf.close();
                // Nulling raf makes a second close() do nothing. The file is deleted only if
                // raf.close() succeeded.
                raf = null;
                file.delete();
                file = null;
            }
            catch (IOException e)
            {
                AppLogger.logException(e);
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // retrieval and storing
    /**
     * Recreate a CacheExternalizable from the cache.
     *
     * @param ticket which block to retrieve
     * @return the resurrected Object
     */
    public CacheExternalizable checkout(CacheID ticket)
    {
        try
        {

            raf.seek(ticket.getOffset());
            byte[] data = new byte[ticket.getSize()];
            // Offset and size are already taken from the ticket before it is passed to freeTicket;
            // the read uses those copies.
            freeTicket(ticket);
            raf.readFully(data);

            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            SerializationInput in = new ObjectSerializationInputStream(bis);

            // This block starts with a class name. The class needs an accessible no-argument
            // constructor for newInstance.
            in.startClass();
            CacheExternalizable ce;
            String str = in.readClassName();
            try
            {
                Class externalizableClass = Class.forName(str);
                ce = (CacheExternalizable) externalizableClass.newInstance();
            }
            catch (Exception e)
            {
                // Any failure to create the instance is logged and gives null rather than an
                // exception.
                AppLogger.logException(e);
                return null;
            }
            ce.readCache(in);
            in.endClass();
            return ce;
        }
        catch (IOException e)
        {
            AppLogger.logException(e);
        }
        catch (ClassNotFoundException e)
        {
            AppLogger.logException(e);
        }
        return null;
    }

    /**
     * Recreate a CacheExternalizable from the cache.
     *
     * @param e     the object to recreate
     * @param ticket which block to retrieve
     * @return true if the object was restored
     */
    public boolean checkout(CacheExternalizable e, CacheID ticket)
    {
        try
        {
            raf.seek(ticket.getOffset());
            byte[] data = new byte[ticket.getSize()];
            freeTicket(ticket);
            raf.readFully(data);

            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            SerializationInput in = new ObjectSerializationInputStream(bis);

            // Unlike checkout(CacheID), no startClass or class-name header is read here; the
            // caller supplies the object to fill.
            e.readCache(in);
        }
        catch (IOException ex)
        {
            AppLogger.logException(ex);
            return false;
        }
        catch (ClassNotFoundException ex)
        {
            AppLogger.logException(ex);
            return false;
        }
        return true;
    }

    /**
     * The write lands at the ticket's offset, overwriting that block in place; the file grows only
     * if the block ends past its current length.
     */
    protected void store(CacheID ticket, PSByteArrayOutputStream buffer) throws IOException
    {
        //Store at an offset of the ticket
        raf.seek(ticket.getOffset());
        buffer.writeOn(raf);
    }

    /**
     * Reset the cache.
     */
    public void reset()
    {
        super.reset();
    }
}
