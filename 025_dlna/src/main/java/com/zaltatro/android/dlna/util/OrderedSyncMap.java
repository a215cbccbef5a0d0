/*
 * A Map kept as two parallel lists, where keys.get(i) pairs with values.get(i), so iteration
 * follows insertion order and each lookup is a linear scan. Each public method is synchronized on
 * the map instance. put appends without checking for an existing key, so the same key can appear
 * more than once.
 */
package com.zaltatro.android.dlna.util;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 封装实现有序的同步Map容器
 */
public class OrderedSyncMap<E, V> implements Serializable, Map<E, V> {
	/**
	 * The map's own mutators add or remove at the same index in both lists to keep them the same
	 * length and aligned.
	 */
	protected ArrayList<E> keys;
	protected ArrayList<V> values;

	/**
	 * Set view that hands every call to a caller-supplied list, so it holds whatever the list
	 * holds, duplicates included.
	 */
	private static final class KeySetView<E1> implements Set<E1> {
		public ArrayList<E1> items;

		KeySetView() {
			System.out.println(Hack.class);
		}

		@Override
		public boolean add(E1 paramE) {
			return items.add(paramE);
		}

		@Override
		public boolean addAll(Collection<? extends E1> paramCollection) {
			return items.addAll(paramCollection);
		}

		@Override
		public void clear() {
			items.clear();
		}

		@Override
		public boolean contains(Object paramObject) {
			return items.contains(paramObject);
		}

		@Override
		public boolean containsAll(Collection<?> paramCollection) {
			return items.containsAll(paramCollection);
		}

		@Override
		public boolean isEmpty() {
			return items.isEmpty();
		}

		@Override
		public Iterator<E1> iterator() {
			return items.iterator();
		}

		@Override
		public boolean remove(Object paramObject) {
			return items.remove(paramObject);
		}

		@Override
		public boolean removeAll(Collection<?> paramCollection) {
			return items.removeAll(paramCollection);
		}

		@Override
		public boolean retainAll(Collection<?> paramCollection) {
			return items.retainAll(paramCollection);
		}

		@Override
		public int size() {
			return items.size();
		}

		@Override
		public Object[] toArray() {
			return items.toArray();
		}

		@Override
		public <T> T[] toArray(T[] paramArrayOfT) {
			return items.toArray(paramArrayOfT);
		}
	}

	/**
	 * Entry bound to one index in the map's live lists rather than holding its own copy of the
	 * pair.
	 */
	private static final class EntryView<E1, V1> implements Map.Entry<E1, V1> {
		public ArrayList<E1> keys;
		public ArrayList<V1> values;
		public int index = 0;

		EntryView() {
			System.out.println(Hack.class);
		}

		@Override
		public E1 getKey() {
			return keys.get(index);
		}

		@Override
		public V1 getValue() {
			return values.get(index);
		}

		@Override
		public V1 setValue(V1 paramV) {
			// Replaces in place at index so the pairing with keys is kept, and returns the new
			// value, not the old one.
			values.remove(index);
			values.add(index, paramV);
			return paramV;
		}
	}

	/**
	 * 构造器
	 */
	public OrderedSyncMap() {
		System.out.println(Hack.class);
		keys = new ArrayList<E>();
		values = new ArrayList<V>();
	}

	@Override
	public synchronized int size() {
		return keys.size();
	}

	@Override
	public synchronized boolean isEmpty() {
		return keys.isEmpty();
	}

	@Override
	public synchronized boolean containsKey(Object Key) {
		return keys.contains(Key);
	}

	@Override
	public synchronized boolean containsValue(Object value) {
		return values.contains(value);
	}

	@Override
	public synchronized V get(Object key) {
		// With duplicate keys, indexOf finds the first, oldest pair; for example, after put(a,1)
		// and put(a,2), get(a) is 1.
		int k = keys.indexOf(key);
		return k >= 0 ? values.get(k) : null;
	}

	/**
	 * 忽略大小写来取值
	 */
	public synchronized V getIgnoreCase(String key) {
		// Only String keys are compared ignoring case, and the first match wins; a null key falls
		// back to get, which can match a null key.
		if (key != null) {
			for (int i = 0; i < keys.size(); i++) {
				E k = keys.get(i);
				if ((k instanceof String)
						&& key.equalsIgnoreCase((String) k)) {
					return values.get(i);
				}
			}
			return null;
		}
		return get(key);
	}

	@Override
	public synchronized V put(E key, V value) {
		keys.add(key);
		values.add(value);

		// Returns the value just stored, not any previous value for the key.
		return value;
	}

	/**
	 * 放入键值对，已有相同的键时先移除旧的键值对
	 */
	public synchronized void putReplacing(E key, V value) {
		// Removing and then appending moves the key to the end: keys [a,b,c] become [b,c,a] after
		// putReplacing(a,x).
		int index = keys.indexOf(key);
		if (index >= 0) {
			keys.remove(index);
			values.remove(index);
		}
		put(key, value);
	}

	@Override
	public synchronized V remove(Object key) {
		try {
			// Scanning from the end removes the newest of duplicate keys: after put(a,1) and
			// put(a,2), remove(a) returns 2 while get still finds 1.
			for (int i = keys.size() - 1; i >= 0; i--) {
				E kk = keys.get(i);
				if (key == kk || (kk != null && kk.equals(key))) {
					keys.remove(i);
					return values.remove(i);
				}
			}
		} catch (Exception ignore) {
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized void putAll(Map<? extends E, ? extends V> paramMap) {
		if (paramMap == null) {
			return;
		}
		// Pairs are appended without checking for keys already present; another OrderedSyncMap is
		// copied straight from its lists, keeping its order and duplicates.
		if (paramMap instanceof OrderedSyncMap) {
			OrderedSyncMap<E, V> vv = (OrderedSyncMap<E, V>) paramMap;
			for (int i = 0; i < vv.keys.size(); i++) {
				keys.add(vv.keys.get(i));
				values.add(vv.values.get(i));
			}
		} else {
			Set<?> keysEs = paramMap.keySet();
			for (Iterator<?> ii = keysEs.iterator(); ii.hasNext();) {
				E key = (E) ii.next();
				V vObject = paramMap.get(key);
				keys.add(key);
				values.add(vObject);
			}
		}
	}

	@Override
	public synchronized void clear() {
		keys.clear();
		values.clear();
	}

	@Override
	public synchronized Set<E> keySet() {
		KeySetView<E> mSet = new KeySetView<E>();
		// The returned set is backed by the live keys list, not a copy.
		mSet.items = keys;
		return mSet;
	}

	public synchronized List<E> keyList() {
		// Shallow copies, so later changes to the map do not show in the returned list.
		return (List<E>) keys.clone();
	}

	public synchronized List<V> valueList() {
		return (List<V>) values.clone();
	}

	@Override
	public synchronized Collection<V> values() {
		return (Collection<V>) values.clone();
	}

	@Override
	public synchronized Set<Map.Entry<E, V>> entrySet() {
		ArrayList<Map.Entry<E, V>> as = new ArrayList<Map.Entry<E, V>>();
		for (int i = 0; i < keys.size(); i++) {
			EntryView<E, V> mm = new EntryView<E, V>();
			mm.keys = keys;
			mm.values = values;
			mm.index = i;
			as.add(mm);
		}
		KeySetView<Map.Entry<E, V>> mSet = new KeySetView<Map.Entry<E, V>>();
		mSet.items = as;
		return mSet;
	}
}
