/*
 * Pool task that doSync submits only when private owners are enabled. It runs the private owners
 * sync and, if that returns true, decrements pendingCount under the synchronizer's lock, balancing
 * the extra unit doSync added.
 */
package com.mellelio.ogledai.sync;

import java.util.concurrent.Callable;

class PrivateOwnersTask implements Callable
{
    final MetadataSynchronizer synchronizer;

    PrivateOwnersTask(MetadataSynchronizer synchronizer)
    {
        this.synchronizer = synchronizer;
    }

    public Integer execute()
    {
        try {
            if (synchronizer.syncPrivateOwners())
                synchronized (synchronizer) { synchronizer.pendingCount--; }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    public Object call() { return execute(); }
}
