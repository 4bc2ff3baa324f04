/*
 * Ticker thread that posts a runnable to a Handler about every 33 ms while the ViewerRunnable's
 * Is_Loop returns true.
 */
package com.drarerix.PhotoViewer_ZOS0002omnibusF1;

import android.os.Handler;

import com.drarerix.Android.Def;

class ViewerThread extends Thread
{
	private Handler m_Handler = null;
	private Runnable m_Runnable = null;
	private ViewerRunnable m_Processing = null;
	
	// コンストラクタ
	public ViewerThread(Handler handler, Runnable run, ViewerRunnable processing)
	{
		m_Handler = handler;
		m_Runnable = run;
		m_Processing = processing;
	}
	
	// running
	public void run()
	{
			synchronized(this) {
				while(m_Processing.Is_Loop())
				{
					m_Handler.post(m_Runnable);
					Def.THREAD_SLEEP(33);
				}
			}
	}
	
	// 開放
	public void Exit()
	{
		try {
			// join blocks until run() ends, so the caller must make Is_Loop false first;
			// references are cleared only afterwards.
			this.join();
		}
		catch(InterruptedException e) {
		}
		
		synchronized(this) {
			m_Handler = null;
			m_Runnable = null;
			m_Processing = null;
		}
	}
}
