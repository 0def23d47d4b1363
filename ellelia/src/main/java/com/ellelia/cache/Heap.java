package com.ellelia.cache;

import com.ellelia.util.AppLogger;

/**
 * A Heap object implements a memory allocator heap
 *
 * <p>It uses a red-black tree of free fragments for best-fit allocation
 *
 */
public final class Heap {

    /**
     * A remainder is split off only when it exceeds this. Leftovers of 4 bytes or fewer stay
     * inside the allocated fragment as slack.
     */
    private static final int MINSIZE = 4; /* Minimum frag size */
    /**
     * Used as maxleft in rb__find_slot: the search takes at most this many left steps before
     * settling on the current node.
     */
    private static final int MALLOC_FIT = 100; /* number of nodes to skip before fit */

    /**
     * Shared sentinel for absent children and for the root's parent. A null parent instead marks a
     * fragment that is not in the free tree.
     */
    private static final HeapFragment NIL         = new HeapFragment();
    /**
     * Basic constructor
     */
    public Heap()
    {
        // start is a zero-size fragment at offset 0 that is never handed out. join never merges
        // with it, and all list walks begin at start.next.
        start = new HeapFragment();
        start.offset = 0;
        start.size = 0;
        end = start;
        freelist = null;
    }

    private HeapFragment start;     /* pointer to start of heap */
    private HeapFragment end;     /* pointer to end of heap */
    /**
     * Root of the free tree, keyed by size. It is null before anything is freed and can be NIL
     * after the last entry is removed; insert_btree_node treats both as empty.
     */
    private HeapFragment freelist;   /* free (by size) btree */


    /* rb_insert
     *
     * Insert an integer into the tree.
     *
     * rbtree is the red-black tree of interest (its root is the freelist var)
     * Key is the integer value to be inserted
     * Value is the attached pointer
     * return pointer to the inserted node or null
     */

    private HeapFragment rb_insert(
                HeapFragment rbtree, int key, HeapFragment Value){

        // Links Value in as a red leaf. It then recolors and rotates upward until no red node has
        // a red parent, and finally forces the root black.
        HeapFragment node = rb__find_or_create_slot(rbtree, Value); /* Look up this key    */
        if( node == NIL || node == null ){
            return null;
        }
        HeapFragment save = node;
        node.size = key; /* Insert node into tree */
        if(node.parent == NIL){
            node.red = false;
            return save; /* Root of tree; Return root)*/
        }
        node.red = true; /* Otherwise, color node */
        // Uncle red: push the grandparent's blackness down to both children and continue from the
        // grandparent.
        while((node != freelist) && node.parent.red) {  /* tree    */
            HeapFragment tmp;
            if( node.parent == node.parent.parent.left) { /* on \        */
                tmp = node.parent.parent.right; /* and \       */
                if( tmp.red) {  /* uncle is red */
                    node.parent.red = false;
                    tmp.red = false;
                    node.parent.parent.red = true;
                    node = node.parent.parent;
                } else {  /* uncle is black */
                    // Inner child: rotate it to the outside first, so that one rotation at the
                    // grandparent resolves both reds.
                    if( node == node.parent.right) {
                        node = node.parent;
                        if(((rb__left_rotate(rbtree, node))) < 0){
                            return null;
                        }
                    }
                    node.parent.red = false;
                    node.parent.parent.red = true;
                    if(((rb__right_rotate(rbtree, node.parent.parent)
                            )) < 0){
                        return null;
                    }
                }
            } else {  /* node has uncle on left */
                tmp = node.parent.parent.left;
                if( tmp.red) {  /* uncle is red */
                    node.parent.red = false;
                    tmp.red = false;
                    node.parent.parent.red = true;
                    node = node.parent.parent;
                } else {                /* uncle is black */
                    if( node == node.parent.left) {
                        node = node.parent;
                        if(((rb__right_rotate(rbtree, node))) < 0){
                            return null;
                        }
                    }
                    node.parent.red = false;
                    node.parent.parent.red = true;
                    if(((rb__left_rotate(rbtree, node.parent.parent)
                            )) < 0){
                        return null;
                    }
                }
            }
        }
        freelist.red = false;
        return save;
    }
    /* end rb_insert */

