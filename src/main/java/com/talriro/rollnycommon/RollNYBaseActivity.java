/*
 * Runs a MIDlet-style game inside an Android activity. It sets up a fullscreen landscape window
 * around a GL surface view, builds the midlet named by the "midlet" property in jad.properties on
 * the first resume, and passes the start, pause and destroy lifecycle on to the DCLoop3D instance.
 * As the Toolkit for the j2ab layer, it gives that layer the main-thread Handler, the screen size,
 * layout inflation and lookup of resource ids by dotted name. Dialog requests arrive as handler
 * messages: each one closes the dialog recorded in currentDialogId, then records and shows the new
 * one, built by AlljoynBridge in onCreateDialog.
 */
package com.talriro.rollnycommon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.utils.BufferUtils;
import com.talriro.rollnycommon.Game.DCLoop3D;
import com.talriro.rollnycommon.Game.SoundsPlayer;

import j2ab.android.core.Core;
import j2ab.android.lcdui.Toolkit;

import java.io.InputStream;
import java.util.Properties;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class RollNYBaseActivity extends Activity implements Toolkit
{
	
	/**
	 * Message codes for j2abTkHandler. These are not the dialog ids below (showing the player list
	 * is message 0 but dialog 1), so handleMessage maps one to the other.
	 */
	public static final int HANDLE_SHOW_PLAYER_LIST = 0;
	public static final int HANDLE_REMOVE_PLAYER_LIST = 1;
	public static final int HANDLE_SHOW_WAITING_FOR_OTHER_PLAYERS_DIALOG = 2;	
	public static final int HANDLE_REMOVE_WAITING_FOR_OTHER_PLAYERS_DIALOG = 3;
	public static final int HANDLE_SHOW_WAITING_FOR_OTHER_USER_RESPONSE = 4;	
	public static final int HANDLE_REMOVE_WAITING_FOR_OTHER_USER_RESPONSE = 5;	
	public static final int HANDLE_SHOW_REQUEST_CONFIRMATION_DIALOG = 6;
	public static final int HANDLE_REMOVE_REQUEST_CONFIRMATION_DIALOG = 7;
	public static final int HANDLE_SHOW_OTHER_PLAYER_DECLINED_DIALOG = 8;
	public static final int HANDLE_REMOVE_OTHER_PLAYER_DECLINED_DIALOG = 9;
	public static final int HANDLE_REMOVE_CHANNEL_STARTED_DIALOG = 10;
	public static final int HANDLE_SHOW_CHANNEL_STARTED_DIALOG = 11;

	
	/**
	 * Ids passed to showDialog and onCreateDialog; NONE marks that no dialog is up.
	 */
	public static final int ALLJOYN_DIALOG_NONE = -1;
	public static final int ALLJOYN_DIALOG_WAITING_FOR_OTHER_DEVICES = 0;
	public static final int ALLJOYN_DIALOG_PLAYER_LIST = 1;
	public static final int ALLJOYN_DIALOG_REQUEST_CONFIMATION = 2;
	public static final int ALLJOYN_DIALOG_WAITING_FOR_OTHER_PLAYER_RESPONSE = 3;
	public static final int ALLJOYN_DIALOG_OTHER_PLAYER_DECLINED_DIALOG = 4;
	public static final int ALLJOYN_DIALOG_CHANNEL_STARTED = 5;	
	
	
	
	private static final String JAD_PROP_FILE_NAME = "jad.properties";
    private static final String PROP_MIDLET = "midlet";
    private Thread j2abThread;
    private Handler j2abTkHandler;
    private Object lock = new Object();
    /**
     * Only the handler's thread writes this, so show and remove steps stay in order.
     */
    private int currentDialogId = ALLJOYN_DIALOG_NONE;
    private Menu j2abMenu;
    
    private RollSurfaceView glSurfaceView;
    
    /**
     * Registers with IFAndroidHelper at construction, before onCreate has run.
     */
    public RollNYBaseActivity()
    {
    	IFAndroidHelper.getInstance().setCurrentActivity(this);
    }
    
    /**
     * removeDialog both dismisses the dialog and drops the Activity's cached instance, so the next
     * showDialog for that id calls onCreateDialog again and gets a fresh dialog from
     * AlljoynBridge.
     */
    public void removeExistingDialog()
    {
    	switch (currentDialogId) 
    	{
		case ALLJOYN_DIALOG_WAITING_FOR_OTHER_DEVICES:
		case ALLJOYN_DIALOG_PLAYER_LIST:
		case ALLJOYN_DIALOG_REQUEST_CONFIMATION:
		case ALLJOYN_DIALOG_WAITING_FOR_OTHER_PLAYER_RESPONSE:
		case ALLJOYN_DIALOG_OTHER_PLAYER_DECLINED_DIALOG:	
		case ALLJOYN_DIALOG_CHANNEL_STARTED:
			removeDialog(currentDialogId);
			break;
		default:
			// Do nothing
			break;
		}
    	
    	currentDialogId = ALLJOYN_DIALOG_NONE;
    }
    
    private void initHandler()
    {
    	
    	// Created with no Looper during onCreate, so the handler is bound to the main thread's
    	// looper, and that thread is what j2abThread holds.
    	j2abTkHandler = new Handler() 
    	{
            public void handleMessage(Message msg) 
            {
            	// Runs for every message. The REMOVE codes and any unknown code fall to the
            	// default branch, so for example HANDLE_REMOVE_PLAYER_LIST (1) closes whatever
            	// dialog is showing, not only the player list.
            	removeExistingDialog();
            	            	
                switch (msg.what)
                {
                case HANDLE_SHOW_PLAYER_LIST:
    				currentDialogId = ALLJOYN_DIALOG_PLAYER_LIST;
                	showDialog(ALLJOYN_DIALOG_PLAYER_LIST);      
                	
                	break;
                case HANDLE_SHOW_WAITING_FOR_OTHER_PLAYERS_DIALOG:
    				currentDialogId = ALLJOYN_DIALOG_WAITING_FOR_OTHER_DEVICES;
                	showDialog(ALLJOYN_DIALOG_WAITING_FOR_OTHER_DEVICES);                	
                	break;
                
                case HANDLE_SHOW_WAITING_FOR_OTHER_USER_RESPONSE:
					currentDialogId = ALLJOYN_DIALOG_WAITING_FOR_OTHER_PLAYER_RESPONSE;
	                   showDialog(ALLJOYN_DIALOG_WAITING_FOR_OTHER_PLAYER_RESPONSE);
					break;
						
                case HANDLE_SHOW_CHANNEL_STARTED_DIALOG:
					currentDialogId = ALLJOYN_DIALOG_CHANNEL_STARTED;
	                   showDialog(ALLJOYN_DIALOG_CHANNEL_STARTED);
					break;
				
				
                case HANDLE_SHOW_REQUEST_CONFIRMATION_DIALOG:
	                   currentDialogId = ALLJOYN_DIALOG_REQUEST_CONFIMATION;
	                   showDialog(ALLJOYN_DIALOG_REQUEST_CONFIMATION);
	                   break;
	                   
                case HANDLE_SHOW_OTHER_PLAYER_DECLINED_DIALOG:
	                   currentDialogId = ALLJOYN_DIALOG_OTHER_PLAYER_DECLINED_DIALOG;
	                   showDialog(ALLJOYN_DIALOG_OTHER_PLAYER_DECLINED_DIALOG);
	                   break;	                           
                default:
	            	break;
                }
              
                
                
            }
        };
    	
    	j2abThread = j2abTkHandler.getLooper().getThread();
    }
    
    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        BufferUtils.init();
        
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);       
        
        // The handler must exist before the surface view is built and before initMidlet hands this
        // activity to MIDlet as its toolkit.
        initHandler();
                               
        glSurfaceView = new RollSurfaceView(this);
        
        setContentView(glSurfaceView);
    }

    @Override
	protected void onResume() 
    {
		super.onResume();
		
		// The midlet is built once; later resumes reuse the existing instance and only restart it.
		if (DCLoop3D.getInstance() == null)
		{
			initMidlet();
		}
		
		 // Every resume restarts the app, and a failure becomes a RuntimeException that stops the
		 // activity.
		 try {   	 
         	DCLoop3D.getInstance().doStartApp();         
         } 
         catch (Exception e)
         {
             e.printStackTrace();
             throw new RuntimeException("Error starting MIDlet", e);
         }
		
		glSurfaceView.onResume();
	}
    
    @Override
	protected void onPause() 
    {
    	 super.onPause();

    	 // Sound is cleaned up before the midlet is paused.
    	 SoundsPlayer.getInstance().cleanup();
    	 
         try 
         {	        	 
        	 if (DCLoop3D.getInstance() != null)
        	 {
        		 DCLoop3D.getInstance().doPauseApp();
        	 }
         } 
         catch (Exception e) 
         {        	
        	 e.printStackTrace();
             throw new RuntimeException("error pausing app", e);
         }
         
         glSurfaceView.onPause();
	}
    
    @Override
    protected void onDestroy() 
    {
        try 
        {
        	if (DCLoop3D.getInstance() != null)
       	 	{
        		// The midlet is destroyed before the view tree is unhooked and System.gc is
        		// called.
        		DCLoop3D.getInstance().doDestroyApp(true);
       	 	}
       
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            throw new RuntimeException("error destroying app", e);
        }
        
        // Unhooks drawables from the view tree so views are not kept alive after destroy.
        resetViewBinding(glSurfaceView);
        System.gc();
        super.onDestroy();
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Once the midlet exists Core fills the menu. Before that, the menu is kept and handed to
        // new Core in initMidlet.
        if (DCLoop3D.getInstance() != null) 
        {
            Core.handleOptionMenu(menu);
        }
        else
        {
        	j2abMenu = menu;
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Focus changes are ignored, and super is not called.
     */
    @Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
	}
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
    	Dialog dialog = null;
    	
    	switch (id) 
    	{
		case ALLJOYN_DIALOG_WAITING_FOR_OTHER_DEVICES:
			dialog = AlljoynBridge.getInstance().createWaitingForDevicesDialog();
			break;
		case ALLJOYN_DIALOG_PLAYER_LIST:
			dialog = AlljoynBridge.getInstance().createPlayerListDialog();
			break;
		case ALLJOYN_DIALOG_REQUEST_CONFIMATION:
			dialog = AlljoynBridge.getInstance().createRequestConfirmationDialog();
			break;
			
		case ALLJOYN_DIALOG_WAITING_FOR_OTHER_PLAYER_RESPONSE:
			dialog = AlljoynBridge.getInstance().createWaitingForOtherPlayerResponseDialog();
			break;
		
			
		case ALLJOYN_DIALOG_OTHER_PLAYER_DECLINED_DIALOG:
			dialog = AlljoynBridge.getInstance().createOtherPlayerDeclinedDialog();
			break;	
			
		case ALLJOYN_DIALOG_CHANNEL_STARTED:
			dialog = AlljoynBridge.getInstance().createChannelStartedDialog();
			break;	
		// An unknown id returns null, so showDialog shows nothing.
		default:
			// Do nothing
			break;
		}
    	
    	return dialog;
    }
    
    
    /**
     * Depth-first: children are cleared before their parent calls removeAllViews, so child indexes
     * stay valid while the loop runs.
     */
    private void resetViewBinding(View view) 
    {
	    if(view.getBackground() != null)
	    {
	    	// Clears the drawable's callback, which otherwise holds a reference back to this view.
	    	view.getBackground().setCallback(null);
	    }
	    
	    if(view instanceof ViewGroup) 
	    {
	    	for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) 
	    	{
	    		resetViewBinding(((ViewGroup)view).getChildAt(i));
	    	}
	    	
	    	((ViewGroup)view).removeAllViews();
	    }
	  }
        
    private void initMidlet() 
    {
    	  	
        Properties properties = new Properties();
        
        try (InputStream ins = getResources().getAssets().open(JAD_PROP_FILE_NAME))
        {        	
            // Reads the MIDlet descriptor from the app assets; a missing or unreadable file stops
            // startup. The stream is closed whether or not it loads.
            properties.load(ins);
        } 
        catch (Exception ex)
        {
            throw new RuntimeException("error loading " + JAD_PROP_FILE_NAME, ex);
        }
        
        // The class name read here also becomes the RecordStore application name.
        String midletClassName = properties.getProperty(PROP_MIDLET);
        
        RecordStore.setApplicationName(midletClassName);

        // These static defaults are set before Core and DCLoop3D are constructed, so they are in
        // place when those constructors run.
        MIDlet.DEFAULT_ACTIVITY = this;
        MIDlet.DEFAULT_TOOLKIT = this;
        MIDlet.DEFAULT_APPLICATION_PROPERTIES = properties;
        
                
        Core.DEFAULT_WINDOW_MANAGER = getWindowManager();
        
        new Core(j2abMenu);
        
        DCLoop3D midlet = new DCLoop3D();
        Core.setMidlet(midlet);
        
        // the menu now belongs to Core
        j2abMenu = null;
    }
    
    @Override
    public void invokeAndWait(final Runnable runnable)
    {
    	// If the caller is already on the handler's thread, it runs the task directly. Posting and
    	// then waiting there would block the same thread that has to run the posted task.
    	if (Thread.currentThread() == j2abThread) 
    	{
			runnable.run();
    	} 
    	else 
    	{
    		Runnable r = new Runnable() 
    		{
				@Override
				public void run()
				{
					synchronized (lock)
					{
						runnable.run();
						lock.notify();
					}                    
				}
			};
			
			// The caller holds lock while posting, and wait() releases it. The posted task cannot
			// enter its synchronized block until the caller is waiting, so its notify cannot be
			// missed.
			synchronized (lock) 
			{
				j2abTkHandler.post(r);

				try 
				{
					lock.wait();
				} 
				catch (InterruptedException ex) 
				{
					ex.printStackTrace();
				}
			}
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean ret = true;

        switch (keyCode) 
        {
	        // Back is handled normally only at the main menu. Anywhere else the game is told
	        // through IFAndroidHelper and the key is consumed.
	        case KeyEvent.KEYCODE_BACK:
	            if (((DCLoop3D)DCLoop3D.getInstance()).isAtMainMenu())
	            {            	
	            	ret = super.onKeyDown(keyCode, event);
	            }
	            else
	            {
	            	IFAndroidHelper.getInstance().setBackKeyPressed(); 
	            	ret = true;
	            }
	            
	            break;
        default:
        	ret = super.onKeyDown(keyCode, event);
        	break;
        }
    
        return ret;        
    }
    
    /**
     * Resolves a dotted name against R. For "drawable.icon" the loop finds the nested class whose
     * name ends in "$drawable", then reads its static int field icon. A name with no dot reads a
     * field on R itself.
     */
    @Override
    public int getResourceId(String name) 
    {
        String[] splits = name.split("\\.");

        Class<?> currentClass = R.class;

        for (int i = 0; i < splits.length; i++) 
        {
            String split = splits[i];

            if (i < splits.length - 1) 
            {
                Class<?>[] childClasses = currentClass.getDeclaredClasses();

                Class<?> found = null;

                for (int j = 0; j < childClasses.length; j++) 
                {
                    Class<?> childClass = childClasses[j];
                    if (childClass.getName().endsWith("$" + split)) 
                    {
                        found = childClass;
                        break;
                    }
                }

                // Any missing segment stops the lookup with an exception rather than returning a
                // default id.
                if (found == null) 
                {
                    throw new RuntimeException("no class " + name + "(" + split + ") in " + currentClass.getName());
                }

                currentClass = found;
            } 
            else 
            {
                try 
                {
                    return currentClass.getField(split).getInt(null);
                } 
                catch (Exception e) 
                {
                    throw new RuntimeException("no field " + split + " in " + currentClass.getName());
                }
            }
        }

        // Reached only when split returns no parts, as with a name made only of dots.
        throw new RuntimeException("no resource " + name);
        
    }

	@Override
	public InputMethodManager getInputMethodManager() 
	{		
		return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	@Override
	public Handler getHandler() 
	{		
		return j2abTkHandler;
	}
	
	@Override
	public int getScreenHeight()
	{		
		// Reports the surface view's laid-out size, which is 0 until layout has happened.
		return glSurfaceView.getHeight();
	}
	
	@Override
	public int getScreenWidth() 
	{		
		return glSurfaceView.getWidth();
	}
	
	@Override
	public View inflate(int resource) 
	{
		// Inflates with no parent, so no parent's layout parameters are applied; the caller
		// attaches the view.
		return getLayoutInflater().inflate(resource, null, false);
	}
   
    
}
