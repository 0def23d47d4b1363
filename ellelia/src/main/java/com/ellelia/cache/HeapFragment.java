package com.ellelia.cache;

/**
 * Graph node datastructure for the sequential-/binary-search fragment
 * pooling algorithm.
 * node has two differnt views:
 * first: sequential fet of heap nodes with thier start positions and length
 * second: fragments a binary search tree for fast search for the length of
 *         free fragments
 *         a) binary seach tree is implemented as red-black tree
 */
public class HeapFragment implements CacheID
{
    /** true start of heap piece */
    long offset;
    /** The size of the piece */
    int size;
    /** The size of the part actually used */
    int r_size;

    /** The next piece.  This is null at the end. */
    HeapFragment next;
    /** The previous piece.  This is null at the start. */
    HeapFragment prev;

     //---------------------------------------------------------------------
    // pivot tree for search for memory allocation in free pool

    /** The left-most length.  every length-block in the
     * left subtree of freelist has smaller size.
     *  */
    HeapFragment left;     /* Nodes are sorted by size  */
    /** The right-most length.
     * every length-block in the right subtree of freelist
     * has bigger size */
    HeapFragment right;

    /** The parent of this leaf. */
    HeapFragment parent;
    /** Helper variable for rb-tree */
    boolean red;
    /** Biggest free length of memory in
     * tis or its subleafs (=left-subtree)*/
    int max;

    /**
     * A fragment is allocated exactly when r_size is positive. free and split remainders set it to
     * 0, and allocate never stores 0.
     */
    boolean inUse(){
        if(r_size > 0)
            return true;
        else
            return false;
    }

    /**
     * Offset into the heap file for this fragment.
     */
    public long getOffset(){
        return offset;
    }

    /**
     * Size of the fragment.
     */
    public int getSize(){
        // Returns the requested size, not the fragment size. Caches size their read buffers from
        // this, so slack from an unsplit remainder is never read. Example: size 40 with r_size 30
        // reads 30 bytes.
        return r_size;
    }
}
