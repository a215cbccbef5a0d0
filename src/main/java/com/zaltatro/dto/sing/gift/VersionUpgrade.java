/*
 * Holds two int version numbers, one for Android and one for iOS, each set and read separately and
 * 0 until set; the class makes no comparison against any installed version.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class VersionUpgrade
{
  private int androidVersion;
  private int iosVersion;
  
  public VersionUpgrade()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public int getIosVersion()
  {
    return this.iosVersion;
  }
  
  public void setIosVersion(int iosVersion)
  {
    this.iosVersion = iosVersion;
  }
  
  public int getAndroidVersion()
  {
    return this.androidVersion;
  }
  
  public void setAndroidVersion(int androidVersion)
  {
    this.androidVersion = androidVersion;
  }
}
