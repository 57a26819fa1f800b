// Stand-in for the platform launcher's provider SDK (not served by any registry): the signed-in user.
package com.xuehai.provider.core.dto;

public class CPVDUser {
    private long userId;
    private String username = "";
    private int schoolId;
    private String schoolName = "";
    /** 1: signed in. */
    private int loginStatus;
    private int userType;
    /** 1 release, 2 test, 3 develop, 4 staging. */
    private int environment;

    public long getUserId() { return userId; }
    public String getUsername() { return username; }
    public int getSchoolId() { return schoolId; }
    public String getSchoolName() { return schoolName; }
    public int getLoginStatus() { return loginStatus; }
    public int getUserType() { return userType; }
    public int getEnvironment() { return environment; }
}
