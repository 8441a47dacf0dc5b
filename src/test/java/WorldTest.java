import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WorldTest {

	static Mystic3Canvas newGame() throws Exception
	{
		Mystic3Canvas canvas=Phone.start();
		Phone.press(canvas, Canvas.FIRE);
		assertEquals(Mystic3Canvas.SCREEN_PAGE, canvas.m_screenI);
		Phone.press(canvas, Canvas.FIRE);
		return canvas;
	}

	@Test
	public void newGameWalksAndCrossesAnEdge() throws Exception
	{
		Mystic3Canvas canvas=newGame();
		Mystic3Create create=canvas.m_createMystic3Create;
		assertEquals(Mystic3Canvas.SCREEN_GAME, canvas.m_screenI);
		assertEquals(7, create.worldmap);
		assertEquals(24, canvas.m_heroXI);
		assertEquals(39, canvas.m_heroYI);
		assertEquals(2, canvas.m_soundMystic3Sound.m_last_playedI);
		assertEquals(21, create.enemylist[1499]);
		// held, the key walks on every clock step until it is released
		int key=canvas.getKeyCode(Canvas.UP);
		canvas.keyPressed(key);
		assertEquals(38, canvas.m_heroYI);
		Thread.sleep(450);
		canvas.keyReleased(key);
		int y=canvas.m_heroYI;
		assertTrue(y<37);
		Thread.sleep(300);
		assertEquals(y, canvas.m_heroYI);
		// off the bottom edge from an exit tile: world 7 + 4, hero on its top edge
		synchronized (canvas)
		{
			canvas.m_heroYI=49;
			assertEquals(47, create.readmap(24, 49));
			Phone.press(canvas, Canvas.DOWN);
		}
		assertEquals(11, create.worldmap);
		assertEquals(24, canvas.m_heroXI);
		assertEquals(0, canvas.m_heroYI);
		assertEquals(46, create.readmap(24, 0));
		assertEquals(3, canvas.m_soundMystic3Sound.m_last_playedI);
	}

	@Test
	public void doorLeadsToTheDungeonAndBack() throws Exception
	{
		Mystic3Canvas canvas=newGame();
		Mystic3Create create=canvas.m_createMystic3Create;
		synchronized (canvas)
		{
			canvas._enterWorldIIIV(1, 0, 0);
			int dx=create.kartenobject[0][0];
			int dy=create.kartenobject[0][1];
			assertEquals(50, create.kartenobject[0][2]);
			canvas.m_heroXI=dx;
			canvas.m_heroYI=dy+1;
			Phone.press(canvas, Canvas.UP);
			assertEquals(71, create.worldmap);
			assertEquals(27, canvas.m_heroXI);
			assertEquals(47, canvas.m_heroYI);
			assertEquals(4, canvas.m_soundMystic3Sound.m_last_playedI);
			canvas.m_heroYI=48;
			Phone.press(canvas, Canvas.UP);
			assertEquals(1, create.worldmap);
			assertEquals(dx, canvas.m_heroXI);
			assertEquals(dy, canvas.m_heroYI);
			assertEquals(3, canvas.m_soundMystic3Sound.m_last_playedI);
		}
	}
}
