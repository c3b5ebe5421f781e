/*
 * Built by LoginRegisterActivity from the extras it was started with; either field is null when
 * sign-in was opened without them.
 */
package com.obnelor.events;

/**
 * Posted after sign-in. actionAfterLogin and sourcePage say what the user was doing, so the page
 * that sent the user to sign in can carry on.
 */
public class LoginEvent extends BaseEvent {
    public String actionAfterLogin;
    public String sourcePage;

    public LoginEvent(String actionAfterLogin, String sourcePage) {
        this.actionAfterLogin = actionAfterLogin;
        this.sourcePage = sourcePage;
    }
}
