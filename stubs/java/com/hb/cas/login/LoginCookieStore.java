// Replacement for the CAS single sign-on client com.hb.cas (outside code that can't be had): keeps
// the cookies of the last login, written from its callers (CasClient, the base activities).
package com.hb.cas.login;

import com.hb.cas.net.model.LoginCookieModel;

public class LoginCookieStore {
    private static volatile LoginCookieModel loginCookieModel;

    public static LoginCookieModel getLoginCookieModel() {
        return loginCookieModel;
    }

    public static void setLoginCookieModel(LoginCookieModel model) {
        loginCookieModel = model;
    }
}
