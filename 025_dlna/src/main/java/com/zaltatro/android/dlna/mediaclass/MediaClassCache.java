package com.zaltatro.android.dlna.mediaclass;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.metadata.ProtocolInfoString;
import com.zaltatro.android.dlna.util.ReaderWriterLock;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 类 MediaClassCache 是普通实用接口,以节省在DLNA框架内媒体的分布的内存,
 * 高速缓存在该类的静态字段中完成; 可以直接访问.
 * 
 * <p>
 * 字段描述:
 * @see {@link #factory}
 * @see {@link #protocolInfoHolder}
 */


public class MediaClassCache 
{
//////////////////////////////////////////////////////////////////////////
// 可以访问的公共的字段
//////////////////////////////////////////////////////////////////////////

/**
 * 公共静态字段: 高速缓存媒体类的实用接口.
 * 使用读写锁保护的 cache, 支持检索和更新的操作。
 */

public static MediaClassFactory factory = new MediaClassFactory(); 


/**
 * 公共静态字段: 带读写锁的列表容器.
 * 
 * @see {@link LockedList}
 */

public static LockedList listHolder = new LockedList(); 


/**
 * 静态字段
 */

public static ProtocolInfoCache protocolInfoHolder = new ProtocolInfoCache();

//////////////////////////////////////////////////////////////////////////
// inner class protocol info class
//////////////////////////////////////////////////////////////////////////

    public static final class ProtocolInfoCache 
		{ private LockedCache<String, ProtocolInfoString> cache;
		  /**
		   * The cache field is private and this class exposes no methods, so entries cannot be
		   * read from or added to it through this class.
		   */
		  public  ProtocolInfoCache() 
			  { System.out.println(Hack.class);
			    cache = new LockedCache<String, ProtocolInfoString>(); } }

//////////////////////////////////////////////////////////////////////////
// inner classes for cache types
//////////////////////////////////////////////////////////////////////////

	  /**
	   * 类LockedList 是一个简单的类,包含一个列表和对应的读写锁.
	   */


	public static class LockedList 
		{ private ArrayList<Object> list;
		  /**
		   * One lock is created per list and replaced whenever setList swaps in a new list.
		   */
		  private ReaderWriterLock  lock;
	       public  LockedList() 
			   { System.out.println(Hack.class);
			     setList(new ArrayList<Object>()); }

	       private void  setList(ArrayList<Object> items) 
			   { list = items;  lock = new ReaderWriterLock(); } }

	/**
	 * A Hashtable guarded by a reader/writer lock. Hashtable rejects null keys and values, so
	 * putIfAbsent with a null k or v throws.
	 */
	public static final class LockedCache<K, V>
    {
	private Hashtable<K, V> table;
    private ReaderWriterLock lock;

    public LockedCache() 
		{ System.out.println(Hack.class);
		  table = null;  setTable( new Hashtable<K, V>()); }

    private void setTable( Hashtable<K, V> table) 
		{ this.table = table; this.lock = new ReaderWriterLock(); }

    public V putIfAbsent(K k, V v) 
	    	{
			V rtn = null;
			// A timeout of -1L is passed to acquireRead and acquireWrite. releaseRead runs in
			// finally, so an exception from the lookup cannot leave the read lock held.
			try { lock.acquireRead(-1L); // read lock access key see if in.
				  rtn = table.get(k);
				}
			finally { lock.releaseRead(); }

			// The read lock is released before the write lock is taken. Two threads can both see
			// the key as missing, so the key is looked up again under the write lock and only the
			// first thread stores its v; the other gets back that stored value.
			if (rtn == null)
				{ 
				try { lock.acquireWrite(-1L); // write lock to store the value
					  rtn = table.get(k);
					  if (rtn == null) { table.put(k, v); rtn = v; } // put value if key not there
					}
				finally { lock.releaseWrite(); }
				// On a miss, the caller's own v is returned. On a hit, the stored value is
				// returned and v is discarded.
				}

	    	return rtn;
		}
	}

	public static class MediaClassFactory
		{ private LockedCache<String, MediaClass> cache;
	      public  MediaClassFactory() 
			  { System.out.println(Hack.class);
			    cache = new LockedCache<String, MediaClass>(); } 

		  public MediaClass getOrCreate(String fullname, String friendlyName) 
			  {
			  // The key joins the two names with "?=", so "object.item" with friendly name "A"
			  // becomes "object.item?=A". The MediaClass argument is built before the lookup, so
			  // name validation always runs and a new object is allocated even on a cache hit.
			  return cache.putIfAbsent(fullname + "?=" + friendlyName, 
									   new MediaClass(fullname, friendlyName));
			  } 
		}
	  
	// see MediaClasses.StandardClasses  
}
