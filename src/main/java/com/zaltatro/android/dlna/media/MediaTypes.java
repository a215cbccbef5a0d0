/*
 * Maps a file name's extension to a MIME type and a media class string through a fixed chain of
 * comparisons where the first match wins, and writes the pair into builders the caller supplies.
 * Only the text after the last dot is looked at. An empty name or an unlisted extension gets
 * application/octet-stream with the generic item class. The method keeps no state between calls;
 * each call touches only the two builders passed in.
 */
package com.zaltatro.android.dlna.media;

import com.zaltatro.android.dlna.util.TextUtils2;

/**
 * 多媒体类型
 */
public class MediaTypes
{
    /**
     * 获取指定文件路径的mime类型和dlna多媒体类型
     */
    public static void resolveMimeAndClass(String fileName, StringBuilder sbMime, StringBuilder sbMediaClass)
    {
        // Every branch of the chain below assigns both mime and mediaClass, so both hold a value
        // before the builders are filled at the end.
        String mime;
        String mediaClass;
        // Text after the last dot, or the whole name when it contains no dot.
        String extendName;
        // Scan index; it ends on the position of the last dot, or at -1 when there is none.
        int i;

        // A null fileName throws NullPointerException on this call. An empty one skips the scan,
        // because there is no extension to read, and gets the same pair as an unknown extension.
        if (fileName.length() == 0)
        {
            mime = "application/octet-stream";
            mediaClass = MediaClasses.StandardClasses.itemClass.toString();
        }
        else
        {
            // The scan starts at the last character and moves left, so the first dot it meets is
            // the last one in the name.
            i = fileName.length() - 1;
            // The i >= 0 test ends the walk at -1 when no dot exists; without it charAt would be
            // called with -1 and throw.
            while ((i >= 0) && (fileName.charAt(i) != '.'))
                i--;
            // For "Song.Final.MP3" the walk stops at index 10, so the extension is "MP3". For
            // "README" i ends at -1 and substring(0) makes the whole name the extension. For
            // "clip." the extension is empty and reaches the default. The walk does not stop at
            // '/', so "dir.v2/readme" yields "v2/readme", which also reaches the default.
            extendName = fileName.substring(i + 1);

            // Each test calls TextUtils2.compare with true as the third argument and counts only a
            // result of 0 as a match. Once a test matches, none of the later tests run.
            if (TextUtils2.compare(extendName, "mp3", true) == 0)
            {
                // mp3 gets the music-track class rather than the plain audio item class.
                mime = "audio/mpeg";
                mediaClass = MediaClasses.StandardClasses.musicTrackClass.toString();
            }
            else
            {
                // wma shares the music-track class with mp3 and m4a but has its own Windows Media
                // MIME.
                if (TextUtils2.compare(extendName, "wma", true) == 0)
                {
                    mime = "audio/x-ms-wma";
                    mediaClass = MediaClasses.StandardClasses.musicTrackClass.toString();
                }
                else
                {
                    // wav gets the plain audio item class, not music track. So do lpcm, flac, aac,
                    // ape, amr and ogg further down.
                    if (TextUtils2.compare(extendName, "wav", true) == 0)
                    {
                        mime = "audio/wav";
                        mediaClass = MediaClasses.StandardClasses.audioItemClass.toString();
                    }
                    else
                    {
                        // m4a gets exactly the same pair as mp3: audio/mpeg and the music-track
                        // class.
                        if (TextUtils2.compare(extendName, "m4a", true) == 0)
                        {
                            mime = "audio/mpeg";
                            mediaClass = MediaClasses.StandardClasses.musicTrackClass.toString();
                        }
                        else
                        {
                            // lpcm is the raw PCM extension and gets audio/lpcm with the plain
                            // audio item class.
                            if (TextUtils2.compare(extendName, "lpcm", true) == 0)
                            {
                                mime = "audio/lpcm";
                                mediaClass = MediaClasses.StandardClasses.audioItemClass.toString();
                            }
                            else
                            {
                                // mpg gets video/MP1S, a different MIME from the mpeg, m1v and m2v
                                // group further down, though all of them share the video item
                                // class.
                                if (TextUtils2.compare(extendName, "mpg", true) == 0)
                                {
                                    mime = "video/MP1S";
                                    mediaClass = MediaClasses.StandardClasses.videoItemClass.toString();
                                }
                                else
                                {
                                    // flac maps to audio/flac; like wav it is not given the
                                    // music-track class.
                                    if (TextUtils2.compare(extendName, "flac", true) == 0)
                                    {
                                        mime = "audio/flac";
                                        mediaClass = MediaClasses.StandardClasses.audioItemClass.toString();
                                    }
                                    else
                                    {
                                        // aac maps to audio/aac with the plain audio item class.
                                        if (TextUtils2.compare(extendName, "aac", true) == 0)
                                        {
                                            mime = "audio/aac";
                                            mediaClass = MediaClasses.StandardClasses.audioItemClass.toString();
                                        }
                                        else
                                        {
                                            // ape maps to audio/ape with the plain audio item
                                            // class.
                                            if (TextUtils2.compare(extendName, "ape", true) == 0)
                                            {
                                                mime = "audio/ape";
                                                mediaClass = MediaClasses.StandardClasses.audioItemClass.toString();
                                            }
                                            else
                                            {
                                                // mpeg2 is tested before the mpeg group and has its
                                                // own MIME, video/mpeg2.
                                                if (TextUtils2.compare(extendName, "mpeg2", true) == 0)
                                                {
                                                    mime = "video/mpeg2";
                                                    mediaClass = MediaClasses.StandardClasses.videoItemClass.toString();
                                                } /* if */
                                                else
                                                {
                                                    // Three extensions share one result here: mpeg, m1v
                                                    // and m2v all give video/mpeg with the video item
                                                    // class.
                                                    if (TextUtils2.compare(extendName, "mpeg", true) == 0 || TextUtils2.compare(extendName, "m1v", true) == 0 || TextUtils2.compare(extendName, "m2v", true) == 0)
                                                    {
                                                        mime = "video/mpeg";
                                                        mediaClass = MediaClasses.StandardClasses.videoItemClass.toString();
                                                    } /* if */
                                                    else
                                                    {
                                                        // wmv gets the Windows Media video MIME and the
                                                        // video item class.
                                                        if (TextUtils2.compare(extendName, "wmv", true) == 0)
                                                        {
                                                            mime = "video/x-ms-wmv";
                                                            mediaClass = MediaClasses.StandardClasses.videoItemClass.toString();
                                                        } /* if */
                                                        else
                                                        {
                                                            // asf gets video/x-ms-asf, separate from the wmv
                                                            // MIME, with the same video item class.
                                                            if (TextUtils2.compare(extendName, "asf", true) == 0)
                                                            {
                                                                mime = "video/x-ms-asf";
                                                                mediaClass = MediaClasses.StandardClasses.videoItemClass.toString();
                                                            } /* if */
                                                            else
                                                            {
                                                                // avi gets video/x-ms-avi with the video item class.
                                                                if (TextUtils2.compare(extendName, "avi", true) == 0)
                                                                {
                                                                    mime = "video/x-ms-avi";
                                                                    mediaClass = MediaClasses.StandardClasses.videoItemClass.toString();
                                                                } /* if */
                                                                else
                                                                {
                                                                    // jpeg, pjpeg and jpg all give image/jpeg. jpe is
                                                                    // handled by the next test and gets image/jpe
                                                                    // instead.
                                                                    if ((TextUtils2.compare(extendName, "jpeg", true) == 0) || (TextUtils2.compare(extendName, "pjpeg", true) == 0) || (TextUtils2.compare(extendName, "jpg", true) == 0))
                                                                    {
                                                                        mime = "image/jpeg";
                                                                        mediaClass = MediaClasses.StandardClasses.imageItemClass.toString();
                                                                    } /* if */
                                                                    else
                                                                    {
                                                                        // jpe is the only JPEG-family extension that does
                                                                        // not give image/jpeg.
                                                                        if (TextUtils2.compare(extendName, "jpe", true) == 0)
                                                                        {
                                                                            mime = "image/jpe";
                                                                            mediaClass = MediaClasses.StandardClasses.imageItemClass.toString();
                                                                        } /* if */
                                                                        else
                                                                        {
                                                                            // bmp maps to image/bmp with the image item class.
                                                                            if (TextUtils2.compare(extendName, "bmp", true) == 0)
                                                                            {
                                                                                mime = "image/bmp";
                                                                                mediaClass = MediaClasses.StandardClasses.imageItemClass.toString();
                                                                            } /* if */
                                                                            else
                                                                            {
                                                                                // Only the three-letter tif is listed, so a name
                                                                                // ending in .tiff reaches the default octet-stream
                                                                                // pair.
                                                                                if (TextUtils2.compare(extendName, "tif", true) == 0)
                                                                                {
                                                                                    mime = "image/tif";
                                                                                    mediaClass = MediaClasses.StandardClasses.imageItemClass.toString();
                                                                                } /* if */
                                                                                else
                                                                                {
                                                                                    // gif maps to image/gif with the image item class.
                                                                                    if (TextUtils2.compare(extendName, "gif", true) == 0)
                                                                                    {
                                                                                        mime = "image/gif";
                                                                                        mediaClass = MediaClasses.StandardClasses.imageItemClass.toString();
                                                                                    } /* if */
                                                                                    else
                                                                                    {
                                                                                        // txt and text both give text/plain with the text
                                                                                        // item class; rtf further down shares that class.
                                                                                        if (TextUtils2.compare(extendName, "txt", true) == 0 || TextUtils2.compare(extendName, "text", true) == 0)
                                                                                        {
                                                                                            mime = "text/plain";
                                                                                            mediaClass = MediaClasses.StandardClasses.textItemClass.toString();
                                                                                        } /* if */
                                                                                        else
                                                                                        {
                                                                                            // png maps to image/png with the image item class.
                                                                                            if (TextUtils2.compare(extendName, "png", true) == 0)
                                                                                            {
                                                                                                mime = "image/png";
                                                                                                mediaClass = MediaClasses.StandardClasses.imageItemClass.toString();
                                                                                            } /* if */
                                                                                            else
                                                                                            {
                                                                                                // PostScript has no specific media class and gets
                                                                                                // the generic item class, as do ppt and vod below.
                                                                                                if (TextUtils2.compare(extendName, "ps", true) == 0)
                                                                                                {
                                                                                                    mime = "application/postscript";
                                                                                                    mediaClass = MediaClasses.StandardClasses.itemClass.toString();
                                                                                                } /* if */
                                                                                                else
                                                                                                {
                                                                                                    // rtf gets text/richtext with the text item class.
                                                                                                    if (TextUtils2.compare(extendName, "rtf", true) == 0)
                                                                                                    {
                                                                                                        mime = "text/richtext";
                                                                                                        mediaClass = MediaClasses.StandardClasses.textItemClass.toString();
                                                                                                    } /* if */
                                                                                                    else
                                                                                                    {
                                                                                                        // aa is the only extension mapped to the audio book
                                                                                                        // class.
                                                                                                        if (TextUtils2.compare(extendName, "aa", true) == 0)
                                                                                                        {
                                                                                                            mime = "audio/x-pn/audibleaudio";
                                                                                                            mediaClass = MediaClasses.StandardClasses.audioBookClass.toString();
                                                                                                        } /* if */
                                                                                                        else
                                                                                                        {
                                                                                                            // m3u and asx are the two playlist extensions; both
                                                                                                            // get the playlist item class, with different MIME
                                                                                                            // types.
                                                                                                            if (TextUtils2.compare(extendName, "m3u", true) == 0)
                                                                                                            {
                                                                                                                mime = "audio/x-mpegurl";
                                                                                                                mediaClass = MediaClasses.StandardClasses.playlistItemClass.toString();
                                                                                                            } /* if */
                                                                                                            else
                                                                                                            {
                                                                                                                // asx gets an application MIME, not an audio one,
                                                                                                                // yet the same playlist class as m3u.
                                                                                                                if (TextUtils2.compare(extendName, "asx", true) == 0)
                                                                                                                {
                                                                                                                    mime = "application/x-ms-asx";
                                                                                                                    mediaClass = MediaClasses.StandardClasses.playlistItemClass.toString();
                                                                                                                } /* if */
                                                                                                                else
                                                                                                                {
                                                                                                                    // ppt gets an application MIME and the generic item
                                                                                                                    // class.
                                                                                                                    if (TextUtils2.compare(extendName, "ppt", true) == 0)
                                                                                                                    {
                                                                                                                        mime = "application/mspowerpoint";
                                                                                                                        mediaClass = MediaClasses.StandardClasses.itemClass.toString();
                                                                                                                    } /* if */
                                                                                                                    else
                                                                                                                    {
                                                                                                                        // vod has a video MIME, video/vod, but the generic
                                                                                                                        // item class, unlike every other extension here that
                                                                                                                        // gets a video MIME.
                                                                                                                        if (TextUtils2.compare(extendName, "vod", true) == 0)
                                                                                                                        {
                                                                                                                            mime = "video/vod";
                                                                                                                            mediaClass = MediaClasses.StandardClasses.itemClass.toString();
                                                                                                                        } /* if */
                                                                                                                        else
                                                                                                                        {
                                                                                                                            // 3gp maps to video/3gp with the video item class.
                                                                                                                            if (TextUtils2.compare(extendName, "3gp", true) == 0)
                                                                                                                            {
                                                                                                                                mime = "video/3gp";
                                                                                                                                mediaClass = MediaClasses.StandardClasses.videoItemClass.toString();
                                                                                                                            } /* if */
                                                                                                                            else
                                                                                                                            {
                                                                                                                                // amr maps to audio/amr with the plain audio item
                                                                                                                                // class.
                                                                                                                                if (TextUtils2.compare(extendName, "amr", true) == 0)
                                                                                                                                {
                                                                                                                                    mime = "audio/amr";
                                                                                                                                    mediaClass = MediaClasses.StandardClasses.audioItemClass.toString();
                                                                                                                                } /* if */
                                                                                                                                else
                                                                                                                                {
                                                                                                                                    // ogg, the last listed extension, maps to audio/ogg
                                                                                                                                    // with the plain audio item class.
                                                                                                                                    if (TextUtils2.compare(extendName, "ogg", true) == 0)
                                                                                                                                    {
                                                                                                                                        mime = "audio/ogg";
                                                                                                                                        mediaClass = MediaClasses.StandardClasses.audioItemClass.toString();
                                                                                                                                    } /* if */
                                                                                                                                    else
                                                                                                                                    {
                                                                                                                                        // Reached by any extension not listed, by the empty
                                                                                                                                        // extension from a trailing dot, and by a name such
                                                                                                                                        // as "archive.tar.gz", whose extension is "gz". The
                                                                                                                                        // result is the same pair as for an empty name.
                                                                                                                                        mime = "application/octet-stream";
                                                                                                                                        mediaClass = MediaClasses.StandardClasses.itemClass.toString();
                                                                                                                                    } /* else */
                                                                                                                                } /* else */
                                                                                                                            } /* else */
                                                                                                                        } /* else */
                                                                                                                    } /* else */
                                                                                                                } /* else */
                                                                                                            } /* else */
                                                                                                        } /* else */
                                                                                                    } /* else */
                                                                                                } /* else */
                                                                                            } /* else */
                                                                                        } /* else */
                                                                                    } /* else */
                                                                                } /* else */
                                                                            } /* else */
                                                                        } /* else */
                                                                    } /* else */
                                                                } /* else */
                                                            } /* else */
                                                        } /* else */
                                                    } /* else */
                                                } /* else */
                                            } /* else */
                                        } /* else */
                                    } /* else */
                                } /* else */
                            } /* else */
                        } /* else */
                    } /* else */                    
                }
            }
        }

        // A null builder is skipped, so a caller that wants only the MIME can pass null for the
        // class builder, and the reverse.
        if (sbMime != null)
        {
            // Clearing first leaves the builder holding exactly the new value. Without it a reused
            // builder holding "audio/mpeg" would become "audio/mpegimage/png" after a png lookup.
            sbMime.delete(0, sbMime.length());
            sbMime.append(mime);
        }

        if (sbMediaClass != null)
        {
            // The class builder is also cleared before it is written, for the same reason as the
            // MIME builder.
            sbMediaClass.delete(0, sbMediaClass.length());
            sbMediaClass.append(mediaClass);
        }
    }

}
