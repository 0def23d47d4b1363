package com.ellelia.app;

/**
 * Action to perform when unlock is called for a resource that is
 * read only.  The unlock process is expected to restore the readonly
 * state of the resource.
 */
public interface UnlockAction
{
    /**
     * Unlock the resource held by the associated lock.
     */
    void doUnlockAction();
}
