/*
 * Turns touches on the photo area and on a row of five icons into calls on the Viewer, and drives
 * the viewer's timed work from a periodic tick. The GestureDetector and onTouchEvent turn drags
 * into page scrolls or inertial scrolls. Flings, double taps and single taps become flick speeds,
 * auto zoom and showing or hiding the icons, while the icons zoom, run the slideshow or start
 * other activities. A ViewerThread posts run() to the Handler about every 33 ms, and run() acts on
 * the flags and timestamps the handlers leave: slideshow timing and fade, hold-to-zoom, page
 * slides and flick decay. Exit must be the last call, since it tears down views, images and the
 * thread.
 */
package com.drarerix.PhotoViewer_ZOS0002omnibusF1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarerix.Android.Def;

class ViewerOperation extends LinearLayout implements View.OnClickListener, ViewerRunnable,
													  GestureDetector.OnGestureListener,
													  GestureDetector.OnDoubleTapListener
{
	// 写真操作アイコン

	private final int ID_PLUS = 1;
	private final int ID_MINUS = 2;
	private final int ID_PLAY = 3;

	/**
	 * Indexes into m_IconView; ICON_MAX is the icon count.
	 */
	private final int ICON_PLUS = 0;
	private final int ICON_MINUS = 1;
	private final int ICON_PLAY = 2;
	private final int ICON_THUMB = 3;
	private final int ICON_SETTING = 4;
	private final int ICON_MAX = 5;

	/**
	 * Positions compared by Operation_ChangeVisible, which toggles the icons only when current and
	 * backup differ by 20 pixels or less in summed x and y distance.
	 */
	private int m_TchX = 0;
	private int m_TchY = 0;
	private int m_TchXBk = 0;
	private int m_TchYBk = 0;
	/**
	 * Hold level of the plus and minus icons: 0 released, 1 pressed with one zoom step done, 2
	 * held for 800 ms or more so run() zooms on every tick; the times are the press moments.
	 */
	private int m_TchPlus = 0;
	private long m_TchPlusTime = 0;
	private int m_TchMinus = 0;
	private long m_TchMinusTime = 0;
    
    /**
     * Flick speed per tick in pixels, set by onFling and decayed by run() until it reaches 0 or
     * the photo hits an edge.
     */
    private int m_FlickScrollX = 0;
    private int m_FlickScrollY = 0;
    
	private PhotoViewer m_VActy = null;

	private Viewer m_Viewer = null;

	private int m_IntervalTime = 0;			// タイマー間隔
	private long m_IntervalOld = 0;			// 経過時間
	private boolean m_bRepeat = false;		// ループ再生ON/OFF
	private boolean m_bSlideShow = false;	// スライドショー作動中ON/OFF

	/**
	 * Offsets captured in onDown; onScroll adds the finger's travel to these bases rather than to
	 * current values, so every move event is measured from the drag's start.
	 */
	private int m_ScrlBaseX = 0;
	private int m_ScrlBaseY = 0;
	private int m_PageBaseX = 0;
	private int m_PageBaseY = 0;
	/**
	 * Offset run() slides the page toward while a page move is active.
	 */
	private int m_PageMoveEndX = 0;
	private int m_PageMoveEndY = 0;
	/**
	 * m_bDown marks a drag onDown accepted; m_bScroll marks that it actually moved, which
	 * onTouchEvent needs before settling a swipe on release.
	 */
	private boolean m_bDown = false;
	private boolean m_bScroll = false;
    /**
     * True from a slideshow page change until the new photo's fade-in reaches 255; it holds back
     * the next slideshow advance.
     */
    private boolean m_bSlideProc = false;
   
	private Handler m_Handler = null;

	private RelativeLayout m_RLayout = null;
    private View m_ViewPad = null;
    private ImageView[] m_IconView = null;

    private ViewerThread m_ProcThread = null;
	private boolean m_bProcLoop = false;		// タイマー処理　生存

	private int m_SeekNow = 0;      			// シークバーの位置
	
	private GestureDetector m_Gesture = new GestureDetector(this);

	private AlertDialog.Builder m_AlertBuilder = null;
	private AlertDialog m_AlertDialog = null;
	
	// コンストラクタ
	public ViewerOperation(PhotoViewer activity, Viewer viewer, int interval, int repeat)
	{
        super(activity);

        m_VActy = activity;
    	m_Viewer = viewer;

    	// 初期化
    	m_bRepeat = (1 == repeat);
		m_TchX = 0;
		m_TchY = 0;
		m_TchXBk = 0;
		m_TchYBk = 0;
		m_TchPlus = 0;
		m_TchPlusTime = 0;
		m_TchMinus = 0;
		m_TchMinusTime = 0;
    	// Seconds to milliseconds, e.g. 5 becomes 5000, to compare with SystemClock.uptimeMillis
    	// differences.
    	m_IntervalTime = interval * 1000;
    	m_bSlideShow = false;
		m_ScrlBaseX = 0;
		m_ScrlBaseY = 0;
		m_PageBaseX = 0;
		m_PageBaseY = 0;
		m_PageMoveEndX = 0;
		m_PageMoveEndY = 0;
		m_bDown = false;
		m_bScroll = false;
        m_bSlideProc = false;
        m_FlickScrollX = 0;
        m_FlickScrollY = 0;
            
        // Bound to the constructing thread's looper, so run() posted from ViewerThread executes
        // there, not on the ticker thread.
        m_Handler = new Handler();
        
    	m_RLayout = new RelativeLayout(activity);
        m_ViewPad = new View(activity);
		m_IconView = new ImageView[ICON_MAX];
		for(int i = 0; i < ICON_MAX; i++)
		{
	        // アイコン生成
			m_IconView[i] = new ImageView(activity);
			// Ids start at 1, so each icon's id is its index plus one; the layout rules below
			// reach plus, minus and play through the ID_ constants on that basis.
			m_IconView[i].setId(i + 1);
			m_IconView[i].setVisibility(View.INVISIBLE);
		}
		
		// アイコン
		Icon_SetImage(ICON_PLUS, 10);
		Icon_SetImage(ICON_MINUS, 6);
		Icon_SetImage(ICON_PLAY, 8);
		Icon_SetImage(ICON_THUMB, 14);
		Icon_SetImage(ICON_SETTING, 12);
		
		m_IconView[ICON_PLUS].setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return Icon_TouchPlus(event);
			}
        });
		m_IconView[ICON_MINUS].setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return Icon_TouchMinus(event);
			}
        });
		m_IconView[ICON_PLAY].setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return Icon_TouchPlay(event);
			}
        });
		m_IconView[ICON_THUMB].setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return Icon_TouchThumb(event);
			}
        });
		m_IconView[ICON_SETTING].setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return Icon_TouchSetting(event);
			}
        });

		// Pressed images loaded up front; Exit releases these along with the normal ones.
		PhotoViewer.Get_GrpMgr().Image_LoadRS(11);
		PhotoViewer.Get_GrpMgr().Image_LoadRS(7);
		PhotoViewer.Get_GrpMgr().Image_LoadRS(9);
		PhotoViewer.Get_GrpMgr().Image_LoadRS(15);
		PhotoViewer.Get_GrpMgr().Image_LoadRS(13);
		
		RelativeLayout.LayoutParams params = null;
		// Play is centered below plus, with plus to its left and minus to its right; thumb steps
		// down left of plus and setting steps down right of minus.
		params = Def.CREATE_RELATIVE_PARAMS(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_PLUS);			// +
		params.addRule(RelativeLayout.LEFT_OF, ID_PLUS);
		m_RLayout.addView(m_IconView[ICON_THUMB], params);
		params = Def.CREATE_RELATIVE_PARAMS(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, ID_PLAY);
		m_RLayout.addView(m_IconView[ICON_PLUS], params);
		params = Def.CREATE_RELATIVE_PARAMS(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);	// ▲
		params.addRule(RelativeLayout.BELOW, ID_PLUS);
		m_RLayout.addView(m_IconView[ICON_PLAY], params);
		params = Def.CREATE_RELATIVE_PARAMS(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, ID_PLAY);	// - 
		m_RLayout.addView(m_IconView[ICON_MINUS], params);
		params = Def.CREATE_RELATIVE_PARAMS(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, ID_MINUS);
		params.addRule(RelativeLayout.BELOW, ID_MINUS);
		m_RLayout.addView(m_IconView[ICON_SETTING], params);

        // ViewGroupの設置
        this.setOrientation(LinearLayout.VERTICAL);
		
        // Weight 1 lets the empty pad take all height the wrap-content icon row leaves, putting
        // the row at the bottom.
        this.addView(m_ViewPad, Def.CREATE_LINEAR_PARAMS(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f));
        this.addView(m_RLayout, Def.CREATE_LINEAR_PARAMS(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,0.0f));
       
		m_TchX = 0;
		m_TchY = 0;
		
		// Setup thread (すでに確保済みはスキップ)
		if (null == m_ProcThread)
		{
			// Keeps posting run() until Exit clears m_bProcLoop.
			m_ProcThread = new ViewerThread(m_Handler, this, this);
			m_bProcLoop = true;
			m_ProcThread.start();
		}
		
		m_AlertBuilder = new AlertDialog.Builder(m_VActy);
		m_AlertBuilder.setMessage("Last page\nJump to top page?");
		m_AlertBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// During a slideshow the change starts the same fade-in run() uses for a regular
				// advance.
				if(m_bSlideShow) {
					m_Viewer.Photo_SetAlpha(0);
					m_Viewer.Photo_ChangePage(true);
					m_bSlideProc = true;
				}
				else {
					m_Viewer.Photo_ChangePage(true);
				}
			}
		});
		m_AlertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(m_bSlideShow) {
					// The slideshow hid the icons, so this toggle shows them again, which also
					// ends the slideshow.
					Operation_ChangeVisible();
				}
			}
		});
		// With no cancel, the dialog closes only through YES or NO, and run() makes no slideshow
		// change while it shows.
		m_AlertBuilder.setCancelable(false);
		m_AlertDialog = m_AlertBuilder.create();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
	// イベント
	@Override
	public void onClick(View v)
	{
		int now_old = m_SeekNow;

		if (v == m_IconView[ICON_PLUS])
		{
			m_SeekNow ++;
		}
		else if (v == m_IconView[ICON_MINUS])
		{
			m_SeekNow --;
		}
		m_SeekNow = (int)Def.RANGE(m_SeekNow, 0, 100);

		// 変化があったとき
		if (now_old != m_SeekNow)
		{
			// シークバーの更新
			Seek_Change();
		}
	}
	
	private void Show_JumpDialog()
	{
		// run() reaches this on every tick while the last page waits, so the guard keeps it to one
		// dialog.
		if(!m_AlertDialog.isShowing()) {
			m_AlertDialog.show();
		}
	}
	
	@Override
	public void onLongPress(MotionEvent e) {}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {return false;}
	
	@Override
	public void onShowPress(MotionEvent e) {}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {return false;}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) 
	{ 
		int action = event.getAction();

		// The detector's handlers return false except onFling and onDoubleTap during a slideshow,
		// so release handling runs for ordinary drags and flings.
		if(false == m_Gesture.onTouchEvent(event)) {
			if(MotionEvent.ACTION_UP == action) {
				// A swipe settles by how far the page moved: half the display width or more either
				// way commits a move, less slides back. E.g. width 1080: moved 600 gives state 1
				// and target 1080; moved -200 gives state 0 and target 0.
				if(m_Viewer.Is_PageMoveState(-1) && true == m_bScroll) {
					int dispw = m_Viewer.Get_DispW();
					int dispw2 = dispw >> 1;
					int movex = m_Viewer.Get_PageScrollX();
					
					if(dispw2 <= movex) {
						m_Viewer.Set_PageMoveState(1);
						m_PageMoveEndX = dispw;
						m_PageMoveEndY = 0;
					}
					else if(-dispw2 >= movex) {
						m_Viewer.Set_PageMoveState(2);
						m_PageMoveEndX = -dispw;
						m_PageMoveEndY = 0;
					}
					else {
						m_Viewer.Set_PageMoveState(0);
						m_PageMoveEndX = 0;
						m_PageMoveEndY = 0;
					}
				}
				m_bDown = false;
				m_bScroll = false;
			}
		}

		// Consuming every event keeps the rest of the gesture coming to this view.
		return true; 
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Drags are armed only with no slideshow, auto zoom or page move running; clearing the
		// flick speed stops any coasting the finger catches.
		if(false == m_bSlideShow) {
			if(false == m_Viewer.Photo_IsZooming()) {
				if(m_Viewer.Is_PageMoveState(-1)) {
					m_ScrlBaseX = m_Viewer.Get_ScrollX();
					m_ScrlBaseY = m_Viewer.Get_ScrollY();
					m_PageBaseX = m_Viewer.Get_PageScrollX();
					m_PageBaseY = m_Viewer.Get_PageScrollY();
					
                    m_FlickScrollX = 0;
                    m_FlickScrollY = 0;
					
					m_bDown = true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{	
		// Only a drag that onDown accepted: at fit the page follows the finger from its base, a
		// zoomed photo scrolls from its base within its edges.
		if(true == m_bDown) {
			int movex = (int)(e2.getX() - e1.getX());
			int movey = (int)(e2.getY() - e1.getY());
			if(m_Viewer.Photo_IsState(0)) {
				m_Viewer.Set_PageScroll(m_PageBaseX + movex, m_PageBaseY);
			}
			else {
				// Passes the step from the current scroll to base minus finger travel: base 100,
				// finger +30, current 90 gives -20.
				m_Viewer.Photo_Inertia(m_ScrlBaseX - movex - m_Viewer.Get_ScrollX(), m_ScrlBaseY - movey - m_Viewer.Get_ScrollY());
			}
			m_bScroll = true;
		}
		return false;
	}
	
	/**
	 * Starts a page move as a full-width swipe would, state 1 here and 2 below; run() then slides
	 * and changes the page.
	 */
	public void buttonScroll_L() {
			m_Viewer.Set_PageMoveState(1);
			m_PageMoveEndX = m_Viewer.Get_DispW();
			m_PageMoveEndY = 0;
	}
	public void buttonScroll_R() {
		m_Viewer.Set_PageMoveState(2);
		m_PageMoveEndX = -m_Viewer.Get_DispW();
		m_PageMoveEndY = 0;
}
		
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		boolean ret = false;

		// Returning true during a slideshow keeps onTouchEvent's release handling from running.
		if(true == m_bSlideShow) {
			ret = true;
		}
		else {
			if(false == m_Viewer.Photo_IsZooming()) {
				if(m_Viewer.Is_PageMoveState(-1)) {
					if(true == m_bDown) {
						if(0 != m_Viewer.Photo_GetPer()) {
                            // A twentieth of the fling velocity, e.g. 2000 px/s gives 100; run()
                            // moves the photo by its negation each tick.
                            m_FlickScrollX = (int)(velocityX/20.0f);
                            m_FlickScrollY = (int)(velocityY/20.0f);
						}
					}
				}
			}
		}
		return ret;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		boolean ret = false;
		
		if(true == m_bSlideShow) {
			ret = true;
		}
		else {
			if(false == m_Viewer.Photo_IsZooming()) {
				if(m_Viewer.Is_PageMoveState(-1)) {
					Seek_SetAutoZoom((int)e.getX(), (int)e.getY());
				}
			}
		}
		return ret;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		// Unlike the other gestures this is not blocked by a slideshow, so a single tap during one
		// brings the icons back and ends it.
		if(false == m_Viewer.Photo_IsZooming()) {
			if(m_Viewer.Is_PageMoveState(-1)) {
				Operation_ChangeVisible();
			}
		}
		return false;
	}
		
	// タッチ設定(+)
	public synchronized void Set_TouchPlus(int val)
	{
		m_TchPlus = val;
	}
	
	// タッチ設定(-)
	public synchronized void Set_TouchMinus(int val)
	{
		m_TchMinus = val;
	}
	
	// アイコン表示設定
	private void Icon_SetImage(int index, int imageno)
	{
		m_IconView[index].setImageBitmap(PhotoViewer.Get_GrpMgr().Image_GetBmp(imageno));
	}
	
	// アイコンタッチ (+)
	public boolean Icon_TouchPlus(MotionEvent event)
	{
		// Returns false only while a page move runs, so the icon gives up the rest of that
		// gesture; during a slideshow or auto zoom events are consumed and ignored.
		boolean ret = true;
		int action = event.getAction();

		if(false == m_bSlideShow) {
			if(false == m_Viewer.Photo_IsZooming()) {
				if(m_Viewer.Is_PageMoveState(-1)) {
					if(MotionEvent.ACTION_DOWN == action) {
						// The press time lets run() promote the hold to level 2 after 800 ms.
						m_TchPlusTime = SystemClock.uptimeMillis();
						Set_TouchPlus(1);
						m_Viewer.Photo_ChangeZoom(10);
						Icon_SetImage(ICON_PLUS, 11);
					}
					else if(MotionEvent.ACTION_UP == action) {
						Set_TouchPlus(0);
						Icon_SetImage(ICON_PLUS, 10);
					}
					Def.THREAD_SLEEP(33);
				}
				else {
					ret = false;
				}
			}
		}

		return ret;
	}
	
	// アイコンタッチ (-)
	public boolean Icon_TouchMinus(MotionEvent event)
	{
		boolean ret = true;
		int action = event.getAction();

		if(false == m_bSlideShow) {
			if(false == m_Viewer.Photo_IsZooming()) {
				if(m_Viewer.Is_PageMoveState(-1)) {
					if(MotionEvent.ACTION_DOWN == action) {
						m_TchMinusTime = SystemClock.uptimeMillis();
						Set_TouchMinus(1);
						// Mirrors Icon_TouchPlus with a step of -10 and images 7 and 6.
						m_Viewer.Photo_ChangeZoom(-10);
						Icon_SetImage(ICON_MINUS, 7);
					}
					else if(MotionEvent.ACTION_UP == action) {
						Set_TouchMinus(0);
						Icon_SetImage(ICON_MINUS, 6);
					}
					Def.THREAD_SLEEP(33);
				}
				else {
					ret = false;
				}
			}
		}
		
		return ret;
	}
	
	// アイコンタッチ (▲)
	public boolean Icon_TouchPlay(MotionEvent event)
	{
		int action = event.getAction();
		
		if(MotionEvent.ACTION_DOWN == action) {
			// Only starting happens here: the icons are visible, so the toggle hides them, and the
			// interval is timed from this press. The slideshow ends when the icons are shown
			// again.
			m_bSlideShow = !m_bSlideShow;
			if(true == m_bSlideShow) {
				m_IntervalOld = SystemClock.uptimeMillis();
				Operation_ChangeVisible();
				
				m_Viewer.Photo_SetAllSizeAll();
			}
		}

		return true;
	}
	
	// アイコンタッチ (★)
	public boolean Icon_TouchThumb(MotionEvent event)
	{
		// Acts on the down event alone; the pressed image is not switched back here.
		if(MotionEvent.ACTION_DOWN == event.getAction()) {
			Icon_SetImage(ICON_THUMB, 15);
			m_VActy.Start_Activity(PhotoViewer.ACTIVITY_THUMB);
		}
		return true;
	}

	// アイコンタッチ (●)
	public boolean Icon_TouchSetting(MotionEvent event)
	{
		if(MotionEvent.ACTION_DOWN == event.getAction()) {
			Icon_SetImage(ICON_SETTING, 13);
			m_VActy.Start_Activity(PhotoViewer.ACTIVITY_SETTING);
		}
		return true;
	}
	
	public void Operation_ChangeVisible() 
	{
		// When moving screen, don't change
		if(20 >= Math.abs(m_TchX - m_TchXBk) + Math.abs(m_TchY - m_TchYBk)) {
				int visibility = Is_OperationVisible() ? View.INVISIBLE : View.VISIBLE;
			
				// All five icons flip together.
				m_IconView[ICON_PLUS].setVisibility(visibility);
				m_IconView[ICON_MINUS].setVisibility(visibility);
				m_IconView[ICON_PLAY].setVisibility(visibility);
				m_IconView[ICON_THUMB].setVisibility(visibility);
				m_IconView[ICON_SETTING].setVisibility(visibility);
			
				// Showing the icons ends any running slideshow.
				if(View.VISIBLE == visibility) {
					if(m_bSlideShow) {
						m_bSlideShow = false;
					}
				}
		}
	}

	// シークバーの変更
	private void Seek_Change()
	{
		m_Viewer.Photo_ChangeScale(m_SeekNow);
	}

	// オートズームの設定
	private void Seek_SetAutoZoom(int x, int y)
	{
		// Only taps on the photo count. A coef of exactly 1.0 does nothing; at 0.5 or more the tap
		// toggles between targets 0 and 1; below it the cycle is 1 to 0, 0 to 2, other states to
		// 1, e.g. coef 0.3 in state 0 gives target 2.
		if(true == m_Viewer.Photo_IsRange(x, y)) {
			float coef = m_Viewer.Photo_GetCoef();
			if(1.0f != coef) {
				if(0.5f <= coef) {
					// 拡大 -> 標準
					if(m_Viewer.Photo_IsState(1)) {
						m_Viewer.Photo_SetAutoZoom(x, y, 0, 10);
					}
					// 標準 -> 拡大
					else {
						m_Viewer.Photo_SetAutoZoom(x, y, 1, 10);
					}
				}
				else {
					// 拡大 -> 標準
					if(m_Viewer.Photo_IsState(1)) {
						m_Viewer.Photo_SetAutoZoom(x, y, 0, 10);
					}
					// 標準 -> 縮小
					else if(m_Viewer.Photo_IsState(0)) {
						m_Viewer.Photo_SetAutoZoom(x, y, 2, 10);
					}
					// 縮小 -> 拡大
					else {
						m_Viewer.Photo_SetAutoZoom(x, y, 1, 10);
					}
				}
			}
		}
	}
	
	// オペレーション表示状態の取得
	private boolean Is_OperationVisible()
	{
		// All five icons share one visibility, so the + icon stands for the row.
		return m_IconView[ICON_PLUS].isShown();
	}

	// 終了
	public void Exit()
	{
		this.removeView(m_ViewPad);
        this.removeView(m_RLayout);

    	for(int i = 0; i < ICON_MAX; i++) {
    		m_RLayout.removeView(m_IconView[i]);
    		m_IconView[i] = null;
		}
		
		// Releases the five normal and five pressed icon images.
		PhotoViewer.Get_GrpMgr().Image_Release(10);
		PhotoViewer.Get_GrpMgr().Image_Release(11);
		PhotoViewer.Get_GrpMgr().Image_Release(6);
		PhotoViewer.Get_GrpMgr().Image_Release(7);
		PhotoViewer.Get_GrpMgr().Image_Release(8);
		PhotoViewer.Get_GrpMgr().Image_Release(9);
		PhotoViewer.Get_GrpMgr().Image_Release(14);
		PhotoViewer.Get_GrpMgr().Image_Release(15);
		PhotoViewer.Get_GrpMgr().Image_Release(12);
		PhotoViewer.Get_GrpMgr().Image_Release(13);

		m_AlertDialog = null;
		m_AlertBuilder = null;
		m_VActy = null;
		m_Viewer = null;
		m_ViewPad = null;
		m_RLayout = null;
		
		// Kill thread
		m_bProcLoop = false;
		// m_bProcLoop must be false before this, since ViewerThread.Exit joins the ticker and
		// waits for its loop to see the flag.
		m_ProcThread.Exit();
		m_ProcThread = null;
		m_Handler = null;
	}

	//////////////////////////////////////////////////////////////////////////////
	
	// ProcThread
	
	public void run()
	{
		// Posts still queued after Exit find this false and return, which keeps them away from the
		// nulled m_Viewer.
		if(m_bProcLoop)
		{
			// スライドショー
			if(true == m_bSlideShow && false == m_bSlideProc) {
				long tmp = SystemClock.uptimeMillis();
				if(tmp < m_IntervalOld) {
					m_IntervalOld = Long.MAX_VALUE - m_IntervalOld;
				}
				if(m_IntervalTime <= tmp - m_IntervalOld) {
					// Without repeat, the last photo (count minus 1) asks before changing; while
					// the dialog shows nothing changes, and this check repeats each tick since the
					// interval stays expired.
					if((false == m_bRepeat) && PhotoViewer.Get_PhotoNum() - 1 == m_Viewer.Photo_GetNo()) {
						Show_JumpDialog();
					}
					if(false == m_AlertDialog.isShowing()) {
						m_Viewer.Photo_SetAlpha(0);
						m_Viewer.Photo_ChangePage(true);
						m_bSlideProc = true;
					}
				}
			}
			
			// ズーム処理
			if((1 == m_TchPlus) || (1 == m_TchMinus))
			{
				// E.g. pressed at 1000 ms, a tick at 1800 or later moves the hold to level 2; from
				// then on each tick zooms by 2 until release.
				long time = (1 == m_TchPlus ? m_TchPlusTime : m_TchMinusTime);
				long tmptime = SystemClock.uptimeMillis() - time;
				if(800 <= tmptime)
				{
					// Lv2に移行
					if(1 == m_TchPlus) {
						Set_TouchPlus(2);
					}
					else if(1 == m_TchMinus) {
						Set_TouchMinus(2);
					}
				}
			}
			if((2 == m_TchPlus) || (2 == m_TchMinus))
			{
				int nowtmp = m_SeekNow;
		
				// シークバーの変化
				if(2 == m_TchPlus) {
					m_Viewer.Photo_ChangeZoom(2);
				}
				else {
					m_Viewer.Photo_ChangeZoom(-2);
				}
		
				// 変化があったとき
				if(nowtmp != m_SeekNow) {
					// スケールの変化
					Seek_Change();
				}
			}
	
			// オートズームの実行
			m_Viewer.Photo_AutoZoomExec();
			
			// ページを切り替えろ
			if(true != m_Viewer.Is_PageMoveState(-1)) {
				// Called each tick with the target and 3 until it returns true; then state 1 calls
				// Photo_ChangePage(false), state 2 true, and state 0 just ends the slide back
				// before the state returns to -1.
				if(true == m_Viewer.Page_Move(m_PageMoveEndX, m_PageMoveEndY, 3)) {
					if(true == m_Viewer.Is_PageMoveState(1)) {
						m_Viewer.Photo_ChangePage(false);
					}
					else if(true == m_Viewer.Is_PageMoveState(2)) {
						m_Viewer.Photo_ChangePage(true);
					}
					m_Viewer.Set_PageMoveState(-1);
				}
			}

			// ページ変換時の処理
			if(true == m_bSlideProc) {
				// The interval restarts when the fade ends, so each photo stays the full interval
				// once fully shown.
				if(255 <= m_Viewer.Photo_AddAlpha(9)) {
					m_IntervalOld = SystemClock.uptimeMillis();
					m_bSlideProc = false;
				}
			}

            // Flick自動スクロール
            if((0 != m_FlickScrollX) || (0 != m_FlickScrollY)) {
                if(0 != m_FlickScrollX) {
                    // Each tick keeps 96% truncated, 100, 96, 92, 88 and so on, stopping at
                    // magnitude 1 or below.
                    m_FlickScrollX = (int)(m_FlickScrollX * 0.96f);
                    if(1 >= Math.abs(m_FlickScrollX)) {
                        m_FlickScrollX = 0;
                    }
                }
                if(0 != m_FlickScrollY) {
                    m_FlickScrollY = (int)(m_FlickScrollY * 0.96f);
                    if(1 >= Math.abs(m_FlickScrollY)) {
                        m_FlickScrollY = 0;
                    }
                }
                
                int edge = m_Viewer.Photo_Inertia(-m_FlickScrollX, -m_FlickScrollY);
                // Photo_Inertia reports edges as bits: 0x1 stops horizontal coasting, 0x2
                // vertical.
                if(0 != (edge & 0x1)) {
                    m_FlickScrollX = 0;
                }
                if(0 != (edge & 0x2)) {
                    m_FlickScrollY = 0;
                }
            }
        }   
	}
	public boolean Is_Loop()
	{
		// Polled by ViewerThread on its own thread to decide whether to keep posting.
		return m_bProcLoop;
	}
}
