/*
 * Wraps the exam service obtained from ServiceManager for syncing exams, downloading papers and
 * submitting answers, and stores what it downloads through EmsDao. Each method catches service
 * errors, logs them, and reports failure through its return value instead of throwing. The failure
 * value is a boolean, an error-code string paired with the paper, or a synthetic "error" result.
 */
package com.galmetra.android.defaults.ems.ctrl;

import android.util.Pair;

import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsExamSubmitResult;
import com.galmetra.android.defaults.ems.model.domian.EmsPaper;
import com.galmetra.android.defaults.ems.model.domian.OpenSyncResult;
import com.galmetra.android.defaults.ems.model.service.EmsService;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;

import java.util.ArrayList;
import java.util.List;

public class EmsOnlineCtrl{
	
	
	EmsDao emsDao = new EmsDao();
	
	public boolean syncExams(){
		// The result stays true when the server returns null or an empty list, and in that case
		// the stored exams are left untouched.
		boolean result = true;
		OpenSyncResult emsResult;
		try {
			EmsService emsService = ServiceManager.getService(EmsService.class);
			emsResult = emsService.loadExamsAfter((long) 1000000000000.0);
		} catch (Exception e) {
			LoggerUtils.error("执行接口loadExamsAfter出错：", e);
			return false;
		}
		if(emsResult!=null && !ListUtil.isEmptyList(emsResult.getResults())){
			// Stored exams are cleared and replaced as a whole; the sync counts as successful only
			// if both the delete and the save succeed.
			boolean deleteRes = emsDao.deleteExams();
			boolean saveRes = false;
			saveRes = emsDao.saveOrReplaceExams(emsResult.getResults());
			if(deleteRes && saveRes){
				result = true;
			}else{
				result = false;
			}
		}
		return result;
	}
	

	public Pair<String,EmsPaper> loadPaper(EmsExam exam){
		// An empty string means no error. An SdkException supplies its error code, other
		// exceptions leave the string empty with a null paper, and a failed save sets
		// DB_ERROR_PAPER.
		String error = "";
		String examId = exam.getExamId();
		List<EmsPaper> papers = new ArrayList<EmsPaper>();
		EmsPaper paper = null;
		try {
			EmsService emsService = ServiceManager.getService(EmsService.class);
			papers = emsService.loadPapers(examId);
		} catch (SdkException e) {
			LoggerUtils.error(examId,"获取考试id为："+examId+"的试卷出错",e);
			error = e.getErrorCode();
		}catch (Exception e) {
			LoggerUtils.error(examId,"获取考试id为："+examId+"的试卷出错",e);
		}
		
		if(!ListUtil.isEmptyList(papers)){
			//默认取第一份试卷
			paper = papers.get(0);
			boolean result = emsDao.saveOrReplacePaperAndAnswer(paper);
			if(!result){
				error = "DB_ERROR_PAPER";
			}
		}
		return new Pair<String,EmsPaper>(error, paper);
	}
	

	public Pair<String,EmsPaper> loadLastPaper(EmsExam exam){
		String error = "";
		String examId = exam.getExamId();
		EmsPaper paper = null;
		try {
			EmsService emsService = ServiceManager.getService(EmsService.class);
			paper = emsService.getLastPaper(examId);
		} catch (SdkException e) {
			LoggerUtils.error(examId,"获取答卷出错:",e);
			error = e.getErrorCode();
		}catch (Exception e) {
			LoggerUtils.error(examId,"获取答卷出错:",e);
		}
		// The save runs even when the download failed; DB_ERROR_PAPER is reported only if no
		// service error code was recorded first.
		boolean result = emsDao.saveOrReplacePaperAndAnswer(paper);
		if("".equals(error) && !result){
			error = "DB_ERROR_PAPER";
		}
		return new Pair<String,EmsPaper>(error, paper);
	}
	

	public List<EmsExamSubmitResult> submitPapers(List<EmsPaper> papers){
		List<EmsExamSubmitResult> results = new ArrayList<EmsExamSubmitResult>();
		try {
			EmsService emsService = ServiceManager.getService(EmsService.class);
			results = emsService.batchSubmit(papers);
		} catch (Exception e) {
			LoggerUtils.error("执行考试接口batchSubmit出错：", e);
			// On failure a single result with code "error" is built for the first paper's result
			// id, so the caller's id check on the first paper still matches it.
			EmsExamSubmitResult result = new EmsExamSubmitResult();
			result.setExamResultId(papers.get(0).getExamResultId());
			result.setResultCode("error");
			results.add(result);
		}
		return results;
	}
}
