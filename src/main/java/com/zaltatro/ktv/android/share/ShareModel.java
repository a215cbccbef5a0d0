/*
 * Holds the fields of one share (title, text, image URL, page URL, opus ids) and builds share
 * texts by filling song names or nicknames into randomly chosen Chinese templates. Each static
 * builder picks its template with a new Random, so repeated calls for the same song may give
 * different text. fromOpusInfo chooses the text by comparing the current player id with the work's
 * performer and inviter. It then copies the rest of the work's data into a new model.
 */
package com.zaltatro.ktv.android.share;

import android.text.TextUtils;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.proto.sing.Opus;

import java.util.Random;

public class ShareModel {

    /**
     * Templates for type 1 in getShareTemplate; each has one %s for the song name.
     */
    public static final String[] titleTemplates = {
            "我用手机唱了一首《%s》，等你来打个分",
            "这是我用手机唱的《%s》，敢来PK吗？",
            "我的最新作品《%s》，快来听听！",
            "这是我唱的《%s》，求帮我上榜！",
            "来来来，围观我唱的《%s》，快给我五星好评！"
    };

    /**
     * Templates for type 2; each has one %s for the song name.
     */
    public static final String[] shareTemplates = {
            "这是手机唱的《%s》，快来听听",
            "忍不住单曲循环这首《%s》，推荐给你听",
            "这首《%s》，敢来PK吗！",
            "评分超高的《%s》，快来听一下"
    };

    /**
     * Filled with a gender word. The middle template has no %s, and String.format ignores the
     * unused argument.
     */
    public static final String[] inviteTemplates = {
            "终于约到%s，快来祝福我们！",
            "约歌这么好玩！城里人知道吗？",
            "%s为我一个人唱歌，允许你们嫉妒我！"
    };

    /**
     * Returned as they are, never formatted.
     */
    public static final String[] chorusTemplates = {
            "约歌这么好玩！城里人知道吗？",
            "矮油不错，这样就约上了，快来送祝福吧！",
            "约歌真好玩，你也来约吗？"
            
    };

    /**
     * Filled with a nickname. The last entry has no %s, so the name is dropped there.
     */
    public static final String[] thanksTemplates = {
            "这是我为%s唱的一首歌，求赞求祝福",
            "这首歌送给%s，你们不要嫉妒哦！",
            "精心录唱了一首歌，送给%s",
            "约歌真好玩，你也来约吗？"
    };
    private String content;
    private String bitmapUrl;
    private String title;
    private String userNickName;
    private String opusName;
    private String musicUrl;
    private String webpageUrl;
    private int songId;
    private long opusId;
    private String opusHash;

