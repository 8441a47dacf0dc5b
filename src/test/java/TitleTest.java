/*
 * Drives the title menu through key presses: exit, the difficulty reaching the new game, switching
 * sound off and on, and the key help page.
 */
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
		// DOWN five times marks 706, and FIRE on the title exits without a question.
		Phone.press(canvas, Canvas.DOWN, 5);
		assertEquals(706, Mystic3Canvas.TITLE_ITEMS[canvas.m_markI]);
		Phone.press(canvas, Canvas.FIRE);
		assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
		assertFalse(canvas.m_runningZ);
		assertNull(canvas.m_soundMystic3Sound.m_player1Player);
	}

	@Test
	public void theChosenDifficultyReachesTheNewGame() throws Exception
	{
		Mystic3Canvas canvas=Phone.start();
		// DOWN twice marks 725, and two FIREs raise the difficulty from 0 to 2.
		Phone.press(canvas, Canvas.DOWN, 2);
		Phone.press(canvas, Canvas.FIRE, 2);
		assertTrue(canvas._menuLabelIString(725).endsWith(new Mystic3Text()._getOutputIString(722)));
		// UP twice marks 711 again. The first FIRE opens the intro page and the second closes it
		// into a new game.
		Phone.press(canvas, Canvas.UP, 2);
		Phone.press(canvas, Canvas.FIRE, 2);
		assertEquals(2, canvas.m_createMystic3Create.schwierigkeit);
	}

	@Test
	public void soundSwitchesOffAndOnAgain() throws Exception
	{
		Mystic3Canvas canvas=Phone.start();
		Mystic3Text text=new Mystic3Text();
		// DOWN three times marks 715. Switching sound off resets the recorded track to 0, and
		// switching it on plays title track 1.
		Phone.press(canvas, Canvas.DOWN, 3);
		Phone.press(canvas, Canvas.FIRE);
		assertTrue(canvas._menuLabelIString(715).endsWith(text._getOutputIString(717)));
		assertEquals(0, canvas.m_soundMystic3Sound.m_last_playedI);
		Phone.press(canvas, Canvas.FIRE);
		assertTrue(canvas._menuLabelIString(715).endsWith(text._getOutputIString(716)));
		assertEquals(1, canvas.m_soundMystic3Sound.m_last_playedI);
	}

	@Test
	public void keyHelpOpensAndClosesBackToTheTitle() throws Exception
	{
		Mystic3Canvas canvas=Phone.start();
		// DOWN four times marks 730.
		Phone.press(canvas, Canvas.DOWN, 4);
		Phone.press(canvas, Canvas.FIRE);
		assertEquals(Mystic3Canvas.SCREEN_PAGE, canvas.m_screenI);
		assertEquals(new Mystic3Text()._getOutputIString(732), canvas.m_pageString);
		Phone.press(canvas, Canvas.FIRE);
		assertEquals(Mystic3Canvas.SCREEN_TITLE, canvas.m_screenI);
	}
}
