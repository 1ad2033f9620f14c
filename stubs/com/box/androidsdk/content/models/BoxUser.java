// Stand-in for the Box Android content SDK, which is not served here and whose service cannot be had.
// The signed-in Box user.
package com.box.androidsdk.content.models;

public class BoxUser {
    private final String login;

    BoxUser(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }
}
