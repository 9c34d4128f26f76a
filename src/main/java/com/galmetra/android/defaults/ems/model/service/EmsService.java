/*
 * Declares the exam module's service operations: submitting a batch of papers, loading an exam,
 * its papers or a user exam's last paper, syncing exams after a given time, and fetching a user
 * rank and a confirmation code. It only declares signatures, so every behaviour comes from
 * implementations.
 */
package com.galmetra.android.defaults.ems.model.service;

import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsExamSubmitResult;
import com.galmetra.android.defaults.ems.model.domian.EmsPaper;
import com.galmetra.android.defaults.ems.model.domian.OpenSyncResult;

import java.util.List;

/**
 * 
 * 考试模块 Service层
 * 
 *
 */
public interface EmsService {

  /**
   * Takes a list of papers and returns a list of submit results.
   */
  List<EmsExamSubmitResult> batchSubmit(List<EmsPaper> examPapers);

  EmsExam loadExam(String examId, Long jobBeginTime);

  EmsPaper getLastPaper(String userExamId);

  List<EmsPaper> loadPapers(String examId);

  OpenSyncResult loadExamsAfter(Long learnBeginTime);

  Integer getEmsUserRank(String userRankId);

  String getConfirmCode(String userId, Integer type);

}
