/*
 * Builds image URLs from server paths. joinUrl drops a leading "/v2" from the path and joins it to
 * a base with exactly one slash. toFullUrl joins onto one of three image bases chosen at random.
 * The singer-avatar helpers add a size and an 8-character prefix directory. The thumbnail helpers
 * append a _WxW suffix when the path prefix supports that size. Empty paths, and paths already
 * starting with "http", come back unchanged.
 */
package com.zaltatro.ktv.android.common.util;

import android.text.TextUtils;

import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;

import java.util.Random;

/**
 * 
 * 处理 /v2/image 的url
 * 
 */

public final class UrlUtils {
    
    public static String joinUrl(String main, String suffix) {
        // An empty base returns the suffix unchanged, and an empty suffix returns it as-is, not
        // the base.
        if (TextUtils.isEmpty(main) || TextUtils.isEmpty(suffix)) {
            return suffix;
        }
        
        if (suffix.startsWith("/v2")) {
            // e.g. "/v2/image/a.jpg" becomes "/image/a.jpg".
            suffix = suffix.substring(3); // 去掉/v2
        }
        
        StringBuilder url = new StringBuilder(main);
        
        String separator = "/";
        
        if (main.endsWith(separator) && suffix.startsWith(separator)) {
            url.append(suffix.substring(1));
        } else if (main.endsWith(separator) && !suffix.startsWith(separator)) {
            url.append(suffix);
        } else if (!main.endsWith(separator) && suffix.startsWith(separator)) {
            url.append(suffix);
        } else if (!main.endsWith(separator) && !suffix.startsWith(separator)) {
            url.append(separator).append(suffix);
        }
        
        String real = url.toString();
        return real;
    }
    
    /**
     * 
     * @param fileName /v2/image/xxxxx.jpg
     * @return 可访问的图片url
     */
    public static String toFullUrl(String fileName) {
        
        if ( TextUtils.isEmpty(fileName) || fileName.startsWith("http")) {
            return fileName;
        }
        
        // 取一个随机地址
        int index = new Random().nextInt(3);
        
        String rawUrl;
        // index is 0, 1 or 2 with equal chance, so each base gets about a third of requests.
        if (index % 3 ==0) {
            rawUrl = UrlHelper.getRawUrl(ApiUrls.otherImageUrl);
        } else if (index % 3 == 1){
            rawUrl = UrlHelper.getRawUrl(ApiUrls.otherImageUrl2);
        } else {
            rawUrl = UrlHelper.getRawUrl(ApiUrls.otherImageUrl3);
        }

        rawUrl = joinUrl(rawUrl, fileName);
        return rawUrl;
    }
    
    /**
     * 头像，固定120尺寸
     * @param singerImg 头像路径
     * @return 可访问的图片链接
     */
    public static String getSingerAvatarUrl(String singerImg) {
        
        if ( TextUtils.isEmpty(singerImg) || singerImg.startsWith("http")) {
            return singerImg;
        }
        
        String rawUrl = UrlHelper.getRawUrl(ApiUrls.singerImageUrl);
        
        // The path's first 8 characters form a directory, e.g. "abcdefgh12.jpg" gives
        // base/120/abcdefgh/abcdefgh12.jpg; paths shorter than 8 characters make substring throw
        // StringIndexOutOfBoundsException.
        String real = String.format("%s/120/%s/%s", rawUrl, singerImg.substring(0, 8), singerImg);

        return real;
    }
    
  /**
  * 头像，指定尺寸
  * @param singerImg 头像路径
  * @return 可访问的图片链接
  */
  public static String getSizedSingerAvatarUrl(String singerImg, int pxWidth) {

      if ( TextUtils.isEmpty(singerImg) || singerImg.startsWith("http")) {
          return singerImg;
      }

      String rawUrl = UrlHelper.getRawUrl(ApiUrls.singerImageUrl);
      
      // Same layout as the fixed-size avatar, with pxWidth in place of 120.
      String real = String.format("%s/%s/%s/%s", rawUrl, pxWidth , singerImg.substring(0, 8), singerImg);

      return real;
  }
    /**
     * 图片，固定88尺寸
     * @param fileName 图片路径
     * @return 图片链接
     */
    public static String getThumb88Url(String fileName) {
    	int thumbWidth = 88;
    	return buildThumbUrl(fileName, thumbWidth);
    }
    
    /**
     * 图片，固定160尺寸
     * @param fileName 图片路径
     * @return 图片链接
     */
    public static String getThumb160Url(String fileName) {
    	int thumbWidth = 160;
    	return buildThumbUrl(fileName, thumbWidth);
    }
    
    /**
     * 图片，固定280尺寸
     * @param fileName 图片路径
     * @return 图片链接
     */
    public static String getThumb280Url(String fileName) {
    	int thumbWidth = 280;
    	return buildThumbUrl(fileName, thumbWidth);
    }
   
    private static String buildThumbUrl(String fileName, int thumbWidth) {
    	// The full URL is returned even when no thumbnail applies; the suffix goes after the
    	// extension, e.g. "/sing_img/a.jpg" at 160 gives ".../sing_img/a.jpg_160x160.jpg".
    	String url = toFullUrl(fileName);
    	if (!TextUtils.isEmpty(fileName)) {
    		if (isThumbSizeSupported(fileName, thumbWidth)) {
    			// Extensions other than .jpg and .png get no suffix even for supported sizes.
    			if (fileName.endsWith(".jpg")) {
    				url = String.format("%s_%dx%d.jpg", new Object[]{url, thumbWidth, thumbWidth});
    			} else if (fileName.endsWith(".png")) {
    				url = String.format("%s_%dx%d.png", new Object[]{url, thumbWidth, thumbWidth});
    			}
    		}
    	}
    	
    	return url;
    }
    
    /**
     * 判断是否支持获取缩略图
     * @param fileName 文件名
     * @param pxWidth 尺寸，如88，160，280等
     * @return true: 支持，false:不支持
     */
    private static boolean isThumbSizeSupported(String fileName, int pxWidth) {
    	boolean isSupported = false;
    	if (!TextUtils.isEmpty(fileName)) {
    		// "/sing_img/" paths support 88, 160 and 280; "/sing_album/" supports only 280; any
    		// other path supports none.
    		if (fileName.startsWith("/sing_img/") 
    				&& (pxWidth == 88 || pxWidth == 160 || pxWidth == 280)) {
    			isSupported = true;
    		} else if (fileName.startsWith("/sing_album/") && pxWidth == 280) {
    			isSupported = true;
    		}
    	}
    	return isSupported;
    }
}
