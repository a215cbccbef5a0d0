package com.zaltatro.ktv.android.record.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.helper.ScoreHelper.ScoreLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScoreHelperTest {

    @After
    public void clearRanks() {
        ScoreHelper.setScoreRankMap(null);
    }

    @Test
    public void levelsFollowTheThresholdsAServerRankOrARankLabelGives() {
        assertEquals(ScoreLevel.SSS, ScoreHelper.getScoreLevel(95f));
        assertEquals(ScoreLevel.SS, ScoreHelper.getScoreLevel(92f));
        assertEquals(ScoreLevel.S, ScoreHelper.getScoreLevel(80f));
        assertEquals(ScoreLevel.A, ScoreHelper.getScoreLevel(79.9f));
        assertEquals(ScoreLevel.B, ScoreHelper.getScoreLevel(50f));
        assertEquals(ScoreLevel.C, ScoreHelper.getScoreLevel(49.9f));
        assertEquals(ScoreLevel.A, ScoreHelper.getScoreLevelByRank(99f, "A"));

        Map<String, Float> ranks = new HashMap<String, Float>();
        ranks.put("S", 60f);
        ScoreHelper.setScoreRankMap(ranks);
        assertEquals("S", ScoreHelper.getScoreLevelKey(60f));
        assertEquals("SS", ScoreHelper.getScoreLevelKey(92f));
        assertEquals(R.drawable.ktv_scorelevel_s, ScoreHelper.getScoreLevelRes(60f));
    }

    @Test
    public void onlyAPassingScoreGetsShareTextAndThePercentIsRounded() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", ScoreHelper.getScoreCopyText(context, 79.9f, "晴天"));
        String text = ScoreHelper.getScoreCopyText(context, 80f, "晴天");
        assertTrue(text, text.contains("晴天") && text.contains("S"));
        assertEquals("85%", ScoreHelper.formatScorePercent(85.26f));
    }

    @Test
    public void withoutTheNativeCodecTheScoreStaysPlainAndCannotBeRead() {
        assertEquals("85.3_12.0_SS", ScoreHelper.encryptScoreInfo(85.3f, 12f, "SS"));
        String[] rank = new String[1];
        assertArrayEquals(new float[] {0f, 0f}, ScoreHelper.parseScoreInfo("85.3_12.0_SS", rank), 0f);
        assertEquals(null, rank[0]);
    }

    @Test
    public void aRecordingsScoresSurviveTheirJson() {
        SongScoreCollectEntity scores = new SongScoreCollectEntity();
        scores.setAverageScore(88.5f);
        scores.setScoreCount(12);
        SongScoreCollectEntity back = ScoreHelper.fromScoreJson(ScoreHelper.toScoreJson(scores));
        assertEquals(88.5f, back.getAverageScore(), 0f);
        assertEquals(12, back.getScoreCount());
        assertArrayEquals(new int[] {60, 69}, ScoreHelper.splitPitch(0x00453C00));
    }
}
