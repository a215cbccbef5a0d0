/*
 * Fetches the current user's account figures with a single command 1106 sent to the URL from
 * ApiUrls, and returns them as an AccountInfo. fetchAccountInfo records the id in sentCommands,
 * sends the packet with an AccountResponseParser, and then passes a fresh AccountInfo to the
 * parser's getResponseData. Unlike the paging tasks beside it, this one declares no checked
 * exception. An exception from sendRequest is printed and the result is still returned. The parser
 * copies credit, game money, the sign state, draw count, flower count and sex from the reply's
 * "data" object.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountInfoTask extends BaseRequest {
    private ArrayList<Integer> sentCommands;

    public UserAccountInfoTask() {
        sentCommands = new ArrayList<Integer>();
    }

    /**
     * Callers must check the result's ok flag, because a send failure is printed here and never
     * rethrown.
     */
    public AccountInfo fetchAccountInfo() {
        ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> hash = new Hashtable<String, Object>();
        int _cmd = 1106;
        hash.put("i", _cmd);
        cmdList.add(hash);
        sentCommands.add(_cmd);

        AccountRequestPacket packet = new AccountRequestPacket();
        AccountResponseParser parser = new AccountResponseParser();

        AccountInfo result = new AccountInfo();

        packet.setCmdList(cmdList);
        try {
            sendRequest(packet, parser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        parser.getResponseData(result);

        return result;
    }

    private class AccountRequestPacket extends BatchRequest {

        @Override
        public String getUrl() {
            return ApiUrls.getRequestUrl();
        }

    }

    private class AccountResponseParser extends BaseResponseHandler<AccountInfo> {

        @Override
        protected void parseResponse(AccountInfo obj, String response) {
            try {
                JSONArray responseArr = new JSONArray(response);
                int len = responseArr.length();
                JSONObject thisObj;
                int cmd;
                // No more entries are read than commands recorded, so a new task reads only entry
                // 0.
                for (int i = 0; i < len && i < sentCommands.size(); i++) {
                    thisObj = responseArr.getJSONObject(i);
                    JSONObject res = thisObj.getJSONObject("res");
                    cmd = thisObj.getInt("i");
                    int code = res.getInt("code");

                    // Needs both code 1 and a non-null data; otherwise the entry leaves every
                    // field and the ok flag untouched.
                    if (code == 1 && !res.isNull("data")) {
                        if (cmd == 1106) {
                            JSONObject data = res.getJSONObject("data");
                            if (data != null) {
                                // optInt yields 0 for a missing or non-numeric key, so absent
                                // fields become 0 instead of raising JSONException.
                                obj.setCredit(data.optInt("credit"));
                                obj.setGameMoney(data.optInt("gamemoney"));
                                // Both 1 and 2 count as signed; 0, a missing key or any other
                                // value gives false.
                                obj.setSigned(data.optInt("signed") == 1 || data.optInt("signed") == 2);
                                obj.setDrawNum(data.optInt("drawnum"));
                                obj.setFlowerNum(data.optInt("flower_num"));
                                obj.setSex(data.optInt("sex"));
                            }
                        }
                        obj.setOk(true);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Holder filled by the parser. Its numeric fields keep Java's default of 0 and signed stays
     * false until a code-1 reply with data sets them.
     */
    public static class AccountInfo extends ResultInfo {
        private int gameMoney;
        private int credit;
        private boolean signed;
        private int drawNum;
        private int flowerNum;
        private int sex;

        public int getFlowerNum() {
            return flowerNum;
        }

        public void setFlowerNum(int flowerNum) {
            this.flowerNum = flowerNum;
        }

        public int getDrawNum() {
            return drawNum;
        }

        public void setDrawNum(int drawNum) {
            this.drawNum = drawNum;
        }

        public int getCredit() {
            return credit;
        }

        public void setCredit(int scoreNum) {
            this.credit = scoreNum;
        }

        public int getGameMoney() {
            return gameMoney;
        }

        public void setGameMoney(int youbiNum) {
            this.gameMoney = youbiNum;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
