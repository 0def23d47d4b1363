package com.ellelia.tool;

import com.ellelia.util.RelocatableBranch;

/**
 * Receiver created by an object with output; it must be refreshed when that object's content
 * changes.
 */
public interface ObjectOutputReceiver extends RelocatableBranch {
    
    /** 
     * Tells the ObjectOutputReceiver that the content of the
     * ObjectWithOutput which created it have been changed.
     */
    public void refresh();

}
