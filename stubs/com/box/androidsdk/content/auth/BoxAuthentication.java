// Stand-in for the Box Android content SDK, which is not served here and whose service cannot be had.
// What a session tells about sign-in; see BoxSession.
package com.box.androidsdk.content.auth;

import com.box.androidsdk.content.models.BoxUser;

public class BoxAuthentication {

    public interface AuthListener {
        void onRefreshed(BoxAuthenticationInfo info);

        void onAuthCreated(BoxAuthenticationInfo info);

        void onAuthFailure(BoxAuthenticationInfo info, Exception ex);

        void onLoggedOut(BoxAuthenticationInfo info, Exception ex);
    }

    public static class BoxAuthenticationInfo {
        private final BoxUser user;

        public BoxAuthenticationInfo(BoxUser user) {
            this.user = user;
        }

        /** The signed-in user, or null when signed out. */
        public BoxUser getUser() {
            return user;
        }
    }
}
