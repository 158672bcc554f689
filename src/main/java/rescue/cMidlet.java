/*
 * MIDlet whose constructor stores itself for getInstance and shows a new GameScreen on its
 * display. startApp and pauseApp do nothing, and quit ends the application through destroyApp.
 */
package rescue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cMidlet extends MIDlet {
	
	private static GameScreen screen ;
    private static cMidlet instance=null ;
  
	public static cMidlet getInstance(){ return instance ;}

    public cMidlet()
    {     
    	instance=this;
    	screen=new GameScreen();
        Display.getDisplay(this).setCurrent(screen);  
    }

    protected void startApp()
    {
     
    }

 

    protected void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    public void quit() {
        try 
        {
            destroyApp(false);
            notifyDestroyed();
            
        } catch(Exception e) {}
    }

    protected void pauseApp()
    {
    }
}