    /**获取网页链接**/
    public String getWebpageUrl() {
        return webpageUrl;
    }
    /**设置网页链接**/
    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    /**设置title**/
    public void setTitle(String title) {
        this.title = title;
    }
    /**获取用户昵称**/
    public String getUserNickName() {
        return userNickName;
    }
    /**设置用户昵称**/
    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
    /**获取作品Name**/
    public String getOpusName() {
        return opusName;
    }
    /**设置作品Name**/
    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }
    /**
     * 获取显示的图片的URL
     */
    public String getBitmapUrl() {
        return bitmapUrl;
    }
    /**
     * 设置显示的图片的URL
     */
    public void setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
    }
    /**获取分享的内容文字**/
    public String getContentText() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public String getOpusHash() {
        return opusHash;
    }

    public void setOpusHash(String opusHash) {
        this.opusHash = opusHash;
    }

    public String getTitle() {
        return title;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public void setMusicUrl(String url) {
        musicUrl = url;
    }

    /**
     * Type 1 picks from titleTemplates and type 2 from shareTemplates. Any other type returns
     * "%s", which formats to the input unchanged.
     */
    public static String getShareTemplate(int type) {
        Random random = new Random();
        String template = "%s";
        if(type == 1)
            template = titleTemplates[random.nextInt(titleTemplates.length)];
        else if(type == 2)
            template = shareTemplates[random.nextInt(shareTemplates.length)];
        return template;
            
    }

    /**
     * Example: for "Song" the result is one of the five title sentences with 《Song》 inside.
     */
    public static String buildShareText(String content) {
        String text = String.format(getShareTemplate(1), content);
        return text;
    }

    /**
     * Same as buildShareText, but picks from the four share templates.
     */
    public static String buildShareDesc(String content) {
        String content1 = String.format(getShareTemplate(2), content);
        return content1;
    }

    /**
     * The sex code is turned into a word by KeywordUtils before formatting.
     */
    public static String buildInviteText(int userSex) {
        Random random = new Random();
        String template = inviteTemplates[random.nextInt(inviteTemplates.length)];
        template = String.format(template, KeywordUtils.getSexName(userSex));
        return template;
    }
    
    public static String randomChorusText() {
        Random random = new Random();
        String template = chorusTemplates[random.nextInt(chorusTemplates.length)];
        return template;
    }
    /**
     * A null or empty name becomes an empty string, so the formatted text never contains the word
     * null.
     */
    public static String buildInviteeText(String name) {
        Random random = new Random();
        String nick = "";
        if(!TextUtils.isEmpty(name))
            nick = name;
        String template = thanksTemplates[random.nextInt(thanksTemplates.length)];
        template = String.format(template, nick);

        return template;
    }

    /**
     * Text choice, traced: with no inviter, the current user's own work gets a title text and
     * anyone else's work gets a share text. With an inviter of non-zero id: if the current user is
     * the inviter, the invite text uses the performer's sex (0 without a performer). If the
     * current user is the performer, the thanks text uses the inviter's nickname. Otherwise the
     * text is a chorus line. A null performer gives player id 0 and a null nickname and image URL.
     */
    public static ShareModel fromOpusInfo(OpusBaseInfo opus) {
        int userId = UserSession.getPlayerId();
        int playerId = 0;
        String content = null;
        PlayerBase player = opus.getPlayer();
        if(player != null)
            playerId = player.getPlayerId();

        if(playerId == userId) {
            content = buildShareText(opus.getOpusName());
        } else {
            content = buildShareDesc(opus.getOpusName());
        }
        PlayerBase invitePlayer = opus.getInviterPlayer();
        if(invitePlayer != null && invitePlayer.getPlayerId() != 0) {
            if(userId == invitePlayer.getPlayerId()) {//当前用户是邀请者
                content = buildInviteText(player != null ? player.getSex() : 0);
            } else {
                if(playerId == userId) {//当前用户的作品
                    content = buildInviteeText(invitePlayer.getNickname());
                } else {
                    content = randomChorusText();
                }
            }
        }

        ShareModel model = new ShareModel();
        model.setTitle(opus.getOpusName());
        model.setUserNickName(player != null ? player.getNickname() : null);
        model.setContent(content);
        model.setBitmapUrl(player != null ? ImageUrlUtils.getImageUrl(player.getHeadImg()) : null);
        model.setOpusId(opus.getOpusId());
        model.setSongId(opus.getSongId());
        model.setOpusName(opus.getOpusName());
        model.setOpusHash(opus.getOpusHash());
        return model;
    }

    /**
     * The same model from the work page's server message (019's playing-a-work page); the webpage
     * URL is left to the caller.
     */
    public static ShareModel fromOpusInfo(Opus.OpusBaseInfo opus) {
        ShareModel model = new ShareModel();
        model.setTitle(opus.getOpusName());
        model.setUserNickName(opus.getPlayer().getNickname());
        model.setContent(buildShareText(opus.getOpusName()));
        model.setBitmapUrl(ImageUrlUtils.getImageUrl(opus.getPlayer().getHeadImg()));
        model.setOpusId(opus.getOpusId());
        model.setSongId(opus.getSongId());
        model.setOpusName(opus.getOpusName());
        model.setOpusHash(opus.getOpusHash());
        return model;
    }
}
