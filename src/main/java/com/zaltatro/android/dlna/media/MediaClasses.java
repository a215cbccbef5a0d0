/*
 * Models UPnP ContentDirectory object classes as nested types rooted at the abstract MediaObject,
 * each holding public property fields with default values. Each constructor runs after its
 * superclass constructor, so its displayName assignment replaces the parent's, and each classPath
 * override appends one segment to super.classPath(), so depth in the hierarchy equals the number
 * of segments after "object". toMediaClass passes that path and the displayName to
 * MediaRegistry.mediaClassCache. StandardClasses turns one private prototype of each concrete type
 * into a shared MediaClass constant, and reading those prototypes forces MediaClasses to
 * initialize and build them first.
 */
package com.zaltatro.android.dlna.media;

import cn.jiajixin.nuwa.Hack;

/**
 * 类 MediaClasses 是标准媒体类的集合，它们的属性和关系是按照UPnP ContentDirectory标准定义的.
 */
public class MediaClasses 
{
	static public Object lock = new Object();
//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.MediaObject													     
//////////////////////////////////////////////////////////////////////

	/**
	 * 类 MediaClasses.MediaObject 是每一种媒体类型的父类
	 */
public static abstract class MediaObject
{
    //---------------------------------------------------------------------

    /**
     * Creates a MediaObject object.
     */

    public MediaObject()
    {
		// Every subclass constructor implicitly calls super() first, so this print runs once per
		// level: new Photo() prints through MediaObject, Item, ImageItem and Photo, four lines in
		// all, and building the 25 prototypes below prints 84 lines.
		System.out.println(Hack.class);
		// Placeholder that every subclass constructor overwrites; the deepest constructor runs
		// last, so for a MusicTrack the value goes "Generic Object", "Generic Item", "Audio Item",
		// then "Music Track".
		displayName    = "Generic Object";
		// Identity flags start as an unrestricted, searchable object; no constructor below changes
		// them.
		restricted     = false;
		searchable     = true;
		// creator, title and parentId stay null until a caller assigns them, so code reading them
		// must handle null.
		creator        = null;
		title          = null;
		parentId       = null;
		// Set on items as well as containers because the field lives on MediaObject; no subclass
		// constructor changes it.
		childCount     = 0;
    }

    //---------------------------------------------------------------------

    /**
     * 该方法返回不受限制的class路径,按照 ContentDirectory标准定义的 objectClass元素形式
     * 对子类的实现来说，它应该返回来自 classPath()方法的结果.
     * @return a non-empty periodend delimited String class path.
     */
    public String classPath()
    {
        // Root segment of every path. Subclasses extend it through super.classPath(), e.g. Movie
        // yields "object" + ".item" + ".videoItem" + ".movie" = "object.item.videoItem.movie". The
        // string is rebuilt on every call, not stored.
        return "object";
    }

    //---------------------------------------------------------------------
  
    /**
     * 返回与此对象相关其对应的MediaClass，
     * 在返回的MediaClass中它的FriendlyName是预定义的general String,
     * 对于这个对象的描述是可读的.
     *
     * @return a MediaClass instance
     */
  
    public MediaClass toMediaClass()
    {
        // Converts this object into a shared MediaClass. The cache key combines the class path and
        // displayName, so two objects with the same path but different display names get separate
        // MediaClass instances. An invalid path throws MediaClassException here, even when
        // a matching entry is already cached.
        return MediaRegistry.mediaClassCache.getMediaClass(classPath().toString(), displayName);
    }

    //---------------------------------------------------------------------

    public String  displayName;     // Generic

    /**
     * restricted and searchable are plain public booleans with no checks; callers may change them
     * after construction, and toMediaClass reads neither.
     */
    public boolean restricted;      // UPnP ContentDirectory Property of identity attributes
    public boolean searchable;      // UPnP ContentDirectory Property of identity attributes

    public String  creator;         // UPnP ContentDirectory Property of contributor attributes

    /**
     * toMediaClass passes only classPath() and displayName, so two objects differing just in
     * title, creator or parentId hand identical arguments to getMediaClass.
     */
    public String  title;           // UPnP ContentDirectory Property of identity attributes
    public String  parentId;