    /* rb_delete
     *
     * Delete node from a red-black tree.
     */
    private int rb_delete(HeapFragment rbtree, HeapFragment value) {
        HeapFragment node = value;
        HeapFragment x, y;
        // A null parent means the fragment is not in the tree, either never inserted or already
        // removed, so deleting it does nothing.
        if(freelist == NIL || node.parent == null){ //   node is not in the tree
            return 0;
        }
        if( node == NIL)
            return(-1);

        // Before unlinking, correct the max hints of ancestors that counted this node as the
        // largest entry in their left subtree.
        if((node.right == NIL) && (node.parent != NIL)) { /*    */
            // for freelist
            if( node.parent.right == node) { /* If node and its parent are a right son    */
                y = node.parent;    /* Buble the max value of our left subtree up to the    */
                // deleted
                // parent    */
                while(y.parent != NIL) { /* if node is the left son in its father, stop!    */
                    if(y.parent.left == y)
                        break;
                    y = y.parent;
                }  /*  y may be the root .. */
                if(y.parent.left == y){
                    if(node.left == NIL) {
                        /* There are already no items smaller than 'size'.    */
                        y.parent.max = node.parent.size;
                    } else {
                        /* The max size will be found down node->->left    */
                        y.parent.max = node.max;    /* subtree.        */
                    }
                }
                /* The node does not appear in any parent left of it, so    */
                // nothing is to
                // be done.    */
            } else if( node.left != NIL) { /* Node is a left son    */
                node.parent.max = node.max;
            } else {
                /* There won't be more smaller sizes within node.parent.    */
                node.parent.max = 0;
            }
        }
        if((node.left == NIL) || (node.right == NIL)) {
            y = node;
        } else {
            // With two children, the in-order successor is spliced out instead and then takes over
            // node's links, color and max.
            y = rb__tree_successor(node); // get the left-most bottom node
        }
        if( y.left != NIL) {
            x = y.left;
        } else  x = y.right;

        x.parent = y.parent;        /* Link her */
        if( y.parent == NIL) {
            freelist = x;
        } else if(y.parent.left == y) {
            y.parent.left = x;
            if( x == NIL) { /* Do we unlink the least child */
                // Emptying a left slot leaves the parent with nothing smaller, so its max hint
                // drops to 0.
                y.parent.max = 0;  /* Yes, so no bigger leaves left */
            }
        } else {
            y.parent.right = x;
        }
        boolean color = y.red;

        if( y != node){      /* OK finalize switch by rewriting pointers    */
            y.parent = node.parent;
            y.left = node.left;
            y.right = node.right;
            y.red = node.red;
            y.max = node.max;
            if ( node.parent != NIL) {
                if( node.parent.left == node){
                    node.parent.left = y;
                } else {
                    node.parent.right = y;
                }
            } else {
                rbtree  = y;
                freelist        = y;
            }
            y.left.parent = y;
            y.right.parent = y;
        }

        // Marks node as outside the tree, so a repeated delete returns early.
        node.parent = null;

        // Removing a black node shortens one path. Fixup restores equal black heights starting at
        // x, which may be NIL.
        if(!color) { /* Removed node was black -> rebalance    */
            if((rb__delete_fixup(rbtree, x)) < 0){
                return -1;
            }
        }
        return 0;
    }


    /* rb_search
     *
     * Search the red-black tree for the given key.
     */

     
    private HeapFragment rb_search(HeapFragment rbtree, int value, int maxleft){
        HeapFragment node;
        node = rb__find_slot(rbtree, value, maxleft);

        if (node == NIL) {
            return null;
        }else {
            return node;
        }
    }

    /* rb__find_or_create_slot(freelist,p);
     *
     *  search the left or right subtree of freelist depending on the
     *      comparison of
     *  'key' with the key of the current node node.
     *  Nodes with an equal key go into the right subtree.
     *  Link the given node in as a new leaf at the position found.
     */

    private HeapFragment rb__find_or_create_slot(HeapFragment rbtree, HeapFragment value){ // here is
        // the free list
        int right = -1;
        HeapFragment tmp;
        HeapFragment p = NIL;
        HeapFragment node = NIL;
       
        /* Previous node */
        for( tmp=freelist; tmp != NIL; ) { /* search place to    */
            /*  insert    */
            p = tmp;
            right = value.size - tmp.size; /* Which subtree? */
            if(right == 0) { /* A node with this key already exists */
                if( right < 0)
                    return null;
                else if (right > 0)
                    return NIL;
            } else if( right < 0 && tmp.max < value.size) {
                tmp.max = value.size;
            }
            tmp = (( right >= 0 ) ? tmp.right : tmp.left);
        }
        node = value;
        node.parent	= p; /* Link node */
        node.left	= NIL;
        node.right	= NIL;
        node.red	= true;
        node.max	= 0;
        if( node.parent == NIL) { //new node
        } else {
            if(right >= 0)
                node.parent.right = node;
            else
                node.parent.left = node;
        }

        if(freelist == NIL && (node != NIL)){
            freelist = node; /* First element */
        }
        return node;
    }
    /* end rb__find_or_create_slot */

