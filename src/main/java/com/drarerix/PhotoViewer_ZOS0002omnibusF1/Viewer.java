/*
 * Draws one photo bitmap at a scale between fit-to-screen and actual size. The photo is offset by
 * a zoom scroll and a separate page-swipe offset, and a paint alpha handles fades. Zoom
 * percentage, scroll and page offset are fields, and every setter calls invalidate, so onDraw
 * rebuilds the target rectangle from them each frame. A page change releases the old bitmap
 * through PhotoViewer's GraphicsManager and loads the next by display order. An auto zoom is set
 * up once, then advanced one step per Photo_AutoZoomExec call. Set_DrawExit must come before Exit,
 * which drops the bitmap onDraw uses.
 */
package com.drarerix.PhotoViewer_ZOS0002omnibusF1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.drarerix.Android.Def;

/**
 * The photo view beneath everything in PhotoViewer's FrameLayout. ViewerOperation drives its
 * zoom, scroll, page moves and fade on every ViewerThread tick.
 */
class Viewer extends View
{
	private int m_PhotoNo = 0;
	private int m_ImageNo = 0;
	private Bitmap m_Bmp = null;
	private Paint m_Paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private boolean m_bInit = false;
	private boolean m_bDrawExit = false;

	private float m_Per = 0.0f;			// 0:全体表示 100:等倍
	private float m_ScrollX = 0.0f;		// 中央からのずれ(画面ピクセル)
	private float m_ScrollY = 0.0f;
	private int m_PageScrollX = 0;
	private int m_PageScrollY = 0;
	private int m_PageMoveState = -1;	// -1:なし 0:戻る 1:前へ 2:次へ
	private int m_Alpha = 255;

	// オートズーム
	private float m_ZoomX = 0.0f;
	private float m_ZoomY = 0.0f;
	private float m_ZoomPer = 0.0f;
	private int m_ZoomSteps = 0;

	// コンストラクタ
	public Viewer(Context context, int photoNo)
	{
		super(context);
		m_PhotoNo = photoNo;
		Photo_Load();
	}

	private void Photo_Load()
	{
		m_ImageNo = PhotoViewer.Get_PhotoOrder(m_PhotoNo);
		m_Bmp = PhotoViewer.Get_GrpMgr().Image_GetBmp(m_ImageNo);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(m_bDrawExit) {
			return;
		}
		m_Paint.setAlpha(m_Alpha);
		canvas.drawBitmap(m_Bmp, null, Get_DrawRect(), m_Paint);
		// Set only after a real draw, so Is_Initialized reports that the view has painted at least
		// once.
		m_bInit = true;
	}

	// 写真の表示位置
	private RectF Get_DrawRect()
	{
		float scale = Get_Scale();
		float w = m_Bmp.getWidth() * scale;
		float h = m_Bmp.getHeight() * scale;
		// Centres the scaled photo, then shifts it: a positive zoom scroll moves it left or up,
		// and a positive page offset moves it right or down. For example, a 640x960 photo on a
		// 320x480 view at per 0 scales by 0.5 to 320x480, giving left 0.
		float left = (getWidth() - w) / 2.0f - m_ScrollX + m_PageScrollX;
		float top = (getHeight() - h) / 2.0f - m_ScrollY + m_PageScrollY;
		return new RectF(left, top, left + w, top + h);
	}

	private float Get_Scale()
	{
		float coef = Photo_GetCoef();
		// Interpolates linearly from the fit scale to 1: coef 0.5 at per 50 gives 0.5 + 0.5 * 0.5
		// = 0.75.
		return coef + (1.0f - coef) * m_Per / 100.0f;
	}

	public boolean Is_Initialized()
	{
		return m_bInit;
	}

	public void Set_DrawExit()
	{
		m_bDrawExit = true;
	}

	public int Photo_GetNo()
	{
		return m_PhotoNo;
	}

	public int Get_DispW()
	{
		return getWidth();
	}

	// 終了
	public void Exit()
	{
		PhotoViewer.Get_GrpMgr().Image_Release(m_ImageNo);
		m_Bmp = null;
	}

	//////////////////////////////////////////////////////////////////////////////
	// ページ

	public void Photo_ChangePage(boolean next)
	{
		int num = PhotoViewer.Get_PhotoNum();

		PhotoViewer.Get_GrpMgr().Image_Release(m_ImageNo);
		// Adding num - 1 instead of subtracting 1 keeps the result non-negative: going back from
		// photo 0 of 8 gives (0 + 7) % 8 = 7.
		m_PhotoNo = (m_PhotoNo + (next ? 1 : num - 1)) % num;
		Photo_Load();
		Set_PageScroll(0, 0);
		Photo_SetAllSizeAll();
	}

	public boolean Is_PageMoveState(int state)
	{
		return state == m_PageMoveState;
	}

	public void Set_PageMoveState(int state)
	{
		m_PageMoveState = state;
	}

	public int Get_PageScrollX()
	{
		return m_PageScrollX;
	}

	public int Get_PageScrollY()
	{
		return m_PageScrollY;
	}

	public void Set_PageScroll(int x, int y)
	{
		m_PageScrollX = x;
		m_PageScrollY = y;
		invalidate();
	}

	// 残りの 1/speed ずつ動かし、着いたら true
	public boolean Page_Move(int endX, int endY, int speed)
	{
		m_PageScrollX += Page_Step(endX - m_PageScrollX, speed);
		m_PageScrollY += Page_Step(endY - m_PageScrollY, speed);
		invalidate();
		return (endX == m_PageScrollX) && (endY == m_PageScrollY);
	}

