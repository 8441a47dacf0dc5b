/*
 * Drives the game menu and the title's load through key presses on a running canvas. The tests
 * cover a save that survives a new game and comes back on load, load without a save, exit through
 * the confirm question, and the stats and key help pages returning to the menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

	@Test
	public void aSavedGameComesBackOnLoad() throws Exception
	{
		Mystic3Canvas canvas=WorldTest.newGame();
		// Holding the canvas lock keeps the clock thread from stepping the game between presses.
		synchronized (canvas)
		{
			canvas._enterWorldIIIV(2, 0, 0);
			// The hero stands left of the first loot, so RIGHT collects it and its status 0 goes
			// into the save.
			int n=ObjectsTest.besideFirst(canvas, 30, 32);
			Phone.press(canvas, Canvas.RIGHT);
			int x=canvas.m_heroXI;
			int y=canvas.m_heroYI;
			int gold=canvas.m_goldI;
			canvas.m_hpI=17;
			Phone.press(canvas, Canvas.FIRE);
			assertEquals(Mystic3Canvas.SCREEN_MENU, canvas.m_screenI);
			// DOWN marks 704, and FIRE saves and returns to the game.
			Phone.press(canvas, Canvas.DOWN);
			Phone.press(canvas, Canvas.FIRE);
			assertEquals(Mystic3Canvas.SCREEN_GAME, canvas.m_screenI);
			canvas._newGamevV();
			assertEquals(7, canvas.m_createMystic3Create.worldmap);
			Phone.press(canvas, Canvas.FIRE);
			// The new game is already on the game screen, so FIRE opens the menu, DOWN twice marks
			// 703 and FIRE loads.
			Phone.press(canvas, Canvas.DOWN, 2);
			Phone.press(canvas, Canvas.FIRE);
			Mystic3Create c=canvas.m_createMystic3Create;
			assertEquals(Mystic3Canvas.SCREEN_GAME, canvas.m_screenI);
			assertEquals(2, c.worldmap);
			assertEquals(x, canvas.m_heroXI);
			assertEquals(y, canvas.m_heroYI);
			assertEquals(gold, canvas.m_goldI);
			assertEquals(17, canvas.m_hpI);
			// The loot collected before saving stays gone after loading.
			assertEquals(0, c.getEnemy((byte) 2, (byte) n));
			assertEquals(0, c.kartenobject[n][2]);
			assertEquals(3, canvas.m_soundMystic3Sound.m_last_playedI);
			// a second save replaces the record
			Phone.press(canvas, Canvas.FIRE);
			Phone.press(canvas, Canvas.DOWN);
			Phone.press(canvas, Canvas.FIRE);
			assertEquals(1, RecordStore.openRecordStore("Mystic3", false).getNumRecords());
		}
	}

	@Test
	public void loadWithNoSaveLeavesTheTitle() throws Exception
	{
		Mystic3Canvas canvas=Phone.start();
		// DOWN marks 703. Without a saved record, nothing changes.
		Phone.press(canvas, Canvas.DOWN);
		Phone.press(canvas, Canvas.FIRE);
		assertEquals(Mystic3Canvas.SCREEN_TITLE, canvas.m_screenI);
		assertEquals(1, canvas.m_markI);
		assertNull(canvas.m_createMystic3Create);
	}

	@Test
	public void exitAfterConfirmEndsTheMIDletFromTheGame() throws Exception
	{
		Mystic3Canvas canvas=WorldTest.newGame();
		Phone.press(canvas, Canvas.FIRE);
		// DOWN five times marks 706, and FIRE opens the question with 707 marked, which the next
		// FIRE chooses.
		Phone.press(canvas, Canvas.DOWN, 5);
		Phone.press(canvas, Canvas.FIRE);
		assertEquals(Mystic3Canvas.SCREEN_CONFIRM, canvas.m_screenI);
		assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
		Phone.press(canvas, Canvas.FIRE);
		assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
		assertFalse(canvas.m_runningZ);
	}

	@Test
	public void statsAndKeyHelpOpenFromTheGameMenuAndCloseBackToIt() throws Exception
	{
		Mystic3Canvas canvas=WorldTest.newGame();
		Mystic3Text text=new Mystic3Text();
		canvas.m_expI=12;
		canvas.m_goldI=34;
		// The first FIRE opens the menu and the second chooses 701, the stats page.
		Phone.press(canvas, Canvas.FIRE, 2);
		assertEquals(text._getOutputIString(402)+" 1\n"+text._getOutputIString(616)+" 30/30\n"
				+text._getOutputIString(401)+" 12\n"+text._getOutputIString(400)+" 34", canvas.m_pageString);
		Phone.press(canvas, Canvas.FIRE);
		assertEquals(Mystic3Canvas.SCREEN_MENU, canvas.m_screenI);
		// DOWN four times marks 730, the key help.
		Phone.press(canvas, Canvas.DOWN, 4);
		Phone.press(canvas, Canvas.FIRE);
		assertEquals(text._getOutputIString(732), canvas.m_pageString);
		Phone.press(canvas, Canvas.FIRE);
		assertEquals(Mystic3Canvas.SCREEN_MENU, canvas.m_screenI);
	}
}
