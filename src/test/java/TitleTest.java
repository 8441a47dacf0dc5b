import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TitleTest {

	@Test
	public void exitFromTheTitleEndsTheMIDlet() throws Exception
	{
		Mystic3Canvas canvas=Phone.start();
		assertEquals(Mystic3Canvas.SCREEN_TITLE, canvas.m_screenI);
		assertEquals(1, canvas.m_soundMystic3Sound.m_last_playedI);
		Phone.press(canvas, Canvas.DOWN, 5);
		assertEquals(706, Mystic3Canvas.TITLE_ITEMS[canvas.m_markI]);
		Phone.press(canvas, Canvas.FIRE);
		assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
		assertFalse(canvas.m_runningZ);
		assertNull(canvas.m_soundMystic3Sound.m_player1Player);
	}
}
