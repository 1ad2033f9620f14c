// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
package com.dropbox.core.v2.users;

import com.dropbox.core.DbxException;

public class DbxUserUsersRequests {
    private final String accessToken;

    public DbxUserUsersRequests(String accessToken) {
        this.accessToken = accessToken;
    }

    public FullAccount getCurrentAccount() throws DbxException {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new DbxException("invalid_access_token");
        }
        return FullAccount.LOCAL;
    }
}
