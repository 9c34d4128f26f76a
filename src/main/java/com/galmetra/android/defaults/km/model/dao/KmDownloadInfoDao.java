/*
 * Reads and writes download records in the local km_download_info table through the MDL singleton.
 * Records are found by knowledge id, by file URL or by the logged-in user's id from
 * ApplicationContext. The two list queries filter by the current user_id. The lookups by knowledge
 * id or URL and both state updates match rows of every user. Deleting a record may also remove the
 * downloaded file from disk. DownloadState values are stored as their toString text.
 */
package com.galmetra.android.defaults.km.model.dao;

import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.km.model.domain.KmDownloadInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.io.File;
import java.util.List;

/**
 * <p>下载信息Dao<p>
 *
 */
public class KmDownloadInfoDao {

    /**
     * 获取当前登录用户的所有下载记录
     *
     * @return List<KmDownloadInfo> 下载列表
     */
    public List<KmDownloadInfo> getUserKnowledgeDownloadingList() {
        // The user id is read at call time, so the result follows the current login. Rows in every
        // download_state are returned, not only finished ones.
        String sql = "select * from km_download_info where  user_id = ?";
        String[] bindArgs = {ApplicationContext.getUserId()};
        List<KmDownloadInfo> infos = MDL.getMDL().getEntities(sql, bindArgs,KmDownloadInfo.class);
        return infos;
    }

    /**
     * 插入下载信息
     *
     * @param download kmdownloadinfo
     */
    public void insertKmDownloadInfo(KmDownloadInfo download) {
        MDL.getMDL().insert(download);

    }

    /**
     * 根据文件地址，获取下载信息
     *
     * @param fileUrl 文件地址
     * @return kmdownloadinfo
     */
    public KmDownloadInfo getKmDownloadInfo(String fileUrl) {
        String sql = "select * from km_download_info where file_url = ?";
        String[] bindArgs = {fileUrl};
        // file_url is matched without a user filter, and getEntitie yields a single entity for the
        // match.
        KmDownloadInfo info = MDL.getMDL().getEntitie(sql, bindArgs,KmDownloadInfo.class);

        return info;
    }

    /**
     * 保存下载进度，并将下载状态置为取消
     *
     * @param download kmdownloadinfo
     */
    public void updateDownloadCancel(KmDownloadInfo download) {
        // Matches by knowledge_id only, so each user's row for that knowledge gets the same sizes
        // and the CANCEL state.
        String sql = "update km_download_info set file_download_size = ?, file_size = ?, download_state = ? where knowledge_id = ?";
        Object[] bindArgs = {download.getFileDownloadSize(), download.getFileSize(),
                DownloadState.CANCEL.toString(), download.getKnowledgeId()};
        MDL.getMDL().execSql(sql, bindArgs);
    }

    /**
     * 删除下载信息
     *
     * @param download kmdownloadinfo
     */
    public void deleteKmDownloadInfo(KmDownloadInfo download) {
        // The file is deleted only when exactly one record has this knowledge id and it belongs to
        // download's user. If another user's record also exists, the list size is 2, so the file
        // is kept and only this row is removed.
        String sqlCheck = "select * from km_download_info where knowledge_id = ?";
        List<KmDownloadInfo> list = MDL.getMDL().getEntities(sqlCheck, new String[]{download.getKnowledgeId()},KmDownloadInfo.class);
        if (list.size() == 1 && list.get(0).getUserId().equals(download.getUserId())) {
            File file = new File(download.getFileLocalPath());
            if (file.exists()) {
                file.delete();
            }
        }
        // The row is deleted whether or not a file was removed, and the result of file.delete() is
        // ignored.
        MDL.getMDL().delete(download);
    }

    /**
     * 根据知识点id更新下载状态
     *
     * @param knowledgeId       知识点id
     * @param state downloadstate
     */
    public void updateDownloadState(String knowledgeId, DownloadState state) {

        String sql = "update km_download_info set download_state = ? where knowledge_id = ?";
        // The state is stored by toString, the same form updateDownloadCancel writes for CANCEL.
        // The update matches rows for every user with this knowledge id.
        String[] bindArgs = {state.toString(), knowledgeId};
        MDL.getMDL().execSql(sql, bindArgs);
    }

    /**
     * 根据下载信息更新下载状态和进度
     *
     * @param downloadInfo kmDownloadinfo
     */
    public void updateDownloadInfo(KmDownloadInfo downloadInfo) {
        // Hands the whole entity to MDL.update, rather than setting chosen columns as the SQL
        // updates above do.
        MDL.getMDL().update(downloadInfo);
    }

    /**
     * 根据关键字获取当前登录用户的下载记录
     *
     * @param keyWord 关键字
     * @return List<KmDownloadInfo> 下载列表
     */
    public List<KmDownloadInfo> getUserDownloadInfoByKeyWord(String keyWord) {
        String sql = "select * from km_download_info where "
                + "user_id = ? and knowledge_name like ?";
        // Wraps the keyword for a substring match: "report" becomes "%report%", which matches any
        // knowledge_name of the current user that contains it.
        String[] bindArgs = {ApplicationContext.getUserId(), "%" + keyWord + "%"};

        List<KmDownloadInfo> infos = MDL.getMDL().getEntities(sql, bindArgs,KmDownloadInfo.class);
        return infos;
    }

    /**
     * 根据知识点id查看是否已下载
     *
     * @param knowledgeId 知识点id
     * @return true false
     */
    public boolean isDownloaded(String knowledgeId) {
        String sql = "select * from km_download_info where  user_id = ? and knowledge_id = ? ";
        String[] bindArgs = {ApplicationContext.getUserId(), knowledgeId};
        KmDownloadInfo info = MDL.getMDL().getEntitie(sql, bindArgs,KmDownloadInfo.class);
        // Any row for this user counts, whatever its download_state, so a cancelled or unfinished
        // download also returns true.
        return info != null;
    }

    /**
     * 根据知识点id获取下载信息
     *
     * @param knowledgeId 知识点id
     * @return kmdownloadinfo
     */
    public KmDownloadInfo getDownloadedFile(String knowledgeId) {
        // There is no user filter, so this can return another user's record for the same
        // knowledge.
        String sql = "select * from km_download_info where knowledge_id = ? ";
        String[] bindArgs = {knowledgeId};
        KmDownloadInfo info = MDL.getMDL().getEntitie(sql, bindArgs,KmDownloadInfo.class);
        return info;
    }
}
