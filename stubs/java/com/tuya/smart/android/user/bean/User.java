package com.tuya.smart.android.user.bean;

// Stand-in for the Tuya home SDK: the signed-in account.
public class User {
    private final String nickName;
    private final String headPic;

    public User(String nickName, String headPic) {
        this.nickName = nickName;
        this.headPic = headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }
}