    /* rb__find_slot
     *
     *  More simple than rb__find_or_create_slot();
     * simply
     *  search the left or right child of 'freelist/node'
     * depending on the comparison
     * of 'key' with the key stored in the current node node.
     * The first
     * node that has an equivalent key is returned
     */

    private HeapFragment rb__find_slot(HeapFragment rbtree, int value, int maxleft) {
        // Finds a fragment whose size is at least value. It stops at an exact match, or at a
        // larger node when its max hint shows nothing on the left fits or maxleft left steps are
        // used up. Example: root 20 with max 8 and a request of 16 gives right = -4, and 8 < 16,
        // so 20 is chosen. NIL means no fit.
        int right = -1;
        int lefts = 0;

        HeapFragment node = freelist;
        while(node != NIL) {
            // Negative right means the node is larger than the request and is a candidate.
            right = value - node.size;
            if(right < 0 && (node.max < value || ( lefts >= maxleft)) ||
                    (right == 0)) {
                break;
            }
            if(right < 0 && ( maxleft < 0 || (lefts < maxleft))) {
                lefts++;
                node = node.left; /* Search first of left subtree */
            } else {
                node = node.right;
            }
        }

        return node;
    }
    /* end rb__find_slot */

    /* rb__left_rotate
     *
     * Rb service routine -- left-rotate the subtree rooted at node.
     * node's right child replaces node, and node becomes the left
     * child of node's
     * previous right child.
     */

    private int rb__left_rotate(HeapFragment rbtree, HeapFragment node) {
        /*	Go right one and step left the child of the right sub-tree    */
        HeapFragment child = node.right;
        /*	Move child's left subtree to be the right child's subtree     */
        node.right = child.left;
        if( child.left != NIL) {
            child.left.parent = node;
        } else {
            // With child's left subtree empty, node becomes child's left subtree and is its
            // largest entry, so node.size is exactly child's max.
            child.max = node.size;
        }
        child.parent = node.parent;
        if( node.parent == NIL) {
            freelist = child;
        } else if( node.parent.left == node) {
            node.parent.left = child;
        } else  node.parent.right = child;

        child.left = node;		/* Link node as childs left child */
        node.parent = child;
        return 0;
    }

    /* rb__right_rotate
     *
     * Rb service routine -- right-rotate the subtree rooted at node.
     * node's left child replaces node, and node becomes the right
     * child of
     * node's previous left child.
     */

    private int rb__right_rotate(HeapFragment rbtree, HeapFragment node)
    {
        /*	Go left one and step right the child of the left sub-tree    */
        HeapFragment child = node.left;
        node.left = child.right;
        if( child.right != NIL) {
            child.right.parent = node;
        } else {
            /* There are no more smaller sizes within this tree */
            node.max = 0;
        }
        child.parent = node.parent;
        if( node.parent == NIL) {
            freelist = child;
        } else if( node.parent.right == node){
            node.parent.right = child;
        } else  node.parent.left = child;
        child.right = node;		/* Link node as the right of the child */
        node.parent = child;
        return 0;
    }

    /* rb__delete_fixup
     *
     *  Maintain Red-Black tree balance after deleting node x.
     */

