/*
 * Process-wide caches reached through static fields: a read/write-locked Hashtable wrapper, a
 * MediaClass cache keyed by name plus friendly name, and holders for protocol info strings and
 * plain objects. A lookup takes only the read lock, and only a miss takes the write lock to store
 * the value the caller supplied.
 */
package com.zaltatro.android.dlna.media;

import com.zaltatro.android.dlna.metadata.ProtocolInfoString;
import com.zaltatro.android.dlna.util.ReaderWriterLock;

import java.util.ArrayList;
import java.util.Hashtable;

public class MediaRegistry
{
    public static final class SynchronizedCache<K, V>
    {
        private ReaderWriterLock lock;
        private Hashtable<K, V> table = null; //my own, not static

        public SynchronizedCache()
        {
            super();
            initialize(new Hashtable<K, V>());
        }

        /**
         * Returns the stored value for key, or stores and returns the given value on a miss. A
         * null key, or a null value on a miss, makes Hashtable throw NullPointerException; the
         * finally blocks release each lock before that exception leaves.
         */
        public V getOrPut(K key, V value)
        {
            V res = null;

            try
            {
                lock.acquireRead(-1L);
                res = table.get(key);
            }
            finally
            {
                lock.releaseRead();
            }
            
            // A miss goes on to the write-locked put only after the read lock has been released.
            if (res == null)
            {
                try
                {
                    lock.acquireWrite(-1L);
                    table.put(key, value);
                }
                finally
                {
                    lock.releaseWrite();
                }
                
                res = value;
            }

            return res;
        }

        private void initialize(Hashtable<K, V> table)
        {
            this.table = table;
            this.lock = new ReaderWriterLock();
        }
    }


    public static class MediaClassCache
    {
        private SynchronizedCache<String, MediaClass> cache;

        public MediaClassCache()
        {
            super();
            this.cache = new SynchronizedCache<String, MediaClass>();
        }

        public MediaClass getMediaClass(String name, String friendlyName)
        {
            // The key joins both strings, so one name with two friendly names gets two entries,
            // e.g. "object.item?=Music" and "object.item?=null". The MediaClass is built before
            // the lookup on every call, so an invalid name throws MediaClassException and is never
            // cached, and on a hit the new object is discarded.
            return cache.getOrPut(name + "?=" + friendlyName, new MediaClass(name, friendlyName));
        }
    }

    public static final class ProtocolInfoCache
    {
        private SynchronizedCache<String, ProtocolInfoString> cache;

        public ProtocolInfoCache()
        {
            this.cache = new SynchronizedCache<String, ProtocolInfoString>();
        }
    }

    public static class ObjectHolder
    {
        private ArrayList<Object> items;
        private ReaderWriterLock lock;

        public ObjectHolder()
        {
            super();
            this.setItems(new ArrayList<Object>());
        }

        private void setItems(ArrayList<Object> items)
        {
            this.items = items;
            this.lock = new ReaderWriterLock();
        }
    }


    /**
     * Single instances shared by every caller in the process.
     */
    public static MediaClassCache mediaClassCache = new MediaClassCache();
    public static ObjectHolder objectHolder = new ObjectHolder();
    public static ProtocolInfoCache protocolInfoCache = new ProtocolInfoCache();
}
