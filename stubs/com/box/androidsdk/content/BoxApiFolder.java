// Stand-in for the Box Android content SDK, which is not served here and whose service cannot be had.
// Folder requests on the local Box folder (see LocalBox).
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoxApiFolder {
    /**
     * The session is ignored in this stub, unlike the Box SDK, which uses it to authorize each
     * request.
     */
    public BoxApiFolder(BoxSession session) {
    }

    public GetFolderItems getItemsRequest(String id) {
        return new GetFolderItems(id);
    }

    public CreateFolder getCreateRequest(String parentId, String name) {
        return new CreateFolder(parentId, name);
    }

    public static class GetFolderItems {
        private final String id;

        GetFolderItems(String id) {
            this.id = id;
        }

        /** The folder's items, by name. */
        public BoxIteratorItems send() throws BoxException {
            File[] files = LocalBox.folder(id).listFiles();
            Arrays.sort(files);
            List<BoxItem> items = new ArrayList<>();
            for (File file : files) {
                items.add(LocalBox.item(file));
            }
            return new BoxIteratorItems(items);
        }
    }

    public static class CreateFolder {
        private final String parentId;
        private final String name;

        CreateFolder(String parentId, String name) {
            this.parentId = parentId;
            this.name = name;
        }

        public BoxFolder send() throws BoxException {
            File folder = new File(LocalBox.folder(parentId), name);
            if (folder.exists()) {
                throw new BoxException("item_name_in_use: '" + name + "'");
            }
            if (!folder.mkdir()) {
                throw new BoxException("Could not create folder '" + name + "'");
            }
            return (BoxFolder) LocalBox.item(folder);
        }
    }
}
