// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
// The one local stand-in account every token signs in to.
package com.dropbox.core.v2.users;

public class FullAccount {
    public static final FullAccount LOCAL = new FullAccount("dbid:standin", "standin@localhost");

    private final String accountId;
    private final String email;

    FullAccount(String accountId, String email) {
        this.accountId = accountId;
        this.email = email;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getEmail() {
        return email;
    }
}
