/*
 * Logs debug text to Android's log under one fixed tag, keeps display metrics in a static field,
 * and offers small helpers for sleeping, clamping a float and building layout parameters.
 * SET_DISP_METRICS must run with an activity before DebugPrint_DisplayMetrics prints anything,
 * because the metrics stay null until then.
 */
package com.drarerix.Android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Shared helpers: debug output to Android's log, the display metrics, sleeping and layout
 * parameters.
 */
public class Def
{
	private static final String TAG = "PhotoViewer";

	/**
	 * Shared by all callers. It is null until SET_DISP_METRICS fills it from an activity's default
	 * display, and each call replaces it with a fresh object.
	 */
	private static DisplayMetrics m_DispMetrics = null;

	public static void DebugPrint(String aText)
	{
		Log.d(TAG, aText);
	}

	public static void DebugPrint_Comment(String aText)
	{
		Log.d(TAG, "// " + aText);
	}

	public static void SET_DISP_METRICS(Activity aActivity)
	{
		m_DispMetrics = new DisplayMetrics();
		aActivity.getWindowManager().getDefaultDisplay().getMetrics(m_DispMetrics);
	}

	public static void DebugPrint_DisplayMetrics()
	{
		if(null != m_DispMetrics)
		{
			DebugPrint("Display " + m_DispMetrics.widthPixels + "x" + m_DispMetrics.heightPixels + " density " + m_DispMetrics.density);
		}
	}

	public static void DebugPrint_MemoryInfo(Context aContext)
	{
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager)aContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		DebugPrint("Memory avail " + info.availMem + " low " + info.lowMemory + " max heap " + Runtime.getRuntime().maxMemory());
	}

	public static void THREAD_SLEEP(long aMillis)
	{
		try
		{
			Thread.sleep(aMillis);
		}
		catch(InterruptedException e)
		{
		}
	}

	// aValue を aMin..aMax に収める
	public static float RANGE(float aValue, float aMin, float aMax)
	{
		// The upper bound is applied first, then the lower: RANGE(150, 0, 100) gives min(100, 150)
		// = 100, then max(0, 100) = 100. If aMin exceeds aMax, the result is always aMin.
		return Math.max(aMin, Math.min(aMax, aValue));
	}

	public static ViewGroup.LayoutParams CREATE_VG_PARAMS(int aWidth, int aHeight)
	{
		return new ViewGroup.LayoutParams(aWidth, aHeight);
	}

	public static RelativeLayout.LayoutParams CREATE_RELATIVE_PARAMS(int aWidth, int aHeight)
	{
		return new RelativeLayout.LayoutParams(aWidth, aHeight);
	}

	public static LinearLayout.LayoutParams CREATE_LINEAR_PARAMS(int aWidth, int aHeight, float aWeight)
	{
		return new LinearLayout.LayoutParams(aWidth, aHeight, aWeight);
	}
}
