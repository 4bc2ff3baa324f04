/*
 * Runs PhotoViewer under Robolectric with native graphics and checks each feature through real
 * input. Key events and touch sequences go to the decor view. Idle advances the main looper's fake
 * clock, while Ticks and Until give the background viewer thread real time to post work. Results
 * come from the Viewer's getters, from pixels of a drawn screenshot, and from the three-int
 * viewer.dat file that Start(interval, photo, repeat) writes beforehand. Child screens are opened
 * from operation icons, and Return feeds their results back in the platform's resume order.
 */
package com.drarerix.PhotoViewer_ZOS0002omnibusF1;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The viewer's jobs, driven through PhotoViewer as Robolectric starts it: keys, touches and
 * clicks in, the photo number, zoom, scroll and screen pixels out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest
{
	// 表示順の写真の色 (res/raw/filelist の順)
	private static final int[] COLOURS = {0xFF3366CC, 0xFFE8C15A, 0xFF22AAAA, 0xFF2E8B57, 0xFFCC4444, 0xFF8844CC, 0xFF88CC33, 0xFFDD7722};
	// ViewerOperation のアイコン id
	private static final int PLUS = 1;
	private static final int MINUS = 2;
	private static final int PLAY = 3;
	private static final int THUMB = 4;
	private static final int SETTING = 5;

	/**
	 * Kept so tests can drive lifecycle steps such as pause and restart on the same activity.
	 */
	private ActivityController<PhotoViewer> m_Controller;
	private PhotoViewer m_Acty;

	@After
	public void End()
	{
		// ViewerThread を止める
		m_Acty.Exit();
	}

	//////////////////////////////////////////////////////////////////////////////
	// start and Back

	@Test
	public void firstStartShowsPhoto0AndWritesZeroSettings() throws Exception
	{
		Start();
		assertEquals(0, View().Photo_GetNo());
		assertEquals(COLOURS[0], CentreColour());
		// The corner lies outside the fitted photo. Only the low 24 bits are compared, which
		// ignores alpha, and they must be 0.
		assertEquals(0, Screen().getPixel(0, 0) & 0xFFFFFF);
		int[] saved = Saved();
		// The OR of the three saved ints is 0 only if all are 0. Saved also fails if any extra
		// byte follows.
		assertEquals(0, saved[0] | saved[1] | saved[2]);
	}

	@Test
	public void startResumesTheSavedPhoto() throws Exception
	{
		Start(0, 3, 0);
		assertEquals(3, View().Photo_GetNo());
		assertEquals(COLOURS[3], CentreColour());
		// ホームから戻っても同じビューアのまま
		Viewer viewer = View();
		// Simulates leaving and returning; the same Viewer instance must survive.
		m_Controller.pause().stop().restart().start().resume();
		assertSame(viewer, View());
		assertEquals(COLOURS[3], CentreColour());
	}

	@Test
	public void backEndsOnlyOnceTheViewerHasDrawn()
	{
		Start();
		// Before any draw, Back does not finish. Screen() then draws the window, which runs
		// Viewer.onDraw.
		Key(KeyEvent.KEYCODE_BACK);
		assertFalse(m_Acty.isFinishing());
		Screen();
		Key(KeyEvent.KEYCODE_BACK);
		assertTrue(m_Acty.isFinishing());
	}

	//////////////////////////////////////////////////////////////////////////////
	// pages

	@Test
	public void arrowsChangeThePageAndWrap()
	{
		Start();
		// With the operation view hidden, frame child 1 holds the arrow buttons: its first child
		// is the row, and each of the row's two children wraps one arrow.
		ViewGroup buttons = (ViewGroup)((ViewGroup)Frame().getChildAt(1)).getChildAt(0);
		View left = ((ViewGroup)buttons.getChildAt(0)).getChildAt(0);
		View right = ((ViewGroup)buttons.getChildAt(1)).getChildAt(0);
		right.performClick();
		Until(() -> 1 == View().Photo_GetNo());
		left.performClick();
		Until(() -> 0 == View().Photo_GetNo());
		// Left from photo 0 wraps to the last photo.
		left.performClick();
		Until(() -> PhotoViewer.Get_PhotoNum() - 1 == View().Photo_GetNo());
		// The page slide must end before its offset is checked.
		Until(() -> View().Is_PageMoveState(-1));
		assertEquals(0, View().Get_PageScrollX());
		assertEquals(COLOURS[7], CentreColour());
	}

	@Test
	public void swipePastHalfTheWidthChangesThePageAndLessSnapsBack()
	{
		Start();
		Key(KeyEvent.KEYCODE_MENU);
		Motion(MotionEvent.ACTION_DOWN, 60, 200);
		Idle(10);
		Motion(MotionEvent.ACTION_MOVE, 120, 200);
		// The page offset follows the finger: down at x 60 and a move to 120 give an offset of 60.
		assertEquals(60, View().Get_PageScrollX());
		Idle(10);
		// The total drag of 240 - 60 = 180 passes half the 320 px width, so on release the page
		// moves to the previous photo, wrapping to the last.
		Motion(MotionEvent.ACTION_MOVE, 240, 200);
		Motion(MotionEvent.ACTION_UP, 240, 200);
		Until(() -> PhotoViewer.Get_PhotoNum() - 1 == View().Photo_GetNo());

		Until(() -> View().Is_PageMoveState(-1));
		// A 100 px drag is under half the width, so the page slides back to offset 0 and the photo
		// stays.
		Drag(200, 200, 100, 200, 4);
		assertEquals(-100, View().Get_PageScrollX());
		Until(() -> View().Is_PageMoveState(-1));
		assertEquals(0, View().Get_PageScrollX());
		assertEquals(PhotoViewer.Get_PhotoNum() - 1, View().Photo_GetNo());
	}

	//////////////////////////////////////////////////////////////////////////////
	// operation view

	@Test
	public void menuKeyTogglesTheOperationViewAndResetsZoom()
	{
		Start();
		Key(KeyEvent.KEYCODE_MENU);
		assertTrue(Frame().getChildAt(1) instanceof ViewerOperation);
		// Icon ids 1 to 5 are all visible when the operation view opens.
		for(int id = 1; id <= 5; id++) {
			assertTrue(Operation().findViewById(id).isShown());
		}
		Touch(Operation().findViewById(PLUS), MotionEvent.ACTION_DOWN);
		Touch(Operation().findViewById(PLUS), MotionEvent.ACTION_UP);
		assertEquals(10.0f, View().Photo_GetPer(), 0.0f);
		// Hiding the operation view resets the zoom, and the frame still holds two children.
		Key(KeyEvent.KEYCODE_MENU);
		assertFalse(Frame().getChildAt(1) instanceof ViewerOperation);
		assertEquals(2, Frame().getChildCount());
		assertEquals(0.0f, View().Photo_GetPer(), 0.0f);
	}

	@Test
	public void singleTapTogglesTheIcons()
	{
		Start();
		Key(KeyEvent.KEYCODE_MENU);
		Tap(160, 200);
		// The 400 ms wait keeps the next tap from pairing with this one as a double tap, so each
		// counts as a single tap.
		Idle(400);
		assertFalse(Operation().findViewById(PLAY).isShown());
		Tap(160, 200);
		Idle(400);
		assertTrue(Operation().findViewById(PLAY).isShown());
	}

	@Test
	public void plusAndMinusZoomAStepAndKeepZoomingWhileHeld()
	{
		Start();
		Key(KeyEvent.KEYCODE_MENU);
		View plus = Operation().findViewById(PLUS);
		Touch(plus, MotionEvent.ACTION_DOWN);
		assertEquals(10.0f, View().Photo_GetPer(), 0.0f);
		// The pressed plus icon shows image 11 and returns to 10 on release. Shows compares bitmap
		// objects from the cache.
		assertTrue(Shows(plus, 11));
		Idle(800);
		// Holding past 800 ms repeats the step until the zoom reaches at least 14.
		Until(() -> 14.0f <= View().Photo_GetPer());
		Touch(plus, MotionEvent.ACTION_UP);
		assertTrue(Shows(plus, 10));
		float per = View().Photo_GetPer();
		Ticks();
		// After release, further ticks leave the zoom unchanged.
		assertEquals(per, View().Photo_GetPer(), 0.0f);

		View minus = Operation().findViewById(MINUS);
		Touch(minus, MotionEvent.ACTION_DOWN);
		// Minus steps back 10 immediately on press; the tolerance covers float rounding.
		assertEquals(per - 10.0f, View().Photo_GetPer(), 0.001f);
		assertTrue(Shows(minus, 7));
		Touch(minus, MotionEvent.ACTION_UP);
		assertTrue(Shows(minus, 6));
	}

	@Test
	public void doubleTapZoomsInStepsByPhotoSize() throws Exception
	{
		// 画面の2倍より大きい写真: 全体 -> 半分 -> 等倍 -> 全体
		Start();
		Key(KeyEvent.KEYCODE_MENU);
		// At fit size the point at x 10 is outside the photo; at half size the photo covers it.
		assertEquals(0xFF202020, Screen().getPixel(10, 235));
		DoubleTap(160, 235);
		assertEquals(0.5f, Scale(), 0.001f);
		assertEquals(COLOURS[0], Screen().getPixel(10, 235));
		DoubleTap(160, 235);
		assertTrue(View().Photo_IsState(1));
		DoubleTap(160, 235);
		assertTrue(View().Photo_IsState(0));
		assertEquals(0xFF202020, Screen().getPixel(10, 235));

		// 2倍未満の写真: 全体 <-> 等倍, 押した点は動かない
		Start(0, 1, 0);
		Key(KeyEvent.KEYCODE_MENU);
		DoubleTap(100, 150);
		assertTrue(View().Photo_IsState(1));
		// Photo 1 (480x700) fits the 320x470 screen at scale 2/3. The tap at (100, 150) is (-60,
		// -85) from centre. Keeping that point fixed while the scale goes to 1 sets the scroll to
		// -60 * 1.5 + 60 = -30 and -85 * 1.5 + 85 = -42.5, truncated to -42.
		assertEquals(-30, View().Get_ScrollX());
		assertEquals(-42, View().Get_ScrollY());
		DoubleTap(100, 150);
		assertTrue(View().Photo_IsState(0));

		// ちょうど収まる写真: 何もしない
		Start(0, 3, 0);
		Key(KeyEvent.KEYCODE_MENU);
		DoubleTap(160, 200);
		// A photo that exactly fits starts no auto zoom.
		assertFalse(View().Photo_IsZooming());
		assertTrue(View().Photo_IsState(0));
	}

	@Test
	public void flickScrollsOnAndStopsAtTheEdge() throws Exception
	{
		Start(0, 1, 0);
		Key(KeyEvent.KEYCODE_MENU);
		DoubleTap(160, 235);
		// 480x700 を等倍: 左右に 80 までスクロールできる
		Drag(200, 200, 180, 200, 4);
		// ドラッグの分だけスクロールし、離した後も端まで進む
		assertEquals(20, View().Get_ScrollX());
		Until(() -> 80 == View().Get_ScrollX());
		Ticks();
		// Further ticks do not pass the edge, and the vertical scroll stays 0 because the drag had
		// no vertical movement.
		assertEquals(80, View().Get_ScrollX());
		assertEquals(0, View().Get_ScrollY());
	}

	//////////////////////////////////////////////////////////////////////////////
	// slideshow (interval index 0: 2 s)

	@Test
	public void slideshowFadesInTheNextPhotoAfterTheIntervalAndAsksOnTheLast() throws Exception
	{
		Start(0, 6, 0);
		Play();
		assertFalse(Operation().findViewById(PLAY).isShown());
		// At 1.9 s into the 2 s interval, the photo has not changed yet.
		Idle(1900);
		Ticks();
		assertEquals(6, View().Photo_GetNo());
		Idle(100);
		Until(() -> COLOURS[7] == CentreColour());
		Idle(2000);
		Ticks();
		// Photo 7 is the last of eight and repeat is off, so the slideshow asks instead of
		// wrapping.
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Last page\nJump to top page?", shadowOf(dialog).getMessage().toString());
		assertEquals(7, View().Photo_GetNo());
		// Yes jumps to photo 0, and the slideshow keeps running on to photo 1.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Until(() -> COLOURS[0] == CentreColour());
		Idle(2000);
		Until(() -> 1 == View().Photo_GetNo());
	}

	@Test
	public void slideshowNoOnTheLastPageStopsAndShowsTheIcons() throws Exception
	{
		Start(0, 7, 0);
		Play();
		Idle(2000);
		Ticks();
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
		// No stops the slideshow and brings the icons back; no later page change happens.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Until(() -> Operation().findViewById(PLAY).isShown());
		Idle(2000);
		Ticks();
		assertEquals(7, View().Photo_GetNo());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void slideshowWithRepeatWrapsWithoutAsking() throws Exception
	{
		Start(0, 7, 1);
		Play();
		Idle(2000);
		Until(() -> 0 == View().Photo_GetNo());
		// With repeat 1, no dialog is ever created.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	//////////////////////////////////////////////////////////////////////////////
	// thumbnails

	@Test
	public void thumbnailsShowEveryPhotoInOrderAndReturnTheTappedOne() throws Exception
	{
		// Saved interval index 4, photo 7 and repeat 1 are passed to the thumbnail screen and must
		// come back unchanged.
		Start(4, 7, 1);
		Intent request = Open(THUMB);
		ThumbnailActivity thumbs = Robolectric.buildActivity(ThumbnailActivity.class, request).setup().get();
		Screen(thumbs);
		ViewGroup grid = (ViewGroup)((ViewGroup)thumbs.findViewById(android.R.id.content)).getChildAt(0);
		for(int i = 0; i < COLOURS.length; i++) {
			// Thumbnail ids are photo number + 1, and each thumbnail is 120 px wide.
			Bitmap thumb = ((BitmapDrawable)((ImageView)grid.findViewById(i + 1)).getDrawable()).getBitmap();
			assertEquals(120, thumb.getWidth());
			assertEquals(COLOURS[i], thumb.getPixel(60, thumb.getHeight() / 2));
		}
		// 今の写真が見えるまでスクロールしている
		View current = grid.findViewById(8);
		// Id 8 is photo 7, the last, so the grid has scrolled down to show it.
		assertTrue(0 < grid.getScrollY());
		assertTrue(current.getTop() >= grid.getScrollY() && current.getBottom() <= grid.getScrollY() + grid.getHeight());

		long now = SystemClock.uptimeMillis();
		// Releasing on id 3 selects photo 2 and finishes with result code 1.
		grid.findViewById(3).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(thumbs.isFinishing());
		assertEquals(1, shadowOf(thumbs).getResultCode());
		Bundle result = shadowOf(thumbs).getResultIntent().getExtras();
		assertEquals(2, result.getInt("PhotoNo"));
		assertEquals(4, result.getInt("InterIdx"));
		assertEquals(1, result.getInt("RepeatFlag"));

		// 再開の順序: restart, start, 結果, resume
		Return(request, thumbs);
		assertEquals(2, View().Photo_GetNo());
		assertEquals(COLOURS[2], CentreColour());
		m_Controller.pause();
		// Pausing saves the chosen photo as the second int.
		assertEquals(2, Saved()[1]);
	}

	@Test
	public void thumbnailsBackReturnsTheStartPhoto() throws Exception
	{
		Start(0, 5, 0);
		ThumbnailActivity thumbs = Robolectric.buildActivity(ThumbnailActivity.class, Open(THUMB)).setup().get();
		Screen(thumbs);
		// 通知シェードなどで一時的にフォーカスを失っても一覧は残り、Back で戻れる
		thumbs.onWindowFocusChanged(false);
		thumbs.onWindowFocusChanged(true);
		// The grid still holds its thumbnails after focus returns.
		assertTrue(null != thumbs.findViewById(6));
		Key(thumbs, KeyEvent.KEYCODE_BACK);
		assertTrue(thumbs.isFinishing());
		// Back returns the photo the screen was opened with.
		assertEquals(5, shadowOf(thumbs).getResultIntent().getExtras().getInt("PhotoNo"));
	}

	//////////////////////////////////////////////////////////////////////////////
	// settings

	@Test
	public void settingsChosenAreUsedBySlideshowAndSaved() throws Exception
	{
		Start(0, 0, 0);
		Intent request = Open(SETTING);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, request).setup().get();
		ViewGroup layout = (ViewGroup)((ViewGroup)settings.findViewById(android.R.id.content)).getChildAt(0);
		// Radio id is index + 1: id 1 is the saved index 0 (2 s), and id 4 is index 3.
		RadioButton twoSec = (RadioButton)layout.findViewById(1);
		RadioButton tenSec = (RadioButton)layout.findViewById(4);
		assertTrue(twoSec.isChecked());
		assertEquals("10 sec", tenSec.getText().toString());
		CheckBox repeat = (CheckBox)layout.getChildAt(2);
		assertFalse(repeat.isChecked());
		tenSec.performClick();
		repeat.performClick();
		Key(settings, KeyEvent.KEYCODE_BACK);
		assertTrue(settings.isFinishing());
		Return(request, settings);

		Play();
		Idle(9900);
		// With 10 s chosen, nothing changes at 9.9 s; the page moves only after the full interval.
		Ticks();
		assertEquals(0, View().Photo_GetNo());
		Idle(100);
		Until(() -> 1 == View().Photo_GetNo());
		m_Controller.pause();
		// Saved as interval 3, photo 1, repeat 1.
		assertArrayEquals(new int[] {3, 1, 1}, Saved());
	}

	//////////////////////////////////////////////////////////////////////////////
	// helpers

	private void Start()
	{
		// setup runs create, start and resume, and makes the window visible.
		m_Controller = Robolectric.buildActivity(PhotoViewer.class).setup();
		m_Acty = m_Controller.get();
	}

	// viewer.dat を書いてから起動
	private void Start(int interval, int photo, int repeat) throws Exception
	{
		// viewer.dat holds three big-endian ints in this order: interval index, photo number,
		// repeat flag.
		try(DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("viewer.dat", Context.MODE_PRIVATE))) {
			out.writeInt(interval);
			out.writeInt(photo);
			out.writeInt(repeat);
		}
		Start();
	}

	private int[] Saved() throws Exception
	{
		try(DataInputStream in = new DataInputStream(RuntimeEnvironment.getApplication().openFileInput("viewer.dat"))) {
			int[] saved = {in.readInt(), in.readInt(), in.readInt()};
			// End of stream must follow the three ints.
			assertEquals(-1, in.read());
			return saved;
		}
	}

	private void Play()
	{
		Key(KeyEvent.KEYCODE_MENU);
		Touch(Operation().findViewById(PLAY), MotionEvent.ACTION_DOWN);
		Touch(Operation().findViewById(PLAY), MotionEvent.ACTION_UP);
	}

	// 操作画面のアイコンで子の画面を開き、PhotoViewer を止める
	private Intent Open(int icon)
	{
		Key(KeyEvent.KEYCODE_MENU);
		Touch(Operation().findViewById(icon), MotionEvent.ACTION_DOWN);
		// Captures the intent PhotoViewer started for a result. Pause and stop then model the
		// child screen covering it.
		Intent request = shadowOf(m_Acty).getNextStartedActivityForResult().intent;
		m_Controller.pause().stop();
		return request;
	}

	// 子の画面の結果を持って、SDK 35 の順で PhotoViewer に戻る
	private void Return(Intent request, Activity child)
	{
		m_Controller.restart();
		shadowOf(m_Acty).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		m_Controller.resume();
		// Runs the work posted while resuming.
		shadowOf(getMainLooper()).idle();
	}

	private ViewGroup Frame()
	{
		return (ViewGroup)((ViewGroup)m_Acty.findViewById(android.R.id.content)).getChildAt(0);
	}

	private Viewer View()
	{
		return (Viewer)Frame().getChildAt(0);
	}

	private ViewGroup Operation()
	{
		return (ViewGroup)Frame().getChildAt(1);
	}

	// 表示倍率 (全体表示の倍率から等倍まで)
	private float Scale()
	{
		float coef = View().Photo_GetCoef();
		return coef + (1.0f - coef) * View().Photo_GetPer() / 100.0f;
	}

	private boolean Shows(View icon, int imageNo)
	{
		// Compares by identity, since the cache returns the same object for a number until it is
		// released.
		return ((BitmapDrawable)((ImageView)icon).getDrawable()).getBitmap() == PhotoViewer.Get_GrpMgr().Image_GetBmp(imageNo);
	}

	static Bitmap Screen(Activity activity)
	{
		View screen = activity.getWindow().getDecorView();
		// Drawing the decor into an ARGB bitmap runs every view's onDraw, so the pixels reflect
		// the current state.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		return shot;
	}

	private Bitmap Screen()
	{
		return Screen(m_Acty);
	}

	private int CentreColour()
	{
		return Screen().getPixel(160, 235);
	}

	private void Key(int keyCode)
	{
		Key(m_Acty, keyCode);
	}

	private static void Key(Activity activity, int keyCode)
	{
		View decor = activity.getWindow().getDecorView();
		// Sends a full press and release, then runs what the handlers posted.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(getMainLooper()).idle();
	}

	private long m_DownTime = 0;

	private void Motion(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		if(MotionEvent.ACTION_DOWN == action) {
			// Later events reuse this down time so they belong to the same gesture.
			m_DownTime = now;
		}
		MotionEvent event = MotionEvent.obtain(m_DownTime, now, action, x, y, 0);
		m_Acty.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	// view の中央を押す・離す
	private void Touch(View view, int action)
	{
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		// Aims at the centre of the view in window coordinates.
		Motion(action, loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2);
	}

	private void Tap(float x, float y)
	{
		Motion(MotionEvent.ACTION_DOWN, x, y);
		Idle(50);
		Motion(MotionEvent.ACTION_UP, x, y);
	}

	// 二度目の押下でズームが始まり、終わるまで待つ
	private void DoubleTap(float x, float y)
	{
		Tap(x, y);
		Idle(100);
		Tap(x, y);
		Until(() -> !View().Photo_IsZooming());
	}

	private void Drag(float x0, float y0, float x1, float y1, int steps)
	{
		Motion(MotionEvent.ACTION_DOWN, x0, y0);
		for(int i = 1; i <= steps; i++) {
			Idle(10);
			Motion(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		Motion(MotionEvent.ACTION_UP, x1, y1);
	}

	// Robolectric の時計を進める
	private void Idle(long millis)
	{
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	// ViewerThread が数回 run を投げるのを待って実行する
	static void Ticks()
	{
		try {
			// Sleeps in real time rather than on the fake clock, since the viewer thread runs
			// outside the looper; idle then runs whatever it posted.
			Thread.sleep(200);
		}
		catch(InterruptedException e) {
		}
		shadowOf(getMainLooper()).idle();
	}

	static void Until(BooleanSupplier condition)
	{
		// Polls up to 500 rounds of 10 ms, about 5 s, before failing.
		for(int i = 0; i < 500; i++) {
			shadowOf(getMainLooper()).idle();
			if(condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			}
			catch(InterruptedException e) {
			}
		}
		fail("timed out");
	}
}
