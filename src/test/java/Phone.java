import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator without a window and presses the canvas's keys. */
class Phone {

	static MIDlet midlet;

	static Mystic3Canvas start() throws Exception
	{
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MysticIslands3MIDlet"});
		midlet=MIDletBridge.getCurrentMIDlet();
		for (int i=0; i<100 && !(Display.getDisplay(midlet).getCurrent() instanceof Mystic3Canvas); i++)
		{
			Thread.sleep(50);
		}
		return (Mystic3Canvas) Display.getDisplay(midlet).getCurrent();
	}

	static void press(Mystic3Canvas canvas, int action)
	{
		int key=canvas.getKeyCode(action);
		canvas.keyPressed(key);
	}

	static void press(Mystic3Canvas canvas, int action, int times)
	{
		for (int i=0; i<times; i++)
		{
			press(canvas, action);
		}
	}

	// a tap with one clock step while the key is down
	static void tap(Mystic3Canvas canvas, int action)
	{
		int key=canvas.getKeyCode(action);
		synchronized (canvas)
		{
			canvas.keyPressed(key);
			canvas._stepvV();
			canvas.keyReleased(key);
		}
	}
}
