package com.ellelia.cache;

import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.PSByteArrayOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * A StorageMechanism that holds, retrieves, and checks
 * out data from implimented storage mechanism.
 */
public abstract class StoredCache {

  /**
   * Every ticket is a fragment of this heap; reset() replaces it, so tickets issued earlier no
   * longer belong to the current heap.
   */
  Heap heap = new Heap();

  /** Returns a ticket for getting data from the cache
   */
  public CacheID getTicket (int size) {
    // The size is the serialized length in bytes, as computed by checkin.
    return heap.allocate (size);
  }

  /** Deletes ticket from heap.
  */
  void freeTicket (CacheID ct) {
    // The cast requires that the ticket was issued by a Heap, as getTicket does.
    heap.free ((HeapFragment)ct);
  }

  /** Checks a class into the cache.  Returns the CacheID.
  */
  public CacheID checkin (CacheExternalizable ce) {
    // Returns null if writing or storing throws IOException, so callers must check for null.
    try {
      PSByteArrayOutputStream outputBuffer = new PSByteArrayOutputStream();
      SerializationOutput oos = new ObjectSerializationOutputStream (outputBuffer);
      ce.writeCache (oos);
      // The flush comes before the size is read, so bytes still held by the serializer are counted
      // in the allocation.
      oos.flush();
      // The object is serialized first so its exact byte length is known before space is taken
      // from the heap.
      CacheID ticket = getTicket (outputBuffer.size());
      store (ticket, outputBuffer);
      return ticket;
    }
    catch (IOException ex) {
    }
    return null;
  }

  /** Checks out the cached object.
  */
  public abstract CacheExternalizable checkout (CacheID ctx);

  /** Checks out the cached object.  Returns true if successful.
  */
  public abstract boolean checkout (CacheExternalizable ce, CacheID ticket);

  /** Stores a cache in a cache mechanism.
    @param buffer a <code>PSByteArrayOutputStream</code>
    The buffer's length is the size of the buffer in bytes.  There
    is no need to do another <code>flush()</code>, <code>reset()</code>, or
    <code>close()</code>.
    @param ctx a ticket giving general info about the storage
  */
  protected abstract void store (CacheID ctx, PSByteArrayOutputStream buffer)
  throws IOException;

  public abstract void close();

  /** Writes the offset of the given ticket on to the output stream.
    @param out the output stream
    @see #readFrom
  */
  public void writeOn (SerializationOutput out, CacheID id) throws IOException {
    // Only the offset is written. It can be turned back into a ticket only through the same heap
    // by readFrom.
    out.startClass (this);
    long offset = id.getOffset();
    out.writeLong (offset, "offset");
    out.endClass();
  }

  /** Reads in an offset from the specified input stream and
    * returns the matching ticket from the heap.
    * @param in an input stream to read the offset from
    * @see #writeOn
    * @return the ticket stored at the read offset.
  */
  public CacheID readFrom (SerializationInput in) throws IOException, ClassNotFoundException {
    in.startClass();
    long offset = in.readLong ("offset");
    in.endClass();
    // The result depends on the current heap, so read after any reset() rather than before it.
    return heap.getFragment (offset);
  }

  /** Method to clear cache if necessary.
  */
  public void reset() {
    heap = new Heap();
  }
}
