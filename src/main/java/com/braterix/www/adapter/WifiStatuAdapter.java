/*
 * Runs a series of Wi-Fi examination tasks one at a time and shows each one as a row with either a
 * spinner or a result icon. The constructor queues an IsInternetAvailableTask, and that step also
 * queues five further checks. Each task's result callback counts the result, starts the next
 * PENDING task through runNextTask and redraws the list. The network state read from the internet
 * task, m_statu, decides which icons the rows show. When the count of reported results reaches the
 * number of tasks, CheckScanStatus passes m_statu to the IDoAction listener, which is also told
 * when each later task starts.
 */
package com.braterix.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braterix.www.activity.R;
import com.braterix.www.sdk.examination.CheckDNSSafeTask;
import com.braterix.www.sdk.examination.CheckWifiAuthenticity;
import com.braterix.www.sdk.examination.CheckWifiListening;
import com.braterix.www.sdk.examination.CheckWifiPhishing;
import com.braterix.www.sdk.examination.CheckWifiSecurity;
import com.braterix.www.sdk.examination.IsInternetAvailableTask;
import com.braterix.www.sdk.examination.WifiExaminationTask;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class WifiStatuAdapter extends BaseAdapter {

    /**
     * Results reported so far, across both the internet task and the checks. Compared with
     * ExamList.size() to detect the end of a scan.
     */
    private int m_ScanCount = 0;
    private int m_dangerouCount = 0;
    private int m_warningCount = 0;
    private int m_unknowCount = 0;
    private int m_TotalCount = 0;

    // network state reported by IsInternetAvailableTask
    private int m_statu = 0;

    /**
     * Set by stopAllTasks so that rows still RUNNING show their icon instead of a spinner.
     */
    private boolean forceCancelled = false;

    private CheckWifiSecurity securityTask;

    public interface IDoAction {
        void doScanResult(int statu);

        void onScanStart(int pos);

        void onExamAdded(WifiExaminationTask task);
    }

    private IDoAction m_doaction = null;

    private Context context;
    private ArrayList<WifiExaminationTask> ExamList;


    public WifiStatuAdapter(Context context) {
        this.context = context;
        ExamList = new ArrayList<WifiExaminationTask>();
        startScan();
    }

    /**
     * Cancels every task that has not finished, interrupting it if it is running. The list keeps
     * its tasks, so clearAllExam is needed before startScan can queue new ones.
     */
    public void stopAllTasks() {
        forceCancelled = true;
        for (WifiExaminationTask task : ExamList) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
            this.notifyDataSetInvalidated();
        }
    }

    public int getStatus() {
        return m_statu;
    }

    public void setDoAction(IDoAction _action) {
        m_doaction = _action;
    }


    public void startScan() {
        addCheckInternetExam();
    }

    /**
     * Empties the list and resets the counters and the cancel flag. Without this, addExamTask
     * rejects every class already present and startScan adds nothing.
     */
    public void clearAllExam() {
        m_ScanCount = 0;
        m_dangerouCount = 0;
        m_warningCount = 0;
        m_TotalCount = 0;
        forceCancelled = false;
        ExamList.clear();
        this.notifyDataSetInvalidated();
    }


    private void addCheckInternetExam() {
        final IsInternetAvailableTask exam = new IsInternetAvailableTask(context);

        // A null return means an internet task is already in the list, so nothing is queued or
        // started again.
        if (addExamTask(exam) != null) {

            // The checks are queued before the internet task runs, so all rows show as pending and
            // runNextTask finds them once the internet result arrives.
            addInternetExams();
            // Read once now for the first draw, then read again in the callback after the task has
            // produced its result.
            m_statu = exam.get_network();
            exam.setOnResultInterface(new WifiExaminationTask.OnResultInterface() {

                @Override
                public void OnResult(int Result) {
                    m_ScanCount++;
                    m_statu = exam.get_network();

                    runNextTask();

                    WifiStatuAdapter.this.notifyDataSetInvalidated();
                }

            });
            exam.executePool();
        }
    }

    /**
     * Starts the first PENDING task in list order and stops there, so the tasks run one after
     * another in the order they were added: internet, listening, authenticity, DNS, phishing,
     * security.
     */
    private void runNextTask() {
        for (WifiExaminationTask task : ExamList) {
            if (task.getStatus() == AsyncTask.Status.PENDING) {
                int position = ExamList.indexOf(task);
                if (m_doaction != null)
                    m_doaction.onScanStart(position);
                task.executePool();
                return;
            }
        }
    }

    /**
     * Only a task that was accepted into the list gets a result callback; a rejected duplicate is
     * dropped and never runs.
     */
    private void addExam(final WifiExaminationTask ExamTask) {
        if (addExamTask(ExamTask) != null) {
            ExamTask.setOnResultInterface(new WifiExaminationTask.OnResultInterface() {
                @Override
                public void OnResult(int Result) {
                    m_ScanCount++;

                    if (Result == WifiExaminationTask.RESULT_UNSAFE) {
                        m_dangerouCount++;
                    }
                    if (Result == WifiExaminationTask.RESULT_WARNING) {
                        m_warningCount++;
                    }
                    runNextTask();
                    WifiStatuAdapter.this.notifyDataSetInvalidated();
                    CheckScanStatus();
                }
            });
        }
    }


    /**
     * Compares class names, so at most one task of each class can be in the list. Returns null for
     * a duplicate and the task itself once it is added.
     */
    private WifiExaminationTask addExamTask(WifiExaminationTask ExamTask) {
        for (WifiExaminationTask task : ExamList) {
            if (task.getClass().getName().equals(ExamTask.getClass().getName())) {
                return null;
            }
        }
        ExamList.add(ExamTask);
        return ExamTask;
    }


    /**
     * Only the checks' callbacks call this method, and they do so after the count has been raised.
     * With six tasks, the sixth result brings m_ScanCount to 6, which equals the list size, so
     * doScanResult fires. m_TotalCount stays 0 until the first check reports.
     */
    void CheckScanStatus() {
        int Examcount = ExamList.size();
        m_TotalCount = Examcount;
        if (m_ScanCount == Examcount) {
            if (m_doaction != null) {
                m_doaction.doScanResult(m_statu);
            }
        }
    }

    public int getDangerCount() {
        return m_dangerouCount;
    }

    public int getWarningCount() {
        return m_warningCount;
    }

    public int getTotalCount() {
        return m_TotalCount;
    }

    /**
     * Counts every task not recorded as danger or warning, including the internet task and safe
     * results. E.g. 6 tasks with 1 danger and 2 warnings gives 3.
     */
    public int getUnknowCount() {
        return m_TotalCount - m_warningCount - m_dangerouCount;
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


    @Override
    public int getCount() {
        return ExamList.size();
    }


    @Override
    public Object getItem(int position) {
        return ExamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder Holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.yiba_wifistatulist_item, null);
            Holder = new ViewHolder();
            Holder.textView = (TextView) convertView.findViewById(R.id.textView);
            Holder.textView.setTextColor(0xff484a50);
            Holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            Holder.imageview = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(Holder);
        } else {
            Holder = (ViewHolder) convertView.getTag();
        }

        // Each row shows its task's title resource and reflects that task's AsyncTask status at
        // the moment of the bind.
        int textid = ExamList.get(position).getTitleResId();
        Holder.textView.setText(textid);
        AsyncTask.Status status = ExamList.get(position).getStatus();
        switch (status) {
            case FINISHED:
                // A finished row's icon is set before the visibility switch. For m_statu 2 or 3
                // only row 0 shows it and the other rows keep a spinner.
                Holder.imageview.setImageResource(getIndicator(position));
                switch (m_statu) {
                    case 0:
                    case 1:
                        Holder.progress.setVisibility(View.GONE);
                        Holder.imageview.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                    case 3:
                        Holder.progress.setVisibility(View.VISIBLE);
                        Holder.imageview.setVisibility(View.GONE);
                        if (position == 0) {
                            Holder.progress.setVisibility(View.GONE);
                            Holder.imageview.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
            case PENDING:
                Holder.imageview.setVisibility(View.GONE);
                Holder.progress.setVisibility(View.VISIBLE);
                break;
            case RUNNING:
                // After stopAllTasks, a task that has not yet left RUNNING shows its icon and not
                // a spinner.
                if (forceCancelled) {
                    Holder.imageview.setVisibility(View.VISIBLE);
                    Holder.progress.setVisibility(View.GONE);
                    Holder.imageview.setImageResource(getIndicator(position));
                } else {
                    Holder.imageview.setVisibility(View.GONE);
                    Holder.progress.setVisibility(View.VISIBLE);
                }
                break;
        }

        return convertView;
    }

    /**
     * Picks a row's icon from m_statu. For 0, row 0 gets yiba_nonet and the others yiba_ask. For
     * 1, the icon follows each task's own result, with yiba_ask for any unlisted result. For 2 or
     * 3, row 0 gets yiba_nonet and the others fall through to yiba_ask.
     */
    private int getIndicator(int pos) {

        switch (m_statu) {
            case 0://nonet || ask
                return pos == 0 ? R.drawable.yiba_nonet : R.drawable.yiba_ask;
            case 1:
                int res = ExamList.get(pos).getResult();
                switch (res) {
                    case WifiExaminationTask.RESULT_UNSAFE:
                        return R.drawable.yiba_nonet;
                    case WifiExaminationTask.RESULT_UNKNOWN:
                        return R.drawable.yiba_ask;
                    case WifiExaminationTask.RESULT_SAFE:
                        return R.drawable.yiba_ok;
                    default:
                        return R.drawable.yiba_ask;
                }
            case 2:
            case 3:
                if (pos == 0) return R.drawable.yiba_nonet;
        }
        return R.drawable.yiba_ask;
    }

    class ViewHolder {
        TextView textView;
        ProgressBar progress;
        ImageView imageview;
    }


}