    private int rb__delete_fixup(HeapFragment rbtree, HeapFragment node){
        HeapFragment tmp;
        // Loops while x carries an extra black, that is, while it is black and not the root. The
        // standard cases recolor and rotate around sibling tmp, and setting node to freelist ends
        // the loop.
        while(( node != freelist) && !node.red) {
            if( node.parent.left == node) {
                tmp = node.parent.right;
                if( tmp.red) {
                    tmp.red = false;
                    node.parent.red = true;
                    if(((rb__left_rotate(rbtree, node.parent)))
                    < 0){
                        return -1;
                    }
                    tmp = node.parent.right;
                }
                if(!tmp.left.red && !tmp.right.red) {
                    tmp.red = true;
                    node = node.parent;
                } else {
                    if(!tmp.right.red) {
                        tmp.left.red = false;
                        tmp.red = true;
                        if(((rb__right_rotate(rbtree, tmp)))
                        < 0){
                            return -1;
                        }
                        tmp = node.parent.right;
                    }
                    if( node.parent.red){
                        tmp.red = true;
                    } else {
                        tmp.red = false;
                    }
                    node.parent.red = false;
                    tmp.right.red = false;
                    if(((rb__left_rotate(rbtree,
                            node.parent))) < 0){
                        return -1;
                    }
                    node = freelist;
                }
            } else { /* node is right son    */
                tmp = node.parent.left;
                if( tmp.red) {
                    tmp.red = false;
                    node.parent.red = true;
                    if((rb__right_rotate(rbtree, node.parent))
                    < 0){
                        return -1;
                    }
                    tmp = node.parent.left;
                }
                if(!tmp.right.red && !tmp.left.red) {
                    tmp.red = true;
                    node = node.parent;
                } else {
                    if(!tmp.left.red) {
                        tmp.right.red = false;
                        tmp.red = true;
                        if(((rb__left_rotate(rbtree, tmp)))
                        < 0){
                            return -1;
                        }
                        tmp = node.parent.left;
                    }
                    if( node.parent.red){
                        tmp.red = true;
                    } else{
                        tmp.red = false;
                    }
                    node.parent.red = false;
                    tmp.left.red = false;
                    if(((rb__right_rotate(rbtree,
                            node.parent))) < 0){
                        return -1;
                    }
                    node = freelist;
                }
            }
        }
        node.red = false;
        return 0;
    }

    /* rb__tree_successor
     *
     *  Return the in-order successor of node, or NIL if there is none.
     */

    private HeapFragment rb__tree_successor(HeapFragment node)
    {
        HeapFragment tmp;
        if(node.right != NIL) {
            node = node.right; /* Find left most right child */
            while( node.left != NIL) {
                node = node.left;
            }
            return node;
        }
        tmp = node.parent;
        while(( tmp != NIL) && (node == tmp.right)) {
            node = tmp;
            tmp = tmp.parent;
        }
        return tmp;
    }


    private void insert_btree_node(HeapFragment node){
        // The first node becomes a black root with NIL children and a max of 0.
        if( freelist != null && freelist != NIL )
            rb_insert(freelist , node.size, node);
        else{ /* First node */
            freelist 		= node;
            freelist.parent	= NIL;
            freelist.left	= NIL;
            freelist.right	= NIL;
            freelist.red 	= false;
            freelist.max 	= 0;
        }
    }

    private void remove_btree_node(HeapFragment n){
        rb_delete(freelist, n); /* Delete node from tree    */
    }

    /* Find the best fit in our stored memory nodes.
     */
    private HeapFragment get_best_fit(HeapFragment btree, int size, int maxleft){
        HeapFragment ptr;
        if(btree == null)	/* Empty heap */
            return null;		/* no fit, instant fail */
        ptr = rb_search( btree, size, maxleft );
        if(ptr == null)
            return ptr;
        // The fit leaves the free tree before it is handed out, so it cannot be chosen twice.
        remove_btree_node(ptr);
        return ptr;
    }

    /**
     * Allocate a fragment for the specified size.
     * @param rSize the requested size for the fragment
     * @return a HeapFragment to store allocated space.
     */

    public HeapFragment allocate(int rSize){
        int size;
        
        // A zero request becomes 1 so that r_size is positive and inUse() reports the fragment as
        // allocated.
        if(rSize == 0)
            size = 1;
        else
            size = rSize;
 
        int need = size;
      
        HeapFragment ptr = get_best_fit(freelist, need, MALLOC_FIT);
        if(ptr == null){ 
            // No free fragment fits, so a new one is appended at the end of the file. Example: end
            // at offset 100 with size 28 gives a new fragment at offset 128.
            ptr = new HeapFragment();
            ptr.offset = end.offset + end.size;
            ptr.size = need;
            ptr.prev = end;
            ptr.next = null;
            end.next = ptr;
            end = ptr;
        }
        HeapFragment align_ptr = ptr;
        align_ptr.r_size = size;
        // A best fit may be larger than requested; split off the surplus when it is big enough.
        malloc_split( align_ptr);
     
        return align_ptr;
    }

