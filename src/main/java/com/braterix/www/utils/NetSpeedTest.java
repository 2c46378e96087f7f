/*
 * Measures download throughput by reading several files in parallel for a fixed time and reporting
 * the total bytes per second. Each thread reads its URL in BLOCKSIZE chunks until end of stream,
 * an error, or the terminate flag that a delayed Handler task sets after millis. Each thread then
 * posts a finish Runnable, and the last one to run sums every thread's byte count and calls the
 * callback.
 */
package com.braterix.www.utils;

import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetSpeedTest {
	public interface NetSpeedCallback
	{
		void OnResult(int bps);
	}
	
	public static int BLOCKSIZE = 1024;
	public static String[] testUrl =
		{"http://esin.newhua.com/down/wps2012_school.19.802.zip",
		 "http://cndns.newhua.com/down/MTVAlbum_Demo.rar",
		 "http://samyon.newhua.com/down/1KG_20140718_HD.rar",
		 "http://nb.newhua.com/down/SSHSecureShellClient-3.2.9.zip",
		 "http://ha3.newhua.com/down/typeeasy.12012.zip"};
	private static Handler handler = new Handler();
	
	public static void test(final int threadCount,final long millis,final NetSpeedCallback callback)
	{
		NetSpeedTestThread[] threads = new NetSpeedTestThread[threadCount];
		
		final ThreadContext threadContext = new ThreadContext();
		
		for(int i=0;i<threads.length;++i){			
			// Threads cycle through testUrl, so with six threads the first URL is used twice.
			threads[i] = new NetSpeedTestThread(testUrl[i%testUrl.length], new Runnable() {
				
				@Override
				public void run() {
					threadContext.resultCount++;
					if(threadContext.resultCount >= threadCount)
					{	
						// Runs on the Handler's thread after every reader has posted, so each
						// m_Readed is final by then. The rate divides by the whole millis period
						// rather than the time actually spent: 2,000,000 bytes over 4000 ms gives
						// 500000.
						for(int i=0;i<threads.length;++i){
							threadContext.resultBytes += threads[i].m_Readed;				
						}	
						System.out.println("resultBytes:" + threadContext.resultBytes);
						if(null != callback)
						{
							System.out.println("speed double:"+(int) (((float)threadContext.resultBytes / millis) * 1000));
							System.out.println("resultCount:" + threadContext.resultCount);
							callback.OnResult((int) (((float)threadContext.resultBytes / millis) * 1000));
						}
					}
				}
			});				
			
			threads[i].start();
		}
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				for(int i=0;i<threads.length;++i)
				{
					threads[i].terminate();
				}				
			}
		}, millis);
	}	

	private static class ThreadContext {
		int resultCount = 0;
		int resultBytes = 0;
	}
	
	private static class NetSpeedTestThread extends Thread{
		private String m_Url = "";
		private int m_Readed = 0;
		/**
		 * Declared volatile so the reading loop sees the flag that the Handler thread sets.
		 */
		private volatile boolean m_break = false;
		
		private Runnable m_FinishRunable;
				
		public NetSpeedTestThread(String url,Runnable finishRunable)
		{
			m_Url = url;
			m_FinishRunable = finishRunable;			
		}
		
		public void terminate()
		{
			m_break = true;
		}	
		
		@Override
		public void run() {
			try{
				URL url = new URL(m_Url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(60 * 1000);// 60sec
				conn.setUseCaches(false);
				
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					InputStream is = (InputStream) conn.getContent();
					byte[] buf = new byte[BLOCKSIZE];
					while (true)
					{
						if (m_break)
						{
							// Stops the download early; the bytes already counted stay in m_Readed
							// and still enter the total.
							conn.disconnect();
							break;
						}
						int readLen = is.read(buf, 0, buf.length);
						if (readLen <= 0)
						{
							break;
						}
						m_Readed += readLen;
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				if(m_FinishRunable != null)
					handler.post(m_FinishRunable);
			}
		}
	}	
	
}
