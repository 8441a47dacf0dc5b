/*
 * Runs the game as a MIDlet. On first start it builds the canvas and shows it. On resume it
 * restores the current screen and restarts the canvas animation. On pause, destroy or an exit
 * request it stops that animation.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MysticIslands3MIDlet extends MIDlet  {
        public void startApp() {
		Displayable current = Display.getDisplay(this).getCurrent();
		// There is no current screen only before the first startApp, which tells a fresh start
		// from a resume after pauseApp.
		if(current==null){ // first start
String fileNameString="";

			Display display = Display.getDisplay(this);
			m_mysticCanvasMystic3Canvas = new Mystic3Canvas(this, display, fileNameString);
			

// show the canvas
			Display.getDisplay(this).setCurrent(m_mysticCanvasMystic3Canvas);
		}else{ // return from another screen
			Display.getDisplay(this).setCurrent(current);
			if(current==m_mysticCanvasMystic3Canvas){
				// Only the game canvas has an animation to restart.
				m_mysticCanvasMystic3Canvas._startAnimationvV();
			}
		}
	}

	private Mystic3Canvas m_mysticCanvasMystic3Canvas=null;
	
	public void pauseApp() {
		if(m_mysticCanvasMystic3Canvas!=null){
			m_mysticCanvasMystic3Canvas._stopAnimationvV();
		}
	}
	
	public void destroyApp(boolean unconditional) {
		if(m_mysticCanvasMystic3Canvas!=null){
			m_mysticCanvasMystic3Canvas._stopAnimationvV();
			m_mysticCanvasMystic3Canvas=null;
		}
	}

	// shuts the MIDlet down
	void _exitRequestedvV()
	{
		destroyApp(false);
		// notifyDestroyed only informs the application manager and does not call destroyApp, hence
		// the explicit call before it.
		notifyDestroyed();
	}        
}