    private void malloc_split(HeapFragment ptr){
        int size = ptr.r_size;
        int rest = ptr.size - size;
        // Example: a 40-byte fragment serving a 30-byte request leaves rest = 10 > MINSIZE, so a
        // free 10-byte fragment starts at offset+30. With rest = 4, size stays 40 and r_size 30.
        if(rest > MINSIZE) {
            HeapFragment tptr = new HeapFragment();
            tptr.offset = ptr.offset + ptr.r_size;

            tptr.prev = ptr;
            tptr.next = ptr.next;
            tptr.size = rest;
            tptr.r_size = 0;
            tptr.parent = null;
            if(tptr.next != null){
                // The remainder first absorbs a following free fragment, whose tree entry is
                // removed, so adjacent free space becomes one tree entry.
                join( tptr, tptr.next, true);
                if( tptr.next != null )
                    tptr.next.prev = tptr;
            }
            ptr.next = tptr;
            ptr.size = size;

            insert_btree_node( tptr);
            // When ptr was the last fragment, the remainder now is.
            if( end == ptr)
                end = tptr;
        }
    }

    private void join(HeapFragment ptr, HeapFragment nextptr, boolean remove_nextptr){
        // Never merge into start, and never merge start into a fragment.
        if(ptr == start)
            return;
        if(nextptr == start){
            AppLogger.firewall("join");
            return;
        }
        if(ptr == null || nextptr == null)
            return;
        // Merges only free, contiguous fragments. ptr absorbs nextptr's size and takes nextptr's
        // place in the list. Example: 64+16 at offset 64 and 16 at offset 80 become 64+32.
        if(!ptr.inUse() && !nextptr.inUse() &&
                ((ptr.offset + ptr.size == nextptr.offset) ||
                        (nextptr.offset + nextptr.size == ptr.offset)))
        {
            if(end == nextptr)
                end = ptr;
            if( remove_nextptr )
                remove_btree_node(nextptr);
            ptr.next = nextptr.next;
            ptr.size += nextptr.size;
            if( ptr.next != null )
                ptr.next.prev = ptr;
        }
    }
    /**
     * free a Heap fragment
     */
    public void free(HeapFragment ptr){
        // Clearing r_size marks the fragment free, which join needs on both sides.
        ptr.r_size = 0;
        // Absorb the following fragment first, then let the preceding one absorb this one.
        join(ptr, ptr.next, true);
        HeapFragment oldptr = ptr.prev;
        if(ptr.prev != null){
            // ptr is not in the tree, so join must not remove it.
            join(ptr.prev, ptr, false);
            // When prev absorbed ptr, prev's size has changed. It is removed and reinserted under
            // its new key, and the merged fragment is what goes back into the tree.
            if( oldptr.next != ptr){
                remove_btree_node( (ptr.prev));
                ptr = oldptr;
            }
        }
        insert_btree_node(ptr);
    } 

    /**
     * Debug dump of the heap fragment list.
     */
    public void debug(){
        System.out.println("Heap");
        HeapFragment frag = start.next;
        while(frag != null){
            System.out.println("    "+frag.offset+": "+frag.size+(frag.inUse()?" USED":""));
            frag = frag.next;
        }
    }

    /**
     * The size of the heap file in bytes.
     */
    public long size(){
        // The file extends to the end of the last fragment, whether that fragment is in use or
        // not.
        return end.offset + end.size;
    }
    
    /**
     * The number of allocations.
     */
    public int numAllocated(){
        int ct = 0;
        HeapFragment frag = start.next;
        while(frag != null){
            if(frag.inUse())
                ++ct;
            frag = frag.next;
        }
        return ct;
    }
    
    /**
     * The collective size of all the allocations.
     * This does not include internal fragmentation.
     */
    public long sizeAllocated(){
        long size = 0;
        HeapFragment frag = start.next;
        while(frag != null){
            // Free fragments have r_size 0, and slack is excluded, so only requested bytes are
            // counted.
            size += frag.r_size;
            frag = frag.next;
        }
        return size;
    }

    //Find the fragment corresponding to the given offset
    HeapFragment getFragment(long offset) {
        HeapFragment frag = start.next;
        while(frag != null) {
            if(offset == frag.offset)
                return frag;
            frag = frag.next;
        }
        // Only exact fragment starts match; an offset inside a fragment is rejected.
        throw new IllegalArgumentException("Heap.getFragment");
    }
}
