/*
 * Runs the agents sync of a MetadataSynchronizer on a pool thread. Only a true result decrements
 * the shared pendingCount, under the synchronizer's lock. Exceptions are printed and swallowed.
 */
package com.mellelio.ogledai.sync;

import java.util.concurrent.Callable;

class AgentsTask implements Callable
{
    final MetadataSynchronizer synchronizer;

    AgentsTask(MetadataSynchronizer synchronizer)
    {
        this.synchronizer = synchronizer;
    }

    public Integer execute()
    {
        try {
            if (synchronizer.syncAgents())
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
