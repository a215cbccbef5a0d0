/*
 * Viewer profile with ids, display info, levels, admin and follow state, and fan and follow
 * counts, which can be built from an FxUserInfoEntity.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MobileViewerEntity implements PtcBaseEntity {
	public long kugouId;
	public long userId;
	public String nickName = "";
	/**用户头像路径**/
	public String userLogo = "";
	/**贵族等级**/
	public int imperial;
	/**财富等级**/
	public int richLevel;
	/**星光等级**/
	public int starLevel;
	/**是否为管理员**/
	public int isAdmin = -1;
	/**最新的粉丝数量**/
	public int fansCount;
	/**是否是认证的用户**/
	public int isStar;
	/**当前用户是否已关注该用户**/
	public boolean isFollow;
	/**最新的关注数量**/
	public int followCount;
	
	public MobileViewerEntity() {
	    
	}

	/**
	 * Copies only the ids, nickname, logo, and rich and star levels. Every other field keeps its
	 * default, such as isAdmin at -1, and a null argument leaves all defaults.
	 */
	public MobileViewerEntity(FxUserInfoEntity u) {
        if (u != null) {
	        kugouId = u.kugouId;
	        userId = u.userId;
	        nickName = u.nickName;
	        userLogo = u.userLogo;
	        richLevel = u.richLevel;
	        starLevel = u.starLevel;
        }
    }

    @Override
	public boolean equals(Object o) {
	    // Two viewers count as equal when either their kugouId or their userId matches.
	    if (o instanceof MobileViewerEntity) {
	        if (this == o) {
                return true;
            }
	        MobileViewerEntity entity = (MobileViewerEntity) o;
	        return kugouId == entity.kugouId || userId == entity.userId;
        }
	    return false;
	}
	
	@Override
	public int hashCode() {
	    // Folds each long id to an int by XOR-ing its high and low halves, then combines them with
	    // the usual 17/31 scheme.
	    int result = 17;
	    result = 31 * result + (int)(kugouId ^ (kugouId >>> 32));
	    result = 31 * result + (int)(userId ^ (userId >>> 32));
	    return result;
	}
	
}
