/*
 * DataRequest.parse fills the server fields, each null when the reply lacks it. toString shows
 * only the id and name and leaves out password and token.
 */
package com.dorrevik.to;

/**
 * A reply that carries an account. loginName and remember are set on the device, not by the
 * server.
 */
public class UserTO extends ResTO {
    public String userId;
    public String userName;
    public String password;
    public String nickName;
    public String token;
    public String question;
    public String phone;
    public String loginName;
    public boolean remember;

    @Override
    public String toString() {
        return "UserTO{userId=" + userId + ", userName=" + userName + "}";
    }
}
