/*
 * Map that stores keys and values in two ArrayLists at matching indexes, so iteration follows
 * insertion order and every lookup is a linear scan. Every public method of the outer class is
 * synchronized on the instance. put appends even when the key is present, while putUnique drops
 * the first earlier entry first; get finds the earliest duplicate but remove deletes the latest.
 * keySet and entrySet hand out set views over shared lists, whereas keyList, valueList and values
 * return shallow copies.
 */
package com.zaltatro.android.dlna.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map backed by two parallel lists that keeps insertion order; put does not replace existing keys.
 */
public class ListMap<E, V> implements Serializable, Map<E, V> {
    /**
     * Index i in keys pairs with index i in values; each ListMap method that changes one list
     * changes the other at the same index.
     */
    protected ArrayList<E> keys;
    protected ArrayList<V> values;

    public ListMap() {
        this.keys = new ArrayList();
        this.values = new ArrayList();
    }

    public synchronized int size() {
        return this.keys.size();
    }

    public synchronized boolean isEmpty() {
        return this.keys.isEmpty();
    }

    public synchronized boolean containsKey(Object o) {
        return this.keys.contains(o);
    }

    public synchronized boolean containsValue(Object o) {
        return this.values.contains(o);
    }

    /**
     * indexOf finds the first match, so with duplicate keys the earliest value wins; null means
     * either no key or a stored null value.
     */
    public synchronized V get(Object o) {
        int k = this.keys.indexOf(o);
        return k >= 0 ? this.values.get(k) : null;
    }

    /**
     * Only String keys are compared; other key types are skipped. A null argument falls back to an
     * exact lookup of a null key.
     */
    public synchronized V getIgnoreCase(String key) {
        if (key != null) {
            for (int i = 0; i < this.keys.size(); ++i) {
                Object k = this.keys.get(i);
                if (!(k instanceof String) || !key.equalsIgnoreCase((String) k)) continue;
                return this.values.get(i);
            }
            return null;
        }
        return this.get(null);
    }

    /**
     * Returns the value just stored, not an earlier one. After put("a",1) and put("a",2), size is
     * 2 and get("a") returns 1.
     */
    public synchronized V put(E k, V v) {
        this.keys.add(k);
        this.values.add(v);
        return v;
    }

    /**
     * Removes only the first earlier occurrence, then appends, so the key moves to the end: keys
     * [a, b] after putUnique(a, 3) become [b, a].
     */
    public synchronized void putUnique(E k, V v) {
        int k2 = this.keys.indexOf(k);
        if (k2 >= 0) {
            this.keys.remove(k2);
            this.values.remove(k2);
        }
        this.put(k, v);
    }

    /**
     * Scanning from the end removes the most recently added entry for a duplicated key; the
     * identity test lets a null key match a null argument.
     */
    public synchronized V remove(Object o) {
        try {
            for (int i = this.keys.size() - 1; i >= 0; --i) {
                Object kk = this.keys.get(i);
                if (o != kk && (kk == null || !kk.equals(o))) continue;
                this.keys.remove(i);
                return this.values.remove(i);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Entries are appended, never merged, so keys already present end up duplicated; a ListMap
     * source is copied index by index, any other map in its keySet order.
     */
    public synchronized void putAll(Map<? extends E, ? extends V> map) {
        if (map != null) {
            if (map instanceof ListMap) {
                ListMap<E, V> lm = (ListMap<E, V>) map;
                for (int i = 0; i < lm.keys.size(); ++i) {
                    this.keys.add(lm.keys.get(i));
                    this.values.add(lm.values.get(i));
                }
            } else {
                Set<?> keys = map.keySet();
                Iterator<?> iter = keys.iterator();
                while (iter.hasNext()) {
                    Object k = iter.next();
                    Object v = (Object) map.get(k);
                    this.keys.add((E) k);
                    this.values.add((V) v);
                }
            }
        }
    }

    public synchronized void clear() {
        this.keys.clear();
        this.values.clear();
    }

    /**
     * The returned set wraps the live key list without copying, so later puts show up in it; its
     * own methods are not synchronized.
     */
    public synchronized Set<E> keySet() {
        KeySet<E> ks = new KeySet<E>();
        ((KeySet) ks).list = this.keys;
        return ks;
    }

    public synchronized List<E> keyList() {
        // keyList, valueList and values return shallow clones, so changing the returned list does
        // not change this map.
        return (List<E>) this.keys.clone();
    }

    public synchronized List<V> valueList() {
        return (List<V>) this.values.clone();
    }

    public synchronized Collection<V> values() {
        return (Collection<V>) this.values.clone();
    }

    /**
     * Each entry stores an index into the live lists, not the pair itself, so it reads whatever
     * pair sits at that index when getKey or getValue is called.
     */
    public synchronized Set<Map.Entry<E, V>> entrySet() {
        ArrayList<Map.Entry<E, V>> entries = new ArrayList();
        for (int i = 0; i < this.keys.size(); ++i) {
            Entry<E, V> entry = new Entry<E, V>();
            entry.keys = this.keys;
            entry.values = this.values;
            entry.index = i;
            entries.add((Entry) entry);
        }
        KeySet entries2 = new KeySet();
        entries2.list = entries;
        return entries2;
    }

    /**
     * Set view implemented by delegating every call to a plain ArrayList, so it does not enforce
     * uniqueness; it backs both keySet and entrySet.
     */
    private static final class KeySet<E1>
            implements Set<E1> {
        public ArrayList<E1> list;

        private KeySet() {
        }

        public boolean add(E1 element) {
            return this.list.add(element);
        }

        public boolean addAll(Collection<? extends E1> collection) {
            return this.list.addAll(collection);
        }

        public void clear() {
            this.list.clear();
        }

        public boolean contains(Object object) {
            return this.list.contains(object);
        }

        public boolean containsAll(Collection<?> collection) {
            return this.list.containsAll(collection);
        }

        public boolean isEmpty() {
            return this.list.isEmpty();
        }

        public Iterator<E1> iterator() {
            return this.list.iterator();
        }

        public boolean remove(Object object) {
            return this.list.remove(object);
        }

        public boolean removeAll(Collection<?> collection) {
            return this.list.removeAll(collection);
        }

        public boolean retainAll(Collection<?> collection) {
            return this.list.retainAll(collection);
        }

        public int size() {
            return this.list.size();
        }

        public Object[] toArray() {
            return this.list.toArray();
        }

        public <T> T[] toArray(T[] array) {
            return this.list.toArray(array);
        }
    }

    /**
     * Map entry that addresses its pair by position in the shared key and value lists.
     */
    private static final class Entry<E1, V1>
            implements Map.Entry<E1, V1> {
        public ArrayList<E1> keys;
        public ArrayList<V1> values;
        public int index = 0;

        private Entry() {
        }

        public E1 getKey() {
            return this.keys.get(this.index);
        }

        public V1 getValue() {
            return this.values.get(this.index);
        }

        /**
         * Removing and reinserting at the same index keeps the values list the same length; the
         * new value is returned, not the old one.
         */
        public V1 setValue(V1 value) {
            this.values.remove(this.index);
            this.values.add(this.index, value);
            return value;
        }
    }

}
