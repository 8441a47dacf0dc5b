/*
 * Tests the running game through the Phone helper, which starts the MIDlet and sends key events,
 * then read the canvas and its Mystic3Create map state directly. Each test starts a fresh game
 * with newGame, then checks walking, edge crossing, reachability from the start tile, pause and
 * resume, and a door round trip. Tests that write the hero position hold the canvas lock until the
 * key press has been handled.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class WorldTest {

	/**
	 * Two FIRE presses start a game: the first must land on the page screen, and the second leaves
	 * it for the game screen.
	 */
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
		// a tap walks one tile
		Phone.tap(canvas, Canvas.UP);
		assertEquals(38, canvas.m_heroYI);
		// held over several steps, it walks on until it is released
		int key=canvas.getKeyCode(Canvas.RIGHT);
		canvas.keyPressed(key);
		Thread.sleep(600);
		canvas.keyReleased(key);
		int x=canvas.m_heroXI;
		assertTrue(x>=26);
		Thread.sleep(300);
		assertEquals(x, canvas.m_heroXI);
		// a tap, even with a clock step while the key is down, walks one tile: the count starts again
		Phone.tap(canvas, Canvas.UP);
		assertEquals(37, canvas.m_heroYI);
		// off the bottom edge from an exit tile: world 7 + 4, hero on its top edge
		synchronized (canvas)
		{
			canvas.m_heroXI=24;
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
	public void theStartReachesEveryNpcAndTheCitysThreeExits() throws Exception
	{
		Mystic3Canvas canvas=newGame();
		Mystic3Create create=canvas.m_createMystic3Create;
		// A breadth-first flood fill from the start tile (24,39) over walkable tiles. It relies on
		// _walkableIIZ rejecting coordinates outside 0 to 49, since seen is indexed right after
		// the check. The exits array marks every tile code reached, so codes 46, 47 and 48 must
		// all appear.
		boolean[][] seen=new boolean[50][50];
		java.util.ArrayDeque<int[]> todo=new java.util.ArrayDeque<int[]>();
		seen[24][39]=true;
		todo.add(new int[] {24, 39});
		boolean[] exits=new boolean[50];
		while (!todo.isEmpty())
		{
			int[] p=todo.poll();
			exits[create.readmap(p[0], p[1])]=true;
			for (int d=0; d<4; d++)
			{
				int x=p[0]+(d==0 ? 1 : d==1 ? -1 : 0);
				int y=p[1]+(d==2 ? 1 : d==3 ? -1 : 0);
				if (canvas._walkableIIZ(x, y) && !seen[x][y])
				{
					seen[x][y]=true;
					todo.add(new int[] {x, y});
				}
			}
		}
		assertTrue(exits[46] && exits[47] && exits[48]);
		// An NPC tile need not be walkable itself, so only one of its four neighbours has to be
		// reached.
		for (int n=0; n<6; n++)
		{
			int x=create.kartenobject[n][0];
			int y=create.kartenobject[n][1];
			assertTrue("NPC "+n, seen[x-1][y] || seen[x+1][y] || seen[x][y-1] || seen[x][y+1]);
		}
	}

	@Test
	public void pauseStopsTheClockAndTheMusicAndStartResumesThem() throws Exception
	{
		Mystic3Canvas canvas=newGame();
		MIDletAccess access=MIDletBridge.getMIDletAccess(Phone.midlet);
		access.pauseApp();
		assertFalse(canvas.m_runningZ);
		assertEquals(0, canvas.m_soundMystic3Sound.m_last_playedI);
		// The first sleep comes before m_stepI is sampled, and the later 300 ms wait must leave it
		// unchanged.
		Thread.sleep(150);
		int step=canvas.m_stepI;
		Thread.sleep(300);
		assertEquals(step, canvas.m_stepI);
		access.startApp();
		assertTrue(canvas.m_runningZ);
		assertEquals(2, canvas.m_soundMystic3Sound.m_last_playedI);
		Thread.sleep(300);
		assertTrue(canvas.m_stepI>step);
	}

	@Test
	public void doorLeadsToTheDungeonAndBack() throws Exception
	{
		Mystic3Canvas canvas=newGame();
		Mystic3Create create=canvas.m_createMystic3Create;
		synchronized (canvas)
		{
			// kartenobject[0] is the door in world 1 and carries 50 in slot 2. Walking UP into it
			// from the tile below leads to world 71 at (27,47), and UP from (27,48) leads back
			// onto the door tile.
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
