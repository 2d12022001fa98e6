package com.lorlarix.xiaomei.entity;

/**
 * The signed-in user (or a team member). level 1 is a basic member; id is also the invite code.
 * Setters are for fastjson, which reads the cached copy back.
 */
public class UserInfo {
    private int id;
    private int level;
    private String nickname;
    private String username;
    private String avatar;
    private String mopenid;
    private SysLevel sysLevel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMopenid() {
        return mopenid;
    }

    public void setMopenid(String mopenid) {
        this.mopenid = mopenid;
    }

    public SysLevel getSysLevel() {
        return sysLevel;
    }

    public void setSysLevel(SysLevel sysLevel) {
        this.sysLevel = sysLevel;
    }
}