	private int Page_Step(int dist, int speed)
	{
		int step = dist / speed;
		// When dist is smaller than speed, the division gives 0, so the whole remainder is taken
		// and Page_Move always reaches its end. Dist 100 at speed 4 steps 25; dist 3 steps 3.
		return (0 == step) ? dist : step;
	}

	//////////////////////////////////////////////////////////////////////////////
	// ズーム

	// 画面全体に収まる倍率
	public float Photo_GetCoef()
	{
		// Before layout the view size is 0, so scale 1 is returned.
		if((0 >= getWidth()) || (0 >= getHeight())) {
			return 1.0f;
		}
		return Math.min((float)getWidth() / m_Bmp.getWidth(), (float)getHeight() / m_Bmp.getHeight());
	}

	public float Photo_GetPer()
	{
		return m_Per;
	}

	public void Photo_ChangeZoom(int d)
	{
		Photo_SetPer(m_Per + d, getWidth() / 2.0f, getHeight() / 2.0f);
	}

	public void Photo_ChangeScale(int per)
	{
		Photo_SetPer(per, getWidth() / 2.0f, getHeight() / 2.0f);
	}

	// (x, y) の下の写真の点を動かさずに拡大率を変える
	private void Photo_SetPer(float per, float x, float y)
	{
		float old = Get_Scale();
		float cx = x - getWidth() / 2.0f;
		float cy = y - getHeight() / 2.0f;

		m_Per = Def.RANGE(per, 0.0f, 100.0f);
		float scale = Get_Scale();
		// Scales the anchor point's offset from centre by the ratio of new to old scale, so the
		// photo point under (x, y) stays put. Photo_Inertia then clamps the result to the new
		// limits.
		m_ScrollX = (m_ScrollX + cx) * scale / old - cx;
		m_ScrollY = (m_ScrollY + cy) * scale / old - cy;
		Photo_Inertia(0, 0);
	}

	public void Photo_SetAllSizeAll()
	{
		m_Per = 0.0f;
		m_ScrollX = 0.0f;
		m_ScrollY = 0.0f;
		m_ZoomSteps = 0;
		invalidate();
	}

	// 0:全体表示 1:等倍
	public boolean Photo_IsState(int state)
	{
		return ((0 == state) && (0.0f == m_Per)) || ((1 == state) && (100.0f == m_Per));
	}

	// state 0:全体表示 1:等倍 2:半分のサイズ へ steps 回で
	public void Photo_SetAutoZoom(int x, int y, int state, int steps)
	{
		float coef = Photo_GetCoef();

		m_ZoomX = x;
		m_ZoomY = y;
		if(0 == state) {
			m_ZoomPer = 0.0f;
		}
		else if(1 == state) {
			m_ZoomPer = 100.0f;
		}
		else {
			// Computes the per that gives scale 0.5 in Get_Scale: coef 0.25 gives (0.25 / 0.75) *
			// 100 = 33.3, and 0.25 + 0.75 * 0.333 = 0.5.
			m_ZoomPer = (0.5f - coef) / (1.0f - coef) * 100.0f;
		}
		m_ZoomSteps = steps;
	}

	public void Photo_AutoZoomExec()
	{
		if(Photo_IsZooming()) {
			// Each call closes 1/steps of the remaining gap, so the last step lands exactly on the
			// target. From 0 toward 100 in 4 steps, per becomes 25, 50, 75, then 100.
			Photo_SetPer(m_ZoomPer - (m_ZoomPer - m_Per) * (m_ZoomSteps - 1) / m_ZoomSteps, m_ZoomX, m_ZoomY);
			m_ZoomSteps--;
		}
	}

	public boolean Photo_IsZooming()
	{
		return (0 < m_ZoomSteps);
	}

	public boolean Photo_IsRange(int x, int y)
	{
		return Get_DrawRect().contains(x, y);
	}

	//////////////////////////////////////////////////////////////////////////////
	// スクロール

	public int Get_ScrollX()
	{
		return (int)m_ScrollX;
	}

	public int Get_ScrollY()
	{
		return (int)m_ScrollY;
	}

	// 端で止まったら 0x1:左右 0x2:上下
	public int Photo_Inertia(int dx, int dy)
	{
		int ret = 0;
		float scale = Get_Scale();
		// Half the amount by which the scaled photo overflows the view. A photo narrower than the
		// view gets 0, which keeps it centred.
		float maxX = Math.max(0.0f, (m_Bmp.getWidth() * scale - getWidth()) / 2.0f);
		float maxY = Math.max(0.0f, (m_Bmp.getHeight() * scale - getHeight()) / 2.0f);
		float x = m_ScrollX + dx;
		float y = m_ScrollY + dy;

		m_ScrollX = Def.RANGE(x, -maxX, maxX);
		m_ScrollY = Def.RANGE(y, -maxY, maxY);
		// A clamped value differs from the requested one, which marks that axis as stopped at an
		// edge.
		if(m_ScrollX != x) {
			ret |= 0x1;
		}
		if(m_ScrollY != y) {
			ret |= 0x2;
		}
		invalidate();
		return ret;
	}

	//////////////////////////////////////////////////////////////////////////////
	// フェード

	public void Photo_SetAlpha(int alpha)
	{
		m_Alpha = alpha;
		invalidate();
	}

	public int Photo_AddAlpha(int d)
	{
		// Capped at 255. The new value is returned and reaches 255 once the photo is fully opaque.
		m_Alpha = Math.min(255, m_Alpha + d);
		invalidate();
		return m_Alpha;
	}
}
