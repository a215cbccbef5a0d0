package com.zaltatro.dto.sing.match;

/**
 * The contest's rest period and result time, as the server sends them and as
 * MatchTimeConfigLoader keeps them in the settings.
 */
public class MatchTimeConfigure {
    private String restStart;
    private String restEnd;
    private String resultTime;

    public String getRestStart() {
        return restStart;
    }

    public void setRestStart(String restStart) {
        this.restStart = restStart;
    }

    public String getRestEnd() {
        return restEnd;
    }

    public void setRestEnd(String restEnd) {
        this.restEnd = restEnd;
    }

    public String getResultTime() {
        return resultTime;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }
}
