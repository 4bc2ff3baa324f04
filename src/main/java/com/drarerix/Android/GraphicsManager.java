/*
 * Caches decoded bitmaps in a SparseArray keyed by image number, decoding from the app's drawable
 * resources on first request. Image_GetBmp loads on demand. Image_Release drops the cached entry,
 * so the next request decodes again.
 */
package com.drarerix.Android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Bitmaps held by number. Image no is decoded from the drawable named "img" + no.
 */
public class GraphicsManager
{
	private Context m_Context = null;
	private SparseArray<Bitmap> m_Bmps = new SparseArray<Bitmap>();

	public GraphicsManager(Context aContext)
	{
		m_Context = aContext;
	}

	public void Image_LoadRS(int aNo)
	{
		// Decodes at most once per number while the entry stays cached.
		if(null == m_Bmps.get(aNo))
		{
			Resources r = m_Context.getResources();
			int id = r.getIdentifier("img" + aNo, "drawable", m_Context.getPackageName());
			m_Bmps.put(aNo, BitmapFactory.decodeResource(r, id));
		}
	}

	// 未ロードならロードしてから返す
	public Bitmap Image_GetBmp(int aNo)
	{
		Image_LoadRS(aNo);
		return m_Bmps.get(aNo);
	}

	public void Image_Release(int aNo)
	{
		m_Bmps.remove(aNo);
	}
}
