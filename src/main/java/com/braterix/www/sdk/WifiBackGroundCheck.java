package com.braterix.www.sdk;

import android.content.Context;

import com.braterix.www.sdk.examination.CheckDNSSafeTask;
import com.braterix.www.sdk.examination.CheckWifiAuthenticity;
import com.braterix.www.sdk.examination.CheckWifiListening;
import com.braterix.www.sdk.examination.CheckWifiPhishing;
import com.braterix.www.sdk.examination.CheckWifiSecurity;
import com.braterix.www.sdk.examination.IsInternetAvailableTask;
import com.braterix.www.sdk.examination.WifiExaminationTask;

import java.util.ArrayList;

public class WifiBackGroundCheck {
	private int m_ScanCount = 0;
	private int m_dangerouCount = 0;
	private int m_warningCount = 0;
	private int m_unknowCount = 0;
	private int m_TotalCount = 0;
	private int m_statu = 0;
	private CheckWifiSecurity securityTask;

	private IDoAction m_doaction = null;
	public interface IDoAction {
		void doScanResult(int status, int dangerouCount, int warningCount,
						  int unknowCount, int totalCount);

		void onExamAdded(WifiExaminationTask theExamTask);
	}

	public void setDoAction(IDoAction _action) {
		m_doaction = _action;
	}

	private ArrayList<WifiExaminationTask> ExamList;
	private Context context;

	public WifiBackGroundCheck(Context _context) {
		context = _context;
		ExamList = new ArrayList<WifiExaminationTask>();
		StartCheck();
	}

	public void StartCheck() {
		addCheckInternetExam();
	}

	public void clearAllExam() {
		m_ScanCount = 0;
		m_dangerouCount = 0;
		m_warningCount = 0;
		m_TotalCount = 0;
		m_statu = 0;
		ExamList.clear();
	}

	private void addCheckInternetExam() {
		final IsInternetAvailableTask exam = new IsInternetAvailableTask(context);
		if (addExamTask(exam) != null) {
			addInternetExams();
			exam.setOnResultInterface(new WifiExaminationTask.OnResultInterface() {

				@Override
				public void OnResult(int result) {
					m_ScanCount++;
					executeExam(m_ScanCount);
					m_statu = exam.get_network();
					CheckScanStatus();
				}
			});
			exam.execute();
		}

	}

	private void addExam(final WifiExaminationTask ExamTask) {
		if (addExamTask(ExamTask) != null) {
			ExamTask.setOnResultInterface(new WifiExaminationTask.OnResultInterface() {

				@Override
				public void OnResult(int result) {
					m_ScanCount++;
					executeExam(m_ScanCount);
					if (result == WifiExaminationTask.RESULT_UNSAFE)
						m_dangerouCount++;
					if (result == WifiExaminationTask.RESULT_WARNING)
						m_warningCount++;
					CheckScanStatus();
				}
			});
		}
	}

	private WifiExaminationTask addExamTask(WifiExaminationTask ExamTask) {
		for (WifiExaminationTask theExamTask : ExamList) {
			if (theExamTask.getClass().getName()
					.equals(ExamTask.getClass().getName())) {
				ExamTask = null;
				break;
			}
		}
		if (ExamTask != null) {
			ExamList.add(ExamTask);
		}
		return ExamTask;
	}

	void CheckScanStatus() {
		int Examcount = ExamList.size();
		m_TotalCount = Examcount;
		if (m_ScanCount == Examcount) {
			if (m_doaction != null)
				m_doaction.doScanResult(m_statu, m_dangerouCount, m_warningCount,
						m_unknowCount, m_TotalCount);
		}

	}


	public CheckWifiSecurity getWifiSecurityExamTask() {
		return securityTask;
	}

	private void addInternetExams() {

		addExam(new CheckWifiListening(context));
		addExam(new CheckWifiAuthenticity(context));

		addExam(new CheckDNSSafeTask(context));
		addExam(new CheckWifiPhishing(context));
		securityTask = new CheckWifiSecurity(context);
		addExam(securityTask);
	}

	private void executeExam(int idx) {
		if (idx < ExamList.size()) {
			WifiExaminationTask task = ExamList.get(idx);
			task.execute();
		}
	}
}
