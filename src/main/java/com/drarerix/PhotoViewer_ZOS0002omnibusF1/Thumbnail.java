/*
 * Lays out one ImageView per photo in a scrolling grid, loading each bitmap through the shared
 * GraphicsManager in the order PhotoViewer gives. On the first draw it scrolls to the row of the
 * starting photo. A tap on a thumbnail passes its index to ThumbnailActivity and releases the
 * loaded images. Exit detaches the views and clears every reference.
 */
package com.drarerix.PhotoViewer_ZOS0002omnibusF1;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.drarerix.Android.Def;
import com.drarerix.Android.GraphicsManager;

public class Thumbnail extends ScrollView{
	
	private final 		int 	PHOTO_MAX = PhotoViewer.Get_PhotoNum();
	private static final 		int 	THUMBNAIL_WIDTH = 120;
	private				int		mColumnCount = 4;
	private		boolean	 		m_bInit;
	private		GraphicsManager m_GrpMgr;
	private		ImageView[]		m_Image;
	private		ThumbnailActivity	m_TActy;
	private		int				m_PhotoNo;
	private 	RelativeLayout	m_ImgLayout;
	private 	RelativeLayout	m_RLayout;
	
	public Thumbnail(ThumbnailActivity Thumbnail_Acty, int PhotoNo, int w) {
		super(Thumbnail_Acty);
		int hei_sum;
		int idx;
		RelativeLayout.LayoutParams Params;
		// Integer division, so a 480-pixel width gives 4 columns and 500 pixels still gives 4.
		mColumnCount = w / THUMBNAIL_WIDTH;
		
		m_GrpMgr = PhotoViewer.Get_GrpMgr();
		m_TActy = Thumbnail_Acty;
		m_PhotoNo = PhotoNo;
		m_bInit = false;
		
		scrollTo(0,0);
		
		m_Image = new ImageView[PHOTO_MAX];
		m_ImgLayout = new RelativeLayout(Thumbnail_Acty);
		hei_sum = 0;
		for ( int i = 0; i < PHOTO_MAX; i++) {
			idx = 151 + PhotoViewer.Get_PhotoOrder(i) - 16;		//1個はじ
			m_GrpMgr.Image_LoadRS(idx);
			m_Image[i] = new ImageView(Thumbnail_Acty);
			m_Image[i].setImageBitmap(m_GrpMgr.Image_GetBmp(idx));
			// Ids run from 1 to PHOTO_MAX and serve as anchors for the layout rules below; the
			// touch handler subtracts one to get back the array index.
			m_Image[i].setId(i + 1);
			
			Params = Def.CREATE_RELATIVE_PARAMS(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// With 4 columns, image 5 has 5 % 4 = 1, so it sits right of image 4 and, past the
			// first row, below image 1; image 4 has 4 % 4 = 0 and starts a new row under image 0.
			if(0 < i) {
				if(0 != i % mColumnCount) {
					Params.addRule(RelativeLayout.RIGHT_OF, m_Image[i-1].getId());
				}
				if(mColumnCount <= i) {
					Params.addRule(RelativeLayout.BELOW, m_Image[i - mColumnCount].getId());
					hei_sum += m_Image[i - mColumnCount].getDrawable().getIntrinsicHeight();
				}
			}
			m_ImgLayout.addView(m_Image[i], Params);
			
			 m_Image[i].setOnTouchListener(new View.OnTouchListener() {
				 public boolean onTouch(View v, MotionEvent event) {
					// Every touch is consumed, but only the release opens the viewer.
					if (MotionEvent.ACTION_UP == event.getAction()) {
						if (PHOTO_MAX >= v.getId()) {
							m_TActy.Start_ViewerActivity(v.getId() - 1);
							Image_ReleaseAll();
						}
					}
					
					return true;
				 }
			});
 		}
		
		m_RLayout = new RelativeLayout(Thumbnail_Acty);

		Params =  Def.CREATE_RELATIVE_PARAMS(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		m_RLayout.addView(m_ImgLayout, Params);
		
		addView(m_RLayout, Def.CREATE_VG_PARAMS(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(false == m_bInit) {
			//onDraw前のViewの位置は無理（例えばScrollViewのgetTopはすべてゼロ、getBottomもゼロ）
			int x = 0;
			// The modulo keeps the index in range: with 20 photos, a start of 23 scrolls to the
			// row of photo 3.
			int y = m_Image[m_PhotoNo % PHOTO_MAX].getTop();
			scrollTo(x, y);
			// The flag is set once, so later draws keep the user's scroll position; the activity
			// also checks it before acting on the back key.
			m_bInit = true;
		}
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void fling(int velocityY)
	{
		super.fling(velocityY);
	}
	
	public boolean Is_Initialized() {
		return m_bInit;
	}
	
	public void Image_ReleaseAll(){
		for( int i = 0; i < PHOTO_MAX; i++ ) {
			m_GrpMgr.Image_Release(i+151);
		}
		System.gc();
	}
	
	/**
	 * Fields end up null, so this must be the last call made on the view.
	 */
	public void Exit() {
		if (null != m_ImgLayout) {
			m_ImgLayout.removeAllViews();
			m_ImgLayout = null;
		}
		
		if (null != m_RLayout) {
			m_RLayout.removeAllViews();
			m_RLayout = null;
		}
		
		for( int i = 0; i < PHOTO_MAX; i++ ) {
			m_GrpMgr.Image_Release(i+151);
			m_Image[i] = null;
		}
		m_Image = null;
		m_TActy = null;
		m_GrpMgr = null;
	}
}
