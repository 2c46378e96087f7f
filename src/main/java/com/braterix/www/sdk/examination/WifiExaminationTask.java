/*
 * Base AsyncTask for one Wi-Fi examination. Subclasses put their check in doInBackground and
 * return one of the RESULT codes. onPostExecute stores that code in result and passes it to the
 * optional OnResultInterface. executePool starts the task on the shared thread pool, so several
 * exams can run at the same time.
 */
package com.braterix.www.sdk.examination;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

public class WifiExaminationTask extends AsyncTask<Void, Integer, Integer> {
    /**
     * The codes are not ordered by severity: unsafe is -1, unknown 0, safe 1 and warning 2.
     */
    public static final int RESULT_UNKNOWN = 0;
    public static final int RESULT_SAFE = 1;
    public static final int RESULT_WARNING = 2;
    public static final int RESULT_UNSAFE = -1;

    /**
     * Until onPostExecute runs, result stays at 0, which reads as RESULT_UNKNOWN.
     */
    protected int result;
    protected Bundle extraData = new Bundle();
    protected OnResultInterface onResultInterface;
    protected int mTitleResId = 0;
    protected Context context;

    public interface OnResultInterface{
        void OnResult(int result);
    }

    public WifiExaminationTask(Context context) {
        this.context = context;
    }

    public int getResult() {
        return result;
    }

    public OnResultInterface getOnResultInterface() {
        return onResultInterface;
    }

    public void setOnResultInterface(OnResultInterface onResultInterface) {
        this.onResultInterface = onResultInterface;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        result = integer;
        if(onResultInterface != null){
            onResultInterface.OnResult(result);
        }
    }


    public void setExtraData(Bundle extraData) {
        this.extraData = extraData;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return RESULT_UNKNOWN;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    /**
     * From API 11, plain execute() runs tasks one after another. Here tasks go to
     * THREAD_POOL_EXECUTOR so exams run in parallel. Below API 11, execute() is used.
     */
    public void executePool(){
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            execute();
        }
    }
}
