/*
 * Times an HTTP request to each URL in testUrl on its own thread and reports, through a callback,
 * a list of seconds per URL with -1 for failures. test starts one thread per slot. Each thread
 * follows up to two redirects, writes its time into its slot of the shared usedTimeList, and posts
 * a finish Runnable to the class Handler. The finish Runnables run on that Handler's looper, count
 * the results, and fire the callback once every thread has reported.
 */
package com.braterix.www.utils;

import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NetConnectTest {
    public interface NetConnectCallback {
        void OnResult(List<Float> usedTimeList);
    }

    /**
     * Must be set before test runs and must hold at least threadCount URLs, since thread i uses
     * testUrl[i].
     */
    public static String[] testUrl;
    public static List<Float> usedTimeList = new ArrayList<Float>();
    /**
     * Created when the class loads, so it posts to the Looper of the thread that first uses the
     * class. The finish counting and the callback run on that thread.
     */
    private static Handler handler = new Handler();

    public static void test(int threadCount, final long millis, final NetConnectCallback callback) {
        NetConnectTestThread[] threads = new NetConnectTestThread[threadCount];

        final ThreadConnectContext connectContext = new ThreadConnectContext();
        // One slot per URL, in URL order; a slot left at -1 is a failed URL.
        usedTimeList.clear();
        usedTimeList.addAll(java.util.Collections.nCopies(threadCount, -1f));

        for (int i = 0; i < threads.length; ++i) {
            threads[i] = new NetConnectTestThread(testUrl[i], new Runnable() {

                @Override
                public void run() {
                    // Only the Handler's thread touches this counter. The callback fires on the
                    // threadCount-th report.
                    connectContext.resultCount++;
                    if (connectContext.resultCount >= threadCount) {
                        if (null != callback) {
                            // usedTimeList is shared and static, and it is emptied only when a
                            // callback is given. It is in URL order, and a failed URL has -1.
                            callback.OnResult(usedTimeList);
                            usedTimeList.clear();
                        }
                    }
                }
            });
            // Set before start so that the thread writes its own slot of usedTimeList.
            threads[i].m_Index = i;

            threads[i].start();
        }
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < threads.length; ++i) {
                    threads[i].terminate();
                }
            }
        }, millis);
    }

    private static class ThreadConnectContext {
        int resultCount = 0;
    }

    private static class NetConnectTestThread extends Thread {
        private String m_Url = "";
        private int m_Index;
        private boolean m_break = false;
        private boolean m_canConnect = false;
        private float m_usedTime = 0;

        private Runnable m_FinishRunable;

        public NetConnectTestThread(String url, Runnable finishRunable) {
            m_Url = url;
            m_FinishRunable = finishRunable;
        }

        public void terminate() {
            m_break = true;
        }

        // 核心接口==>检测网络并得到检测结果
        private int tryConnect(String strUrl, int maxRedirectCount) {
            // Each attempt has 10-second connect and read timeouts. A 301 or 302 reads the
            // Location header and retries with one fewer redirect allowed. With 2 allowed, a third
            // redirect returns its own 301 or 302 code, and any exception, including a missing
            // Location, gives -1.
            int responseCode;
            try {
                URL url = new URL(strUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);// 10sec
                conn.setReadTimeout(10000);
                conn.setUseCaches(false);

                responseCode = conn.getResponseCode();
                switch (responseCode) {
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                        if (maxRedirectCount != 0) {
                            String location = conn.getHeaderField("location");
                            return tryConnect(location, maxRedirectCount - 1);
                        }
                }
            } catch (Exception e) {
                responseCode = -1;
            }
            return responseCode;
        }

        @Override
        public void run() {
            try {
                // The time covers connecting, any redirects and the response code, and is stored
                // in seconds: 250 ms is stored as 0.25. Any code other than 200 stores -1.
                long starttime = System.currentTimeMillis();
                int responseCode = tryConnect(m_Url, 2);
                if (HttpURLConnection.HTTP_OK == responseCode) {
                    long endtime = System.currentTimeMillis();
                    m_usedTime = (float) (endtime - starttime) / 1000;
                    m_canConnect = true;
                } else {
                    m_canConnect = false;
                    m_usedTime = -1;
                }
                usedTimeList.set(m_Index, m_usedTime);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Posted even after an exception, so the count still reaches threadCount and the
                // callback still fires. In that case the slot keeps its preset -1.
                if (m_FinishRunable != null)
                    handler.post(m_FinishRunable);
            }
        }
    }
}
