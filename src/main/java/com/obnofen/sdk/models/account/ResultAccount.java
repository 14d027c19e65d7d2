/*
 * Mutable holder for an account result: uid, user name, token, sid, an extension string, and two
 * flags for real-name status and adulthood. Each value is read and written through its own getter
 * and setter with no checks, and toString prints all of them.
 */
package com.obnofen.sdk.models.account;

public class ResultAccount {
    private String uid;
    private String userName;
    private boolean isTrueName;
    private boolean isAdult;
    private String token;
    private String sid;
    private String extension;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isTrueName() {
        return isTrueName;
    }

    /**
     * Writes the isTrueName field that isTrueName() reads; the field keeps Java's false default
     * until this is called.
     */
    public void setTrueName(boolean trueName) {
        isTrueName = trueName;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Prints every field with string ones in single quotes, so a null shows as 'null' rather than
     * failing.
     */
    @Override
    public String toString() {
        return "ResultAccount{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", isTrueName=" + isTrueName +
                ", isAdult=" + isAdult +
                ", token='" + token + '\'' +
                ", sid='" + sid + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
