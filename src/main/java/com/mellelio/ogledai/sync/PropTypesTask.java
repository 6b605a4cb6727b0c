package com.mellelio.ogledai.sync;

import java.util.concurrent.Callable;

/**
 * Runs property types, then option types, in sequence on one thread, covering two of the counted
 * sub-syncs.
 */
class PropTypesTask implements Callable
{
    final MetadataSynchronizer synchronizer;

    PropTypesTask(MetadataSynchronizer synchronizer)
    {
        this.synchronizer = synchronizer;
    }

    public Integer execute()
    {
        try {
            if (synchronizer.syncPropTypes())
                synchronized (synchronizer) { synchronizer.pendingCount--; }

            if (synchronizer.syncPropOptionTypes())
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
