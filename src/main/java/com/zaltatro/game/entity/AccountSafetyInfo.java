package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The safety of the signed-in account as the server reports it (r=UserSecurity): the safety
 * score, the bound e-mail and mobile, the security question and whether an id card and a pay
 * password are set (1) or not (0).
 */
public class AccountSafetyInfo implements Parcelable {

    private int safetyScore;
    private String securityEmail;
    private String loginMobile;
    private int questionId;
    private int isSetIdCard;
    private int isSetPayPwd;

    public AccountSafetyInfo() {
    }

    public int getSafetyScore() {
        return safetyScore;
    }

    public void setSafetyScore(int safetyScore) {
        this.safetyScore = safetyScore;
    }

    public String getBindEmail() {
        return securityEmail;
    }

    public void setSecurityEmail(String securityEmail) {
        this.securityEmail = securityEmail;
    }

    public String getBindPhone() {
        return loginMobile;
    }

    public String getPhoneNum() {
        return loginMobile;
    }

    public void setLoginMobile(String loginMobile) {
        this.loginMobile = loginMobile;
    }

    /** The bound mobile and e-mail, under the names the function page checks them by. */
    public String getAccountName() {
        return loginMobile;
    }

    public String getAccountPassword() {
        return securityEmail;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setIdCardSet(int isSetIdCard) {
        this.isSetIdCard = isSetIdCard;
    }

    public void setIsSetIdCard(int isSetIdCard) {
        this.isSetIdCard = isSetIdCard;
    }

    public void setPayPasswordSet(int isSetPayPwd) {
        this.isSetPayPwd = isSetPayPwd;
    }

    public void setIsSetPayPwd(int isSetPayPwd) {
        this.isSetPayPwd = isSetPayPwd;
    }

    public boolean isPayPasswordSet() {
        return isSetPayPwd == 1;
    }

    public boolean isPayPwdSet() {
        return isSetPayPwd == 1;
    }

    public boolean hasPayPassword() {
        return isSetPayPwd == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(safetyScore);
        dest.writeString(securityEmail);
        dest.writeString(loginMobile);
        dest.writeInt(questionId);
        dest.writeInt(isSetIdCard);
        dest.writeInt(isSetPayPwd);
    }

    public static final Parcelable.Creator<AccountSafetyInfo> CREATOR = new Parcelable.Creator<AccountSafetyInfo>() {
        @Override
        public AccountSafetyInfo createFromParcel(Parcel source) {
            AccountSafetyInfo info = new AccountSafetyInfo();
            info.safetyScore = source.readInt();
            info.securityEmail = source.readString();
            info.loginMobile = source.readString();
            info.questionId = source.readInt();
            info.isSetIdCard = source.readInt();
            info.isSetPayPwd = source.readInt();
            return info;
        }

        @Override
        public AccountSafetyInfo[] newArray(int size) {
            return new AccountSafetyInfo[size];
        }
    };
}
