/*
 * Part of the open-platform server stand-in: the file service (WbFileService) - where uploads go.
 */
package standin.service;

import standin.Call;

public class WbFileServiceHandler {

    /** getImgUploadUrl(compress): the stand-in's upload context */
    public Object getImgUploadUrl(Call c) {
        c.user();
        return c.db.url + "/file";
    }
}
