/*
 * Pool task for the currencies sync: a true result decrements pendingCount inside a block
 * synchronized on the synchronizer, while a false result or an exception leaves the count
 * untouched.
 */
package com.mellelio.ogledai.sync;

import java.util.concurrent.Callable;

class CurrenciesTask implements Callable
{
    final MetadataSynchronizer synchronizer;

    CurrenciesTask(MetadataSynchronizer synchronizer)
    {
        this.synchronizer = synchronizer;
    }

    public Integer execute()
    {
        try {
            if (synchronizer.syncCurrencies())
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
