/*
 * Runs a full-screen photo viewer that keeps three settings in the static m_SaveDatas array
 * (interval index, current photo number, repeat value) and saves them through SFile as three ints.
 * onCreate resets leftover static state and prepares SFile and Def, then Init loads the settings,
 * ranks the lines of a raw list resource and builds the Viewer, ViewerOperation and a button and
 * ad overlay. Start_Activity opens a thumbnail or settings screen; onPause saves and tears the
 * views down, onActivityResult takes the returned values, and onResume rebuilds from them.
 */
package com.drarerix.PhotoViewer_ZOS0002omnibusF1;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.inmobi.androidsdk.IMAdView;
import com.drarerix.Android.Def;
import com.drarerix.Android.GraphicsManager;
import com.drarerix.Android.SFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class PhotoViewer extends Activity
{
    /**
     * Extra keys that Start_Activity writes and onActivityResult reads back from the returned
     * intent.
     */
    public static final String INTENT_INTERVAL_IDX = "InterIdx";
    public static final String INTENT_PHOTO_NO = "PhotoNo";
    public static final String INTENT_REPEAT = "RepeatFlag";

    /**
     * Settings file in private storage, holding SAVE_MAX big-endian ints in SAVE_* order.
     */
    public static final String DATA_NAME = "viewer.dat";

    public static final int ACTIVITY_VIEWER = 0;
    /**
     * Start_Activity maps ACTIVITY_THUMB and ACTIVITY_SETTING to target classes.
     */
    public static final int ACTIVITY_THUMB = 1;
    public static final int ACTIVITY_SETTING = 2;

    /**
     * SAVE_MAX is the count of settings; the other three are their indexes in m_SaveDatas and
     * their order in the file.
     */
    public static final int SAVE_MAX = 3;
    public static final int SAVE_INTERVALIDX = 0;
    public static final int SAVE_PHOTONO = 1;
    public static final int SAVE_REPEAT = 2;

    //1:2sec 2:3sec 3:5sec 4:10sec 5:20sec 6:30sec 7:60sec
    public static final int [] INTERVAL_TIMES = {2, 3, 5, 10, 20, 30, 60};



    /**
     * Set by the back key or EXIT_ON; the next onPause then saves, clears static state and ends
     * the process, and onResume finishes the activity.
     */
    private static boolean m_bExit = false;
    /**
     * Static, so values outlive an activity instance in the same process. The interval entry must
     * be 0 to 6 because ViewerInit uses it to index INTERVAL_TIMES: index 0 selects 2 and index 6
     * selects 60.
     */
    private static int [] m_SaveDatas = {0, 0, 0};	//0:interval 1:photono 2:repeat
    private static int m_PhotoNum = 0;
    /**
     * For each line of the list in file order, that line's index after sorting; filled by
     * Load_FileList.
     */
    private static int []m_PhotoOrder = null;
    private static GraphicsManager m_GrpMgr = null;

    private static FrameLayout m_FLayout = null;
    private static Viewer m_View = null;
    private static ViewerOperation m_VOpt = null;
    private static View m_tmpView = null;

    /**
     * Per instance: consumed once by the next onPause, which clears it.
     */
    private boolean m_bNext = false;
    /**
     * True while baseLayout is the second child of m_FLayout; onPrepareOptionsMenu swaps it with
     * m_VOpt.
     */
    private boolean isSetAdvLayout = false;
    public LinearLayout advlayout = null;
    public LinearLayout baseLayout = null;




    public static void EXIT_ON()
    {
        m_bExit = true;
    }

    public static int GET_SAVE_INTERVAL()
    {
        return m_SaveDatas[SAVE_INTERVALIDX];
    }

    public static int GET_SAVE_PHOTONO()
    {
        return m_SaveDatas[SAVE_PHOTONO];
    }

    public static int GET_SAVE_REPEAT()
    {
        return m_SaveDatas[SAVE_REPEAT];
    }

    public static void SET_SAVE_INTERVAL(int dat)
    {
        m_SaveDatas[SAVE_INTERVALIDX] = dat;
    }

    public static void SET_SAVE_PHOTONO(int dat)
    {
        m_SaveDatas[SAVE_PHOTONO] = dat;
    }

    public static void SET_SAVE_REPEAT(int dat)
    {
        m_SaveDatas[SAVE_REPEAT] = dat;
    }

    public static int Get_PhotoNum()
    {
        return m_PhotoNum;
    }

    public static int Get_PhotoOrder(int idx)
    {
        // Adds 16 to the sorted rank, so the line that sorts first yields 16. idx must be below
        // m_PhotoNum, and the list must already be loaded or m_PhotoOrder is null.
        return m_PhotoOrder[idx] + 16;
    }

    public static GraphicsManager Get_GrpMgr()
    {
        return m_GrpMgr;
    }

    public static boolean IS_VIEW_EXSISTING()
    {
        return (null != m_View);
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Def.DebugPrint_Comment("onCreate");

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle("app title");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // These fields are static, so an earlier instance in the same process may have left views
        // and tables behind; they are cleared before new ones are stored.
        Exit();
        m_GrpMgr = new GraphicsManager(this);

        m_bExit = false;
        m_PhotoNum = 0;

        // Must precede Init, whose Load and SaveData open files through SFile.
        SFile.Init(this);

        Def.SET_DISP_METRICS(this);
        Def.DebugPrint_DisplayMetrics();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Def.DebugPrint_MemoryInfo(this);

        Init();
    }

    @Override
    public void onRestart()
    {
        Def.DebugPrint_Comment("onRestart");

        super.onRestart();
    }

    @Override
    public void onStart()
    {
        Def.DebugPrint_Comment("onStart");

        super.onStart();
    }

    @Override
    public void onResume()
    {
        Def.DebugPrint_Comment("onResume");

        super.onResume();
        // This rebuilds the viewer that onPause tears down after Start_Activity sets m_bNext. It
        // runs here, after onActivityResult has taken the returned settings, whichever order the
        // platform calls onRestart, onStart and onActivityResult in.
        if(null == m_View)
        {
            ViewerInit();
        }
        // m_bExit may be set, for example through EXIT_ON, while the activity was hidden; this
        // ends it on return.
        if(m_bExit)
        {
            finish();
        }
    }

    @Override
    public void onPause()
    {
        Def.DebugPrint_Comment("onPause");

        super.onPause();
        // Saves the shown photo number so a rebuild or the next launch starts there; m_View must
        // exist at this point.
        SET_SAVE_PHOTONO(m_View.Photo_GetNo());
        SaveData();
        if(m_bNext)
        {
            ViewerExit();
            m_bNext = false;
        }
        if(m_bExit)
        {
            Exit();
            // Ends the whole process; Exit first drops the views, the tables and SFile's Context.
            System.exit(0);
        }
    }

    @Override
    public void onStop()
    {
        Def.DebugPrint_Comment("onStop");

        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        Def.DebugPrint_Comment("onDestroy");

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        boolean bSet = false;

        Def.DebugPrint_Comment("onActivityResult");

        // Bundle.getInt yields 0 for a missing key, so a result with extras but no settings resets
        // them to 0. With no extras at all, the values are reloaded from the file instead.
        if(null != intent)
        {
            Bundle bundle = intent.getExtras();
            if(null != bundle)
            {
                SET_SAVE_INTERVAL(bundle.getInt(INTENT_INTERVAL_IDX));
                SET_SAVE_PHOTONO(bundle.getInt(INTENT_PHOTO_NO));
                SET_SAVE_REPEAT(bundle.getInt(INTENT_REPEAT));
                bSet = true;
            }
        }
        if(!bSet)
        {
            ViewerLoadData();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {

        super.onPrepareOptionsMenu(menu);


        // Toggle between the ad/button layout and the operation view
        if(isSetAdvLayout){

            // Index 1 is baseLayout, added after m_View by ViewerInit or the branch below; m_VOpt
            // takes its place.
            m_FLayout.removeViewAt(1);

            isSetAdvLayout = false;

            m_FLayout.addView(m_VOpt, Def.CREATE_VG_PARAMS(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            m_VOpt.Operation_ChangeVisible();
        }else{
            m_VOpt.Operation_ChangeVisible();
            m_FLayout.removeView(m_VOpt);
            setAdvLayout();
            m_View.Photo_SetAllSizeAll();
        }
        // Returning false keeps the options menu from appearing, so the menu key only toggles the
        // overlay.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    // Back is ignored until the viewer reports it is initialized, but it is
                    // consumed either way, so the default handler never closes the activity early.
                    if((null != m_View) && (m_View.Is_Initialized()))
                    {
                        finish();
                        m_bExit = true;
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void Init()
    {
        m_bNext = false;
        ViewerLoadData();

        // An empty or unreadable list finishes the activity without building any views.
        if(Load_FileList(R.raw.filelist))
        {
            ViewerInit();
            // Blank content that ViewerExit installs while the viewer is torn down.
            m_tmpView = new View(this);
        }
        else
        {
            Def.DebugPrint("Load photo list error!!");
            finish();
        }
    }

    private void ViewerLoadData()
    {
        // A missing settings file resets all three values to 0 and writes them at once, so the
        // file exists on the next start.
        if(!Load())
        {
            SET_SAVE_INTERVAL(0);
            SET_SAVE_PHOTONO(0);
            SET_SAVE_REPEAT(0);
            SaveData();
        }
    }

    private void ViewerInit()
    {
        m_View = new Viewer(getApplication(), m_SaveDatas[SAVE_PHOTONO]);
        // The saved interval index picks seconds from INTERVAL_TIMES; index 2, for example, passes
        // 5.
        m_VOpt = new ViewerOperation(this, m_View, INTERVAL_TIMES[m_SaveDatas[SAVE_INTERVALIDX]], m_SaveDatas[SAVE_REPEAT]);
        m_FLayout = new FrameLayout(this);
        // m_View becomes child 0 and setAdvLayout adds baseLayout as child 1, the index
        // onPrepareOptionsMenu removes.
        m_FLayout.addView(m_View, Def.CREATE_VG_PARAMS(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        setAdvLayout();

        setContentView(m_FLayout);
    }

    public void setAdvLayout()
    {
        //--------------------------------------------------------
        //親LinearLayout
        baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setHorizontalGravity(Gravity.CENTER);
        baseLayout.setVerticalGravity(Gravity.BOTTOM);
        //--------------------------------------------------------
        //ボタン用Layout(広告無し)
        LinearLayout liLayout = new LinearLayout(this);
        liLayout.setOrientation(LinearLayout.HORIZONTAL);
        liLayout.setVerticalGravity(Gravity.BOTTOM);
        // Heights in this button row are raw pixels, unlike the ad size below, which is scaled by
        // density.
        liLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 40));


        //--------------------------------------------------------
        //スクロールButton(左用画像指定)
        LinearLayout leftLayout = new LinearLayout(this);
        leftLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 100,1));
        Resources r = getResources();
        Bitmap bmp_left = BitmapFactory.decodeResource(r, R.drawable.left_bs);

        ImageView left = new ImageView(this);
        left.setImageBitmap(bmp_left);
        left.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                m_VOpt.buttonScroll_L();
                            }
                        }
                );

        left.setPadding(0,65,0,0);

        leftLayout.addView(left);
        liLayout.addView(leftLayout);


        //--------------------------------------------------------
        //スクロールButton(右用画像指定)
        LinearLayout rightLayout = new LinearLayout(this);
        rightLayout.setLayoutParams(new LinearLayout.LayoutParams(100, 100,1));
        Bitmap bmp_right = BitmapFactory.decodeResource(r, R.drawable.right_bs);

        ImageView right = new ImageView(this);
        right.setImageBitmap(bmp_right);
        right.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                m_VOpt.buttonScroll_R();
                            }
                        }
                );

        right.setPadding(0,65,0,0);

        rightLayout.addView(right);
        liLayout.addView(rightLayout);

        //--------------------------------------------------------
        baseLayout.addView(liLayout);


        //--------------------------------------------------------
        //広告Layout
        advlayout = new LinearLayout(this);
        advlayout.setHorizontalGravity(Gravity.CENTER);
        //--------------------------------------------------------
        //広告View(InMobi表示)
        IMAdView imAdView = new IMAdView(this , 15 , "YOUR_INMOBI_APP_ID");
        // Converts 320 by 50 density-independent units to pixels, rounding to nearest: at density
        // 1.5 that is 480 by 75.
        float scale = getResources().getDisplayMetrics().density;
        int width = (int) (320 * scale + 0.5f);
        int height = (int) ( 50 * scale + 0.5f);
        advlayout.setLayoutParams(new LinearLayout.LayoutParams(width , height));
        advlayout.addView(imAdView);
        //--------------------------------------------------------

        baseLayout.addView(advlayout);
        m_FLayout.addView(baseLayout);
        isSetAdvLayout = true;



    }

    public void Start_Activity(int aNo)
    {
        Intent intent = new Intent();
        if(ACTIVITY_THUMB == aNo)
        {
            intent.setClassName("com.drarerix.PhotoViewer_ZOS0002omnibusF1", "com.drarerix.PhotoViewer_ZOS0002omnibusF1.ThumbnailActivity");
        }
        else if(ACTIVITY_SETTING == aNo)
        {
            intent.setClassName("com.drarerix.PhotoViewer_ZOS0002omnibusF1", "com.drarerix.PhotoViewer_ZOS0002omnibusF1.SettingActivity");
        }
        intent.putExtra(INTENT_PHOTO_NO, m_View.Photo_GetNo());
        intent.putExtra(INTENT_INTERVAL_IDX, m_SaveDatas[SAVE_INTERVALIDX]);
        intent.putExtra(INTENT_REPEAT, m_SaveDatas[SAVE_REPEAT]);
        // Both screens start with request code ACTIVITY_THUMB; onActivityResult reads only the
        // extras and ignores the code.
        startActivityForResult(intent, ACTIVITY_THUMB);
        // This makes the next onPause tear down the viewer; onResume builds it again.
        m_bNext = true;
    }

    public boolean Load()
    {
        boolean bRet = false;
        InputStream IFile = SFile.Open_Input(DATA_NAME);
        // A missing file returns false so the caller writes defaults; once opened, the result is
        // true even if Read_Ints came up short, with unread entries keeping their values.
        if(null != IFile)
        {
            // SAVE_MAX ints, the 12 bytes written by SaveData.
            SFile.Read_Ints(IFile, m_SaveDatas, 0, SAVE_MAX);
            SFile.Close_Input(IFile);
            bRet = true;
        }
        return bRet;
    }

    public static boolean SaveData()
    {
        return Save(m_SaveDatas, 0, SAVE_MAX);
    }

    /**
     * Rewrites the whole file each time, because Open_Output truncates it. A length of 0 writes
     * the rest of datas from offs.
     */
    public static boolean Save(int[] datas, int offs, int length)
    {
        boolean bRet;
        OutputStream OFile = SFile.Open_Output(DATA_NAME);
        if(null == OFile)
        {
            bRet = false;
        }
        else
        {
            SFile.Write_Ints(OFile, datas, offs, length);
            SFile.Close_Output(OFile);
            bRet = true;
        }
        return bRet;
    }

    public boolean Load_FileList(int id)
    {
        boolean bRet = false;
        InputStream IFile = this.getResources().openRawResource(id);

        boolean bLoop = true;
        int i = 0;
        int len;

        try
        {
            // A size of zero, or an exception while asking for it, closes the resource and reports
            // failure.
            len = IFile.available();
            if(len<=0)
            {
                SFile.Close_Input(IFile);
                return bRet;
            }
        }
        catch(Exception e)
        {
            SFile.Close_Input(IFile);
            return bRet;
        }

        byte[] buf = new byte[len];
        if(null != buf)
        {
            // Reads one byte per call into buf until the stream ends or a read throws.
            while(bLoop)
            {
                byte tmp;
                try
                {
                    tmp = (byte)IFile.read();
                }
                catch(Exception e)
                {
                    break;
                }
                if(-1 == tmp)
                {
                    break;
                }
                buf[i++] = tmp;
            }
            if(0<i)
            {
                // Both arrays hold the lines in file order; only splitOrg is then sorted,
                // lexicographically by String.compareTo. A trailing newline adds no empty entry,
                // since split drops trailing empty strings.
                String[] split = (new String(buf , 0 , i)).split("\n");
                String[] splitOrg = (new String(buf , 0 , i)).split("\n");
                Arrays.sort(splitOrg);

                m_PhotoNum = split.length;
                m_PhotoOrder = new int[m_PhotoNum];
                // Stores each line's sorted index: lines c, a, b give 2, 0, 1. Duplicate lines
                // both get the later of their sorted indexes, because the inner loop does not stop
                // at the first match.
                for(int j = 0 ; j < split.length ; j++){
                    for(int k = 0 ; k < splitOrg.length ; k++){
                        if(split[j].compareTo(splitOrg[k]) == 0){
                            m_PhotoOrder[j] = k;
                        }
                    }
                }

                bRet = true;
            }
        }
        SFile.Close_Input(IFile);
        return bRet;
    }

    private void ViewerExit()
    {
        // After a teardown m_View is null, so another call from onPause or Exit does nothing.
        if(null != m_View)
        {
            // Drawing is stopped before the views are detached and their own Exit methods run.
            m_View.Set_DrawExit();
            m_FLayout.removeAllViews();
            m_VOpt.Exit();
            m_View.Exit();
            m_FLayout = null;
            m_View = null;
            m_VOpt = null;
            // Leaves the window with blank content once m_FLayout is dropped.
            setContentView(m_tmpView);
        }
    }

    /**
     * Resets the static viewer state, photo table and SFile's Context so a later onCreate in the
     * same process starts empty; m_SaveDatas is kept and reloaded by Init.
     */
    public void Exit()
    {
        ViewerExit();
        m_bExit = false;
        m_GrpMgr = null;
        m_PhotoNum = 0;
        m_PhotoOrder = null;
        m_tmpView = null;
        SFile.Exit();
    }

}
