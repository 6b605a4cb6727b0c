/*
 * Pool task that runs the app config sync and, on success, decrements the shared pendingCount
 * while holding the synchronizer's monitor, so doSync can later tell whether every sub-sync
 * succeeded.
 */
package com.mellelio.ogledai.sync;

import java.util.concurrent.Callable;

class AppConfigTask implements Callable
{
    final MetadataSynchronizer synchronizer;

    AppConfigTask(MetadataSynchronizer synchronizer)
    {
        this.synchronizer = synchronizer;
    }

    public Integer execute()
    {
        try {
            if (synchronizer.syncAppConfig())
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
