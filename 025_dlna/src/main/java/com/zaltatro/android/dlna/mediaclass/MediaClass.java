package com.zaltatro.android.dlna.mediaclass;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.mediaclass.exception.InvalidMediaClassException;

/**
 * 一种控制点交换媒体内容的描述符. <br>
 * This descriptor corresponds to the &lt;objectClass&gt; element in the UPnP
 * ContentDirectory schema.
 */

public class MediaClass 
{
//////////////////////////////////////////////////////////////////////
// empty instance
//////////////////////////////////////////////////////////////////////

/** 
 * A MediaClass with empty String fields.
 */

public static MediaClass empty = new MediaClass();
                            
//////////////////////////////////////////////////////////////////////
// class implementator methods
//////////////////////////////////////////////////////////////////////

/** 
 * 创建一个 empty MediaClass instance.
 * 
 */

protected MediaClass() 
	{
	// The empty instance keeps all fields as "" instead of null, so fullName() returns "." rather
	// than failing.
	System.out.println(Hack.class);
	this.className    = "";
	this.baseClass    = "";
	this.friendlyName = "";
	}

//---------------------------------------------------------------------

/** 
 * 创建一个 MediaClass instance.
 *
 * @param  fullName the class string as specified by the ContentDirectory schema
 * @param friendlyName the String description appropriate for user interface
 * @throws java.lang.NullPointerException if the fullName is null
 * @exception InvalidMediaClassException if the fullName has no period after its
 * first character, or is not an object.item or object.container class
 *
 * @see     #setFields(String, String, String)
 * 
 */

public MediaClass(String fullName, String friendlyName) 
	{
	// An explicit null check, so a null name fails with this message instead of inside
	// lastIndexOf.
	if (fullName == null)
		{
		throw new NullPointerException("MediaClass ctor cannot have null fullName argument.");
		}

	// split the full name at the last period into base class and class name
	int pos = fullName.lastIndexOf('.');
	// Rejects names with no period (lastIndexOf returns -1) and names that start with one. For
	// example, "object" throws, while "object.item" gives base "object" and class name "item".
	if (pos <= 0)								// '.' can't be first char.
		{ throw new InvalidMediaClassException(fullName); }
	// Everything before the last period. For "object.item.audioItem.musicTrack" this is
	// "object.item.audioItem".
	String baseClass = fullName.substring(0, pos);
	// A trailing period, as in "object.item.", leaves the class name empty. setFields then checks
	// the base alone.
	String className = fullName.substring(pos+1);  // skip the period

	// A null friendlyName is accepted and stored as it is.
	setFields(className, baseClass, friendlyName);
	}

//---------------------------------------------------------------------

/** 
 * Sets the fields.
 *
 * @param className the String terminating portion of the fullName
 * @param baseClass the String lead-in portion of the fullName
 * @exception InvalidMediaClassException if the class is not an object.item
 * or object.container class
 */

private void setFields(String className, String baseClass, String friendlyName) 
	{
	// only object.item and object.container class paths are accepted
	if (    baseClass.startsWith("object.item")		||
			baseClass.startsWith("object.container")||
		   (baseClass.equals("object") && className.startsWith("item"))			||
		   (baseClass.equals("object") && className.startsWith("container")))
		{
		// className always comes from substring here, so it is never null. The check only protects
		// other callers.
		this.className    = className == null    ? "" : className;
		// Checks against startsWith also accept bases such as "object.itemX". A bare "object" base
		// is accepted only when the class name starts with "item" or "container".
		this.baseClass    = baseClass;
		// friendlyName is stored without a null check, unlike className.
		this.friendlyName = friendlyName;
		}
	else 
		{ throw new InvalidMediaClassException(baseClass + "." + className); }
	}

//////////////////////////////////////////////////////////////////////
// policy methods
//////////////////////////////////////////////////////////////////////

/** 
 * Returns the fullName of the object class.
 * <p>
 * The actual syntax of the String is defined by the UPnP ContentDirectory
 * specification. Whatever the syntax, it is always either an item or container.
 * The items can be refined in various dimensions.
 *
 * @return the full name of the class.
 */

public String fullName() 
	{
	// Rebuilds the name the constructor split, so fullName() of new MediaClass(n, f) equals n for
	// any accepted n.
	StringBuilder classFullName = new StringBuilder(baseClass.length() + 4 + className.length());
	classFullName.append(baseClass); 
	classFullName.append("."); 
	classFullName.append(className);
	return classFullName.toString();
	}

//---------------------------------------------------------------------

/** 
 * Returns the instance as a String, same as fullName().
 * <p>
 * This method is mapped to the overloaded Object.toString,
 * so that logging and similar can invoke the the toString method and read
 * the fullName string.
 *
 * @return the expanded name string
 *
 * @see     #fullName()
 * 
 */

@Override
public String toString() 
	{ return fullName(); }


/**
 * Never null after construction: either "" or a substring of the full name.
 */
protected String className;            // last segment of the full name, after the last period
protected String baseClass;            // full name up to the last period
protected String friendlyName;         // String formatted for UI presentation
}
