/*
 * Builds a settings screen in code: a radio group of slideshow intervals from
 * PhotoViewer.INTERVAL_TIMES and a Repeat check box. Both are preset from the photo number,
 * interval index and repeat flag in the launching intent's extras. Pressing Back returns the
 * choices to the caller under the same extra keys it sent, then finishes.
 */
package com.drarerix.PhotoViewer_ZOS0002omnibusF1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarerix.Android.Def;

public class SettingActivity extends Activity{
	//class variable
	private		int				m_PhotoNo = 0;
	private		RadioGroup		m_Interval;
	private		CheckBox		m_Repeat;

    /* Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Def.DebugPrint_Comment("SettingActivity : onCreate");
        super.onCreate(savedInstanceState);

        // フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// アクションバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Without extras, the first interval button is checked, Repeat is unchecked, and the photo
        // number stays 0.
        int interIdx = 0;
        int repFlag = 0;
        if (getIntent().getExtras() != null) {
        	m_PhotoNo = getIntent().getExtras().getInt(PhotoViewer.INTENT_PHOTO_NO);
        	interIdx = getIntent().getExtras().getInt(PhotoViewer.INTENT_INTERVAL_IDX);
        	repFlag = getIntent().getExtras().getInt(PhotoViewer.INTENT_REPEAT);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText("Slideshow interval");
        layout.addView(title, Def.CREATE_LINEAR_PARAMS(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f));

        // ボタンの id は INTERVAL_TIMES の添字 + 1
        m_Interval = new RadioGroup(this);
        for (int i = 0; i < PhotoViewer.INTERVAL_TIMES.length; i++) {
        	RadioButton button = new RadioButton(this);
        	button.setId(i + 1);
        	button.setText(PhotoViewer.INTERVAL_TIMES[i] + " sec");
        	m_Interval.addView(button, Def.CREATE_LINEAR_PARAMS(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f));
        }
        // Selects the saved index: interIdx 3 checks the button with id 4, which is the fourth
        // interval.
        m_Interval.check(interIdx + 1);
        layout.addView(m_Interval, Def.CREATE_LINEAR_PARAMS(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f));

        m_Repeat = new CheckBox(this);
        m_Repeat.setText("Repeat");
        // Only a flag of exactly 1 checks the box; any other value leaves it unchecked.
        m_Repeat.setChecked(1 == repFlag);
        layout.addView(m_Repeat, Def.CREATE_LINEAR_PARAMS(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f));

        setContentView(layout);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// PhotoNo is passed back unchanged, with the chosen settings and result code 1.
				Intent intent = new Intent();
				intent.putExtra(PhotoViewer.INTENT_PHOTO_NO, m_PhotoNo);
				// onCreate always checks a button, and tapping cannot empty a radio group, so
				// subtracting 1 maps the id back to an array index (id 4 gives 3).
				intent.putExtra(PhotoViewer.INTENT_INTERVAL_IDX, m_Interval.getCheckedRadioButtonId() - 1);
				// Encoded as 1 or 0 to match the integer flag read in onCreate.
				intent.putExtra(PhotoViewer.INTENT_REPEAT, m_Repeat.isChecked() ? 1 : 0);
				setResult(1, intent);
				finish();
				return true;
			}
		}
		// Other keys and key-up events keep the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
