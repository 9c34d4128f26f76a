/*
 * Reads and updates sco download rows in els_sco_download, by sco id or by course id plus download
 * state. The state is passed as a plain string, so callers choose the stored representation.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.mdl.core.MDL;

import java.util.List;

/**
 * 课程下资源下载信息dao处理类
 */
public class ElsMobileScoDownloadDao {

    /**
     * 根据scoId 获取下载资源信息
     * @param scoId 资源id
     * @return
     */
    public ElsScoDownload getUserElsScoDownloadByScoId(String scoId){
        String sql = "select * from els_sco_download where sco_id = ?";
        ElsScoDownload result = MDL.getMDL().getEntitie(sql, new String[]{scoId}, ElsScoDownload.class);
        return result;
    }

    /**
     * 根据scoId 修改用户下载信息
     * @param downloadState 下载状态
     * @param scoId 课程下资源id
     */
    public void updateElsScoDownloadDownloadState(String downloadState, String scoId) {
        // Updates every row with this sco id. The bind order is state first, then sco id, matching
        // the placeholders.
        String sql = "UPDATE els_sco_download SET download_state = ? WHERE  sco_id = ?";
        String[] bindArgs = {downloadState, scoId};
        MDL.getMDL().execSql(sql, bindArgs);
    }

    /**
     * 根据courseId 以及 downloadState 获取当前的下载任务
     * @param courseId 课程id
     * @return
     */
    public List<ElsScoDownload> getElsScoDownloadsByCourseId(String courseId, String downloadState){
        // Both filters must match, so a course whose rows are all in other states returns an empty
        // list.
        String sql = "select * from els_sco_download where course_id = ? and download_state = ? ";
        return  MDL.getMDL().getEntities(sql, new String[]{courseId, downloadState}, ElsScoDownload.class);
    }

}
