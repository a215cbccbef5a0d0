/*
 * Builds thumbnail and cover picture addresses by appending a size and extension suffix to a url,
 * and routes the full-address helpers to ImageUrlUtil. Album and the two named cover kinds go
 * through appendSizeSuffix, which only changes urls holding the given folder fragment. Any other
 * cover goes through appendDefaultSuffix at 200x200.
 */
package com.zaltatro.fanxing.util;

public class ImageUrlUtils
{
    /**
     * 取专辑缩略图
     */
    public static String getAlbumThumbnail(String url)
    {
        // For example "h/v2/fxuseralbum/a.jpg" becomes "h/v2/fxuseralbum/a.jpg_100x100.jpg".
        return appendSizeSuffix(url, "/v2/fxuseralbum/", "100x100");
    }
    
    /**
     * Throws on a null url. Each cover kind is resized only when the url holds its folder
     * fragment ("/v2/fxmobilecove/" or "/v2/fxroomcover/").
     */
    public static String getCoverUrl(String url)
    {
        
        // "fxmobilecove" is tested first, so a url holding both fragments gets the mobile-cover
        // handling.
        if (url.contains("fxmobilecove"))
        {
            return appendSizeSuffix(url, "/v2/fxmobilecove/", "234x234");
        } else if (url.contains("fxroomcover"))
        {
            return appendSizeSuffix(url, "/v2/fxroomcover/", "234x234");
        } else
        {
            // appendDefaultSuffix does not look for an existing "_" part. For example "b.png"
            // becomes "b.png_200x200.png".
            return appendDefaultSuffix(url, "200x200");
        }
    }
    
    private static String appendSizeSuffix(String url, String fragment, String size)
    {
        // Each fragment passed here holds an "x", so a url that reaches the append always lacks
        // "_".
        if (url.contains("_") == false || url.contains("x") == false)
        {
            // ".jpg" is tested before ".png", so a url holding both gets a .jpg suffix. A url with
            // neither is returned unchanged.
            if (url.contains(".jpg"))
            {
                if (url.contains(fragment))
                {
                    url = url + "_" + size + ".jpg";
                }
            } else if (url.contains(".png"))
            {
                if (url.contains(fragment))
                {
                    url = url + "_" + size + ".png";
                }
            }
        }
        
        return url;
    }
    
    private static String appendDefaultSuffix(String url, String size)
    {
        if (url.contains(".jpg"))
        {
            url = url + "_" + size + ".jpg";
        } else if (url.contains(".png"))
        {
            url = url + "_" + size + ".png";
        }
        return url;
    }

    // The names that other callers use for the picture host's full addresses.

    public static String getFullUrl(String url)
    {
        // All six aliases below return exactly what ImageUrlUtil.getFullUrl returns.
        return ImageUrlUtil.getFullUrl(url);
    }

    public static String formatUrl(String url)
    {
        return ImageUrlUtil.getFullUrl(url);
    }

    public static String getImageUrl(String url)
    {
        return ImageUrlUtil.getFullUrl(url);
    }

    public static String buildImageUrl(String url)
    {
        return ImageUrlUtil.getFullUrl(url);
    }

    public static String toAbsoluteUrl(String url)
    {
        return ImageUrlUtil.getFullUrl(url);
    }

    public static String toRealUrl(String url)
    {
        return ImageUrlUtil.getFullUrl(url);
    }

    public static String decode(String text)
    {
        return ImageUrlUtil.decode(text);
    }
}
