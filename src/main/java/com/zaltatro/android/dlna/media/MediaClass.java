/*
 * Holds a media class name split at its last dot into a parent path and a final segment, accepting
 * only names under object.item or object.container (or object.item and object.container
 * themselves) and rebuilding the dotted full name on demand.
 */
package com.zaltatro.android.dlna.media;

import com.zaltatro.android.dlna.media.exception.MediaClassException;

public class MediaClass
{
    protected String className;
    protected String parentClass;
    protected String friendlyName;

    /**
     * Shared instance whose fields are all empty, so its full name is just ".".
     */
    public static MediaClass EMPTY = new MediaClass();

    protected MediaClass()
    {
        className = "";
        parentClass = "";
        friendlyName = "";
    }

    public MediaClass(String uri, String friendlyName)
    {
        String className;
        String superClassName;

        if (uri == null)
            throw new NullPointerException("MediaClass ctor cannot have null fullName argument.");

        // For "object.item.audioItem" the last dot is at index 11, giving parent "object.item" and
        // class "audioItem".
        int index = uri.lastIndexOf('.');

        if (index <= 0) //i.e. fullName does not have any dots or starts with one
            throw new MediaClassException(uri);

        // A trailing dot is accepted here: "object.item." leaves an empty class name and still
        // passes the parent check.
        superClassName = uri.substring(0, index);
        className = uri.substring(index + 1);

        assign(className, superClassName, friendlyName);
    }

    private void assign(String className, String superClassName, String friendlyName)
    {
        // "object.item" splits into parent "object" and class "item", so it passes through the
        // third test; "object.photo" matches none of the four and is rejected.
        boolean ok = superClassName.startsWith("object.item")
                || superClassName.startsWith("object.container")
                || (superClassName.equals("object") && className.startsWith("item"))
                || (superClassName.equals("object") && className.startsWith("container"));

        if (!ok)
            throw new MediaClassException(superClassName + "." + className);

        this.className = className == null
                ? ""
                : className;

        this.parentClass = superClassName;
        // friendlyName is stored as given, null included; getFullName does not use it.
        this.friendlyName = friendlyName;
    }

    public String toString()
    {
        return getFullName();
    }

    public String getFullName()
    {
        StringBuilder sb;

        sb = new StringBuilder(parentClass.length() + 4 + className.length());
        sb.append(parentClass);
        sb.append(".");
        sb.append(className);
        return sb.toString();
    }
}
