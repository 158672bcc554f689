package rescue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cMidlet extends MIDlet {
	
	private static GameScreen cg ;
    private static cMidlet main=null ;
  
	public static cMidlet getInstance(){ return main ;}

    public cMidlet()
    {     
    	main=this;
    	cg=new GameScreen();
        Display.getDisplay(this).setCurrent(cg);  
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