    /**
     * Nothing here updates childCount from its starting 0; callers must keep it in step with the
     * actual children.
     */
    public int     childCount;      // UPnP ContentDirectory Property of containers
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.Container													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.Container 类是每一种容器形式的父类
 */

public static class Container extends MediaObject
{
    //---------------------------------------------------------------------

    /**
     * Creates a Container object.
     */

    public Container()
    {
        System.out.println(Hack.class);
        // Replaces MediaObject's "Generic Object"; Album, Genre and the other container types then
        // replace this value in turn.
        displayName = "Generic Container";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()     { return super.classPath() + ".container"; }
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.Album														     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.Album 是每一种专辑的父类
 */

public static class Album extends Container
{
    //---------------------------------------------------------------------

    /**
     * Creates an Album object.
     */

    public Album()
    {
        // Album is the third level (MediaObject, Container, Album), so each new Album prints three
        // times.
        System.out.println(Hack.class);
        displayName = "Generic Album";
        // artist is declared on Album and inherited by MusicAlbum and PhotoAlbum, which keep this
        // "UNKNOWN" default because their constructors leave it alone.
        artist      = "UNKNOWN";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()       { return super.classPath() + ".album"; }

    /**
     * Unrelated to the artist fields of MusicTrack and MusicVideoClip, which sit in the item
     * branch and declare their own.
     */
    public String  artist;          // UPnP ContentDirectory Property of contributor attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.Genre														     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.Genre 是每一种流派的父类
 */

public static class Genre extends Container
{
	//---------------------------------------------------------------------

	/**
	 * Creates an Genre object.
	 */

	public Genre()
	{
		System.out.println(Hack.class);
		// "Genre Container" becomes genreClass's friendly name; MusicGenre and MovieGenre
		// overwrite it with their own.
		displayName = "Genre Container";
	}

	//---------------------------------------------------------------------

	@Override
	public String classPath()         { return super.classPath() + ".genre"; }
}


//////////////////////////////////////////////////////////////////////
// **********************************************************************
// 类 MediaClasses.Item														     
// **********************************************************************
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.Item 是每一种媒体项目的父类形式
 */

public static class Item extends MediaObject
{
    //---------------------------------------------------------------------

    /**
     * Creates an Item object.
     */

    public Item()
    {
        System.out.println(Hack.class);
        // Every item subtype overwrites this, so only a plain Item keeps "Generic Item".
        displayName = "Generic Item";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()           { return super.classPath() + ".item"; }
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.TextItem													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.TextItem 是所有文本的父类
 */

public static class TextItem extends Item
{
    //---------------------------------------------------------------------

    /**
     * Creates a TextItem object.
     */

    public TextItem()
    {
        System.out.println(Hack.class);
        displayName = "Text Document";
        // language is declared only on TextItem, so no other item type has this field.
        language    = "UNKNOWN";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()       { return super.classPath() + ".textItem"; }

    public String  language;        // UPnP ContentDirectory Property of resource attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.AudioItem 													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.AudioItem 是音频文件(音频流,存储记录)的父类
 */

public static class AudioItem extends Item
{
    //---------------------------------------------------------------------

    /**
     * Creates an AudioItem object.
     */

    public AudioItem()
    {
        System.out.println(Hack.class);
        // AudioItem adds no fields; MusicTrack, AudioBook and AudioBroadcast each declare their
        // own.
        displayName = "Audio Item";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()           { return super.classPath() + ".audioItem"; }
}

//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.MusicTrack													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.MusicTrack 是音乐曲目的父类
 */

public static class MusicTrack extends AudioItem
{
    //---------------------------------------------------------------------

    /**
     * Creates a MusicTrack object.
     */

    public MusicTrack()
    {
        System.out.println(Hack.class);
        displayName = "Music Track";
        // Sets MusicTrack's own artist, not Album's; the two types share no artist field because
        // neither extends the other. The full path is "object.item.audioItem.musicTrack".
        artist      = "UNKNOWN";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()         { return super.classPath()  + ".musicTrack"; }

    public String  artist;            // UPnP ContentDirectory Property of contributor attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.AudioBook													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.AudioBook 是音频书籍的父类
 */

public static class AudioBook extends AudioItem
{
    //---------------------------------------------------------------------

    /**
     * Creates an AudioBook object.
     */

    protected AudioBook()
    {
        // The constructor is protected rather than public, yet the enclosing MediaClasses can
        // still call it for audioBookPrototype, since an outer class can reach its nested classes'
        // members.
        System.out.println(Hack.class);
        displayName = "Audio Book";
        // author exists only on AudioBook and, like the other contributor fields, starts as
        // "UNKNOWN".
        author      = "UNKNOWN";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()           { return super.classPath() + ".audioBook"; }

    public String  author;              // UPnP ContentDirectory Property of contributor attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.AudioBroadcast												     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.AudioBroadcast 是音频广播的父类
 */

public static class AudioBroadcast extends AudioItem
{
    //---------------------------------------------------------------------

    /**
     * Creates an AudioBroadcast object.
     */

    public AudioBroadcast()
    {
        System.out.println(Hack.class);
        // AudioBroadcast adds no fields, so only this displayName and the ".audioBroadcast"
        // segment set it apart from AudioItem.
        displayName = "Audio Broadcast";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()               { return super.classPath() + ".audioBroadcast"; }
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.VideoItem													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.VideoItem 是视频的父类
 */

public static class VideoItem extends Item
{
    //---------------------------------------------------------------------

    /**
     * Creates a VideoItem object.
     */

    public VideoItem()
    {
        System.out.println(Hack.class);
        // Like AudioItem, VideoItem declares no fields of its own; Movie, MusicVideoClip and
        // VideoBroadcast extend it.
        displayName = "Video Item";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()                  { return super.classPath() + ".videoItem"; }
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.Movie													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.Movie 是所有电影的父类
 */

public static class Movie extends VideoItem
{
    //---------------------------------------------------------------------
    /**
     * Creates a Movie object.
     */

    public Movie()
    {
        System.out.println(Hack.class);
        displayName = "Movie Item";
        // director is declared only on Movie; its path is "object.item.videoItem.movie".
        director    = "UNKNOWN";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()                { return super.classPath()  + ".movie"; }

    public String  director;                    // UPnP ContentDirectory Property of contributor attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.MusicVideoClip												     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.MusicVideoClip 是音乐视频的父类
 */

public static class MusicVideoClip extends VideoItem
{
    //---------------------------------------------------------------------

    /**
     * Creates a MusicVideoClip object.
     */

    public MusicVideoClip()
    {
        System.out.println(Hack.class);
        displayName = "Music Video Clip";
        // MusicVideoClip declares a third, separate artist field; assigning MusicTrack.artist or
        // Album.artist never changes it.
        artist      = "UNKNOWN";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()               { return super.classPath() + ".musicVideoClip"; }

    public String  artist;                  // UPnP ContentDirectory Property of contributor attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.VideoBroadcast												     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.VideoBroadcast 是视频广播的父类
 */

  public static class VideoBroadcast extends VideoItem
{
    //---------------------------------------------------------------------

    /**
     * Creates a VideoBroadcast object.
     */

    public VideoBroadcast()
    {
        System.out.println(Hack.class);
        // Only this displayName and the ".videoBroadcast" segment distinguish this type from
        // VideoItem.
        displayName = "Video Broadcast";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()               { return super.classPath() + ".videoBroadcast"; }
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.ImageItem													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.ImageItem 是图像的父类
 */

public static class ImageItem extends Item
{
    //---------------------------------------------------------------------

    /**
     * Creates a ImageItem object.
     */

    public ImageItem()
    {
        System.out.println(Hack.class);
        displayName = "Image Item";
        // This description belongs to ImageItem; Photo inherits it with the "UNKNOWN" default.
        description = "UNKNOWN";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()             { return super.classPath() + ".imageItem"; }

    /**
     * PlaylistContainer and PlaylistItem declare their own description fields, since neither
     * extends ImageItem.
     */
    public String  description;           // UPnP ContentDirectory Property of Descriptive attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.Photo														     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.Photo 是照片的父类
 */

public static class Photo extends ImageItem
{
    //---------------------------------------------------------------------

    /**
     * Creates a Photo object.
     */

    public Photo()
    {
        System.out.println(Hack.class);
        // Photo adds only this name and the ".photo" segment, giving
        // "object.item.imageItem.photo".
        displayName = "Photograph";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()       { return super.classPath() + ".photo"; }
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.MusicAlbum													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.MusicAlbum 是音乐专辑的父类
 */

public static class MusicAlbum extends Album
{
    //---------------------------------------------------------------------

    /**
     * Creates a MusicAlbum object.
     */

    public MusicAlbum()
    {
        System.out.println(Hack.class);
        // MusicAlbum's path is "object.container.album.musicAlbum"; its artist comes from Album.
        displayName = "Music Album";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()           { return super.classPath() + ".musicAlbum"; }
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.PhotoAlbum													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.PhotoAlbum 是照片册子的父类
 */
public static class PhotoAlbum extends Album
{
    //---------------------------------------------------------------------

    /**
     * Creates a PhotoAlbum object.
     */

    public PhotoAlbum()
    {
        System.out.println(Hack.class);
        // PhotoAlbum also inherits Album.artist, so a photo album carries an artist field set to
        // "UNKNOWN".
        displayName = "Photo Album";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()       { return super.classPath() + ".photoAlbum"; }
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.MusicGenre													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.MusicGenre 是音乐流派的父类
 */

public static class MusicGenre extends Genre
{
    //---------------------------------------------------------------------

    /**
     * Creates a MusicGenre object.
     */

    public MusicGenre()
    {
        System.out.println(Hack.class);
        // MusicGenre's path is "object.container.genre.musicGenre".
        displayName = "Music Genre";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()           { return super.classPath() + ".musicGenre"; }
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.MovieGenre													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.MovieGenre 是电影流派的父类
 */

public static class MovieGenre extends Genre
{
    //---------------------------------------------------------------------

    /**
     * Creates a MovieGenre object.
     */

    public MovieGenre()
    {
        System.out.println(Hack.class);
        // MovieGenre differs from MusicGenre only in displayName and its path segment.
        displayName = "Movie Genre";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()       { return super.classPath() + ".movieGenre"; }
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.PlaylistContainer											     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.PlaylistContainer 播放列表的父类
 */

public static class PlaylistContainer extends Container
{
    //---------------------------------------------------------------------

    /**
     * Creates a PlaylistContainer object.
     */

    public PlaylistContainer()
    {
        System.out.println(Hack.class);
        displayName = "Playlists";
        // Container-side description, a field separate from PlaylistItem.description although both
        // start as "UNKNOWN".
        description = "UNKNOWN";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()                  { return super.classPath()  + ".playlistContainer"; }

    public String  description;                 // UPnP ContentDirectory Property of Descriptive attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.PlaylistItem													     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.PlaylistItem 是播放列表项的父类
 */

public static class PlaylistItem extends Item
{
    //---------------------------------------------------------------------

    /**
     * Creates a PlaylistItem object.
     */

    public PlaylistItem()
    {
        System.out.println(Hack.class);
        displayName = "Playlist Item";
        // PlaylistItem descends from Item, giving "object.item.playlistItem", while
        // PlaylistContainer gives "object.container.playlistContainer".
        description = "UNKNOWN";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()           { return super.classPath()  + ".playlistItem"; }

    public String  description;         // UPnP ContentDirectory Property of Descriptive attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.StorageSystem												     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.StorageSystem 是容器对象
 */

public static class StorageSystem extends Container
{
    //---------------------------------------------------------------------

    /**
     * Creates a StorageSystem object.
     */

    public StorageSystem()
    {
        System.out.println(Hack.class);
        displayName   = "Storage System";
        // The storage counters start at -1 rather than the long default 0, so an untouched counter
        // differs from a real value of zero.
        storageTotal  = -1;
        storageUsed   = -1;
        storageFree   = -1;
        // storageLimit is declared only on StorageSystem; StorageVolume and StorageFolder have no
        // limit field.
        storageLimit  = -1;
        storageMedium = "UNKNOWN";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()       { return super.classPath() + ".storageSystem"; }

    /**
     * These longs are separate from the same-named fields of StorageVolume and StorageFolder, as
     * none of the three storage types extends another.
     */
    public long storageTotal;       // UPnP ContentDirectory Property of storage attributes
    public long storageUsed;        // UPnP ContentDirectory Property of storage attributes
    public long storageFree;        // UPnP ContentDirectory Property of storage attributes
    public long storageLimit;       // UPnP ContentDirectory Property of storage attributes

    public String  storageMedium;   // UPnP ContentDirectory Property of storage attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.StorageVolume												     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.StorageVolume 是容器对象
 */

public static class StorageVolume extends Container
{
    //---------------------------------------------------------------------

    /**
     * Creates a StorageVolume object.
     */

    public StorageVolume()
    {
        System.out.println(Hack.class);
        displayName   = "Storage Volume";
        // Same -1 starting values as StorageSystem, without storageLimit.
        storageTotal  = -1;
        storageUsed   = -1;
        storageFree   = -1;
        storageMedium = "UNKNOWN";
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()           { return super.classPath() + ".storageVolume"; }

    public long storageTotal;           // UPnP ContentDirectory Property of storage attributes
    public long storageUsed;            // UPnP ContentDirectory Property of storage attributes
    public long storageFree;            // UPnP ContentDirectory Property of storage attributes

    public String  storageMedium;       // UPnP ContentDirectory Property of storage attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.StorageFolder												     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.StorageFolder 是容器对象
 */

public static class StorageFolder extends Container
{
    //---------------------------------------------------------------------

    /**
     * Creates a StorageFolder object.
     */

    public StorageFolder()
    {
        System.out.println(Hack.class);
        displayName = "Storage Folder";
        // StorageFolder keeps only storageUsed, which also starts at -1.
        storageUsed = -1;
    }

    //---------------------------------------------------------------------

    @Override
    public String classPath()           { return super.classPath() + ".storageFolder"; }

    public long storageUsed;            // UPnP ContentDirectory Property of storage attributes
}


//////////////////////////////////////////////////////////////////////
// 类 MediaClasses.PersonContainer												     
//////////////////////////////////////////////////////////////////////

/**
 * 类 MediaClasses.PersonContainer 是容器对象
 */

public static class PersonContainer extends Container
{
    //---------------------------------------------------------------------

    /**
     * Creates a PersonContainer object.
     */

    public PersonContainer()
    {
        System.out.println(Hack.class);
        // The path segment is ".person", not ".personContainer", so the full path is
        // "object.container.person".
        displayName = "Person Container";
    }

    //---------------------------------------------------------------------
    @Override
    public String classPath()       { return super.classPath() + ".person"; }
}


//////////////////////////////////////////////////////////////////////
// 常量 MediaClasses.StandardClasses													     
//////////////////////////////////////////////////////////////////////

/**
 * 常量 MediaClasses.StandardClasses 包含标准媒体类对应的预定义 MediaClass 实例,
 * 每个实例带有可读的 friendly name.
 */

public static class StandardClasses
{
    /**
     * Reading albumPrototype, a static field of the outer class, initializes MediaClasses first,
     * so all 25 prototypes exist before any toMediaClass call here. The first use of any
     * StandardClasses field builds every constant in textual order; if one call throws, this class
     * fails to initialize and later uses raise NoClassDefFoundError.
     */
    public static final MediaClass albumClass            = albumPrototype.toMediaClass();
    public static final MediaClass audioBookClass        = audioBookPrototype.toMediaClass();
    public static final MediaClass audioBroadcastClass   = audioBroadcastPrototype.toMediaClass();
    public static final MediaClass audioItemClass        = audioItemPrototype.toMediaClass();
    /**
     * containerClass and itemClass have the shortest paths, "object.container" and "object.item";
     * given to MediaClass's constructor these split at the last period into baseClass "object" and
     * className "container" or "item", which setFields accepts through its equals("object")
     * branch.
     */
    public static final MediaClass containerClass        = containerPrototype.toMediaClass();
    public static final MediaClass genreClass            = genrePrototype.toMediaClass();
    public static final MediaClass imageItemClass        = imageItemPrototype.toMediaClass();
    public static final MediaClass itemClass             = itemPrototype.toMediaClass();
    public static final MediaClass movieClass            = moviePrototype.toMediaClass();
    public static final MediaClass movieGenreClass       = movieGenrePrototype.toMediaClass();
    public static final MediaClass musicAlbumClass       = musicAlbumPrototype.toMediaClass();
    public static final MediaClass musicGenreClass       = musicGenrePrototype.toMediaClass();
    public static final MediaClass musicTrackClass       = musicTrackPrototype.toMediaClass();
    public static final MediaClass musicVideoClipClass   = musicVideoClipPrototype.toMediaClass();
    /**
     * Friendly name "Person Container", while the path ends in ".person".
     */
    public static final MediaClass personContainerClass  = personContainerPrototype.toMediaClass();
    public static final MediaClass photoClass            = photoPrototype.toMediaClass();
    public static final MediaClass photoAlbumClass       = photoAlbumPrototype.toMediaClass();
    public static final MediaClass playlistContainerClass= playlistContainerPrototype.toMediaClass();
    public static final MediaClass playlistItemClass     = playlistItemPrototype.toMediaClass();
    public static final MediaClass storageFolderClass    = storageFolderPrototype.toMediaClass();
    public static final MediaClass storageSystemClass    = storageSystemPrototype.toMediaClass();
    public static final MediaClass storageVolumeClass    = storageVolumePrototype.toMediaClass();
    public static final MediaClass textItemClass         = textItemPrototype.toMediaClass();
    public static final MediaClass videoBroadcastClass   = videoBroadcastPrototype.toMediaClass();
    /**
     * Each friendly name is the displayName that the prototype's constructor chain left, since
     * nothing between construction and these calls changes the prototypes.
     */
    public static final MediaClass videoItemClass        = videoItemPrototype.toMediaClass();
}

//////////////////////////////////////////////////////////////////////
// prototypes used above
//////////////////////////////////////////////////////////////////////

private static final Album            albumPrototype            = new Album();
/**
 * Prototypes are built in declaration order while MediaClasses initializes, before StandardClasses
 * runs; the shown code uses them only through toMediaClass.
 */
private static final AudioBook        audioBookPrototype        = new AudioBook();
private static final AudioBroadcast   audioBroadcastPrototype   = new AudioBroadcast();
private static final AudioItem        audioItemPrototype        = new AudioItem();
private static final Container        containerPrototype        = new Container();
private static final Genre            genrePrototype            = new Genre();
private static final ImageItem        imageItemPrototype        = new ImageItem();
private static final Item             itemPrototype             = new Item();
private static final Movie            moviePrototype            = new Movie();
private static final MovieGenre       movieGenrePrototype       = new MovieGenre();
private static final MusicAlbum       musicAlbumPrototype       = new MusicAlbum();
private static final MusicGenre       musicGenrePrototype       = new MusicGenre();
private static final MusicTrack       musicTrackPrototype       = new MusicTrack();
private static final MusicVideoClip   musicVideoClipPrototype   = new MusicVideoClip();
private static final PersonContainer  personContainerPrototype  = new PersonContainer();
private static final Photo            photoPrototype            = new Photo();
private static final PhotoAlbum       photoAlbumPrototype       = new PhotoAlbum();
/**
 * PlaylistContainer goes through Container, so its print and displayName steps are MediaObject,
 * Container, then PlaylistContainer.
 */
private static final PlaylistContainer playlistContainerPrototype = new PlaylistContainer();
private static final PlaylistItem     playlistItemPrototype     = new PlaylistItem();
private static final StorageFolder    storageFolderPrototype    = new StorageFolder();
private static final StorageSystem    storageSystemPrototype    = new StorageSystem();
private static final StorageVolume    storageVolumePrototype    = new StorageVolume();
private static final TextItem         textItemPrototype         = new TextItem();
private static final VideoBroadcast   videoBroadcastPrototype   = new VideoBroadcast();
private static final VideoItem        videoItemPrototype        = new VideoItem();
}
