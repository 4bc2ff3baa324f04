/*
 * Shows a Thumbnail grid full screen with the screen kept on. It starts at the photo number passed
 * in the launching Intent, which also carries an interval index and a repeat flag. A tap on a
 * thumbnail, or the back key once the grid has drawn, ends the activity with result code 1 and an
 * Intent holding the chosen photo and the unchanged interval and repeat values. The thumbnail
 * resources are released through Exit when the activity is finishing, from onPause or from a loss
 * of focus, whichever comes first.
 */
package com.drarerix.PhotoViewer_ZOS0002omnibusF1;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.drarerix.Android.Def;

public class ThumbnailActivity extends Activity{
	//class variable
	private		Thumbnail			m_Thumb;
	private		int				m_PhotoNo = 0;
	private		int				m_InterIdx = 0;
	private		int				m_RepFlag = 0;
	
	
    /* Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Def.DebugPrint_Comment("ThumbnailActivity : onCreate");
        super.onCreate(savedInstanceState);
        
        // フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// アクションバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        // Without extras all three values stay 0, and a key missing from the extras also reads as
        // 0.
        if (getIntent().getExtras() != null) {
        	m_PhotoNo = getIntent().getExtras().getInt(PhotoViewer.INTENT_PHOTO_NO);
        	m_InterIdx = getIntent().getExtras().getInt(PhotoViewer.INTENT_INTERVAL_IDX);
        	m_RepFlag = getIntent().getExtras().getInt(PhotoViewer.INTENT_REPEAT);
        }
        else {
        	m_PhotoNo = 0;
        	m_InterIdx = 0;
        	m_RepFlag = 0;
        }
        
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        // The display width in pixels sets the grid's column count at 120 pixels per column.
        m_Thumb = new Thumbnail(this, m_PhotoNo, disp.getWidth());
        
        setContentView(m_Thumb);
        
        //画面のスリープ禁止
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
	public void onRestart(){
    	Def.DebugPrint_Comment("ThumbnailActivity : onRestart");
		super.onRestart();
    }
	@Override
	public void onStart(){
		Def.DebugPrint_Comment("ThumbnailActivity : onStart");
		super.onStart();
	}
	@Override
	public void onResume(){
		Def.DebugPrint_Comment("ThumbnailActivity : onResume");
		super.onResume();
	}

    
    @Override
	public void onPause(){
		Def.DebugPrint_Comment("ThumbnailActivity : onPause");
		// Only a finishing activity releases its thumbnails here; one that is just covered keeps
		// them for when it returns.
		if(isFinishing()){
			Exit();
			finish();
		}
		super.onPause();
	}
	@Override
	public void onStop(){
		Def.DebugPrint_Comment("ThumbnailActivity : onStop");
		super.onStop();
	}
	@Override
	public void onDestroy(){
		Def.DebugPrint_Comment("ThumbnailActivity : onDestroy");
		super.onDestroy();
	}
	@Override	
	public void onConfigurationChanged(Configuration newconfig){
		super.onConfigurationChanged(newconfig);
		
	}
	@Override
	public void onWindowFocusChanged (boolean hasfocus){
		Def.DebugPrint_Comment("ThumbnailActivity : onWindowFocusChanged " + hasfocus);
		super.onWindowFocusChanged(hasfocus);
		// Losing focus while finishing releases the thumbnails. A passing loss, such as the
		// notification shade, keeps them. m_Thumb becomes null, so later Exit calls do nothing.
		if((false == hasfocus) && isFinishing()) {
			Exit();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning false keeps the options menu from ever showing.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is always consumed. It goes to the viewer with the original photo only when
				// PhotoViewer.IS_VIEW_EXSISTING() is false and the grid has finished its first
				// draw; otherwise it does nothing.
				if ((PhotoViewer.IS_VIEW_EXSISTING() == false) && (m_Thumb != null) && (m_Thumb.Is_Initialized() == true) ) {
					Start_ViewerActivity(m_PhotoNo);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void Start_ViewerActivity(int no) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(PhotoViewer.INTENT_PHOTO_NO, no);	
		intent.putExtra(PhotoViewer.INTENT_INTERVAL_IDX, m_InterIdx);
		intent.putExtra(PhotoViewer.INTENT_REPEAT, m_RepFlag);
		// The interval and repeat values are sent back so the caller gets its settings along with
		// the photo index.
		setResult( 1, intent);	
		finish();
	}
    
    /**
     * Thumbnail.Exit leaves that view unusable, so the reference is dropped along with it.
     */
    private void Exit() {
        if (m_Thumb != null) {
            m_Thumb.Exit();
            m_Thumb = null;
        }
        
    }
    
}
