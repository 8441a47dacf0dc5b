/*
 * Plays fights, loot, NPC talks, enemy movement and the hero's death through key presses and
 * single clock steps. Each test holds the canvas lock so the clock thread stays out.
 * clearedEnemyComesBack rebuilds a world many times to see whether a cleared enemy comes back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ObjectsTest {

	// the first row of one of these kinds in the world shown, the hero put left of it
	static int besideFirst(Mystic3Canvas canvas, int fromKind, int toKind)
	{
		byte[][] o=canvas.m_createMystic3Create.kartenobject;
		for (int n=0; n<o.length; n++)
		{
			if (o[n][2]>=fromKind && o[n][2]<=toKind)
			{
				canvas.m_heroXI=o[n][0]-1;
				canvas.m_heroYI=o[n][1];
				return n;
			}
		}
		// Fails the test when the world shown has no object of these kinds.
		throw new AssertionError("no object of kind "+fromKind+".."+toKind);
	}

	@Test
	public void fightToTheDeathLeavesRemainsThatStayUntilCleared() throws Exception
	{
		Mystic3Canvas canvas=WorldTest.newGame();
		Mystic3Create c=canvas.m_createMystic3Create;
		synchronized (canvas)
		{
			canvas._enterWorldIIIV(2, 0, 0);
			int n=besideFirst(canvas, 1, 18);
			byte[] o=c.kartenobject[n];
			int art=o[2];
			int level=o[3];
			int bewegung=o[5]%4;
			// The HP is decoded the same way _hitIV decodes it.
			int hp=o[4]+o[5]/4*100;
			Phone.press(canvas, Canvas.RIGHT);
			// the HP written back keeps bewegung in slot 5
			assertEquals(art, o[2]);
			assertEquals(bewegung, o[5]%4);
			int left=o[4]+o[5]/4*100;
			assertTrue(left<hp && left>=hp-(1+3*canvas.m_levelI));
			// At 99 exp, any kill reaches 100 and raises the hero to level 2.
			canvas.m_expI=99;
			// The hero keeps hitting until the row turns into remains, giving up after 200 hits.
			for (int i=0; i<200 && o[2]==art; i++)
			{
				Phone.press(canvas, Canvas.RIGHT);
			}
			assertEquals(31, o[2]);
			assertEquals(art, o[4]);
			assertEquals(level, o[5]);
			assertEquals(2, c.getEnemy((byte) 2, (byte) n));
			// the kill's exp reaches 100 * level: level 2, HP to its new max, track 6
			assertEquals(99+c.enemy[art][4], canvas.m_expI);
			assertEquals(2, canvas.m_levelI);
			assertEquals(40, canvas.m_hpI);
			assertEquals(6, canvas.m_soundMystic3Sound.m_last_playedI);
			// rebuilt, status 2 comes back as remains; cleared, it does not come back
			canvas._enterWorldIIIV(2, 0, 0);
			assertEquals(31, c.kartenobject[n][2]);
			assertEquals(art, c.kartenobject[n][4]);
			besideFirst(canvas, 31, 31);
			// Stepping onto remains clears them with status 0.
			Phone.press(canvas, Canvas.RIGHT);
			assertEquals(0, c.getEnemy((byte) 2, (byte) n));
			canvas._enterWorldIIIV(2, 0, 0);
			assertEquals(0, c.kartenobject[n][2]);
		}
	}

	@Test
	public void lootAddsItsGoldAndIsGone() throws Exception
	{
		Mystic3Canvas canvas=WorldTest.newGame();
		Mystic3Create c=canvas.m_createMystic3Create;
		synchronized (canvas)
		{
			canvas._enterWorldIIIV(2, 0, 0);
			int n=besideFirst(canvas, 32, 32);
			int x=c.kartenobject[n][0];
			int gold=c.kartenobject[n][4]+c.kartenobject[n][5]*100;
			assertTrue(gold>0);
			Phone.press(canvas, Canvas.RIGHT);
			assertEquals(gold, canvas.m_goldI);
			// The chest message replaces the stats on the top line right after the loot is
			// collected.
			assertEquals(new Mystic3Text()._getOutputIString(520), canvas._topLinevString());
			assertEquals(0, c.kartenobject[n][2]);
			assertEquals(0, c.getEnemy((byte) 2, (byte) n));
			assertEquals(x, canvas.m_heroXI);
		}
	}

	@Test
	public void npcsTalkAndTheHealerRestoresHp() throws Exception
	{
		Mystic3Canvas canvas=WorldTest.newGame();
		byte[][] o=canvas.m_createMystic3Create.kartenobject;
		synchronized (canvas)
		{
			// The city's object rows 0 to 5 hold the NPCs with typ 0 to 5. From HP 5, only typ 5
			// heals to the full 30.
			for (int typ=0; typ<6; typ++)
			{
				canvas.m_hpI=5;
				canvas.m_heroXI=o[typ][0]-1;
				canvas.m_heroYI=o[typ][1];
				assertEquals(typ, o[typ][3]);
				Phone.press(canvas, Canvas.RIGHT);
				assertEquals(Mystic3Canvas.SCREEN_PAGE, canvas.m_screenI);
				assertEquals(new Mystic3Text()._getOutputIString(200+typ), canvas.m_pageString);
				assertEquals(7, canvas.m_soundMystic3Sound.m_last_playedI);
				assertEquals(typ==5 ? 30 : 5, canvas.m_hpI);
				Phone.press(canvas, Canvas.FIRE);
				assertEquals(Mystic3Canvas.SCREEN_GAME, canvas.m_screenI);
				// Closing the page plays the city track 2.
				assertEquals(2, canvas.m_soundMystic3Sound.m_last_playedI);
			}
		}
	}

	@Test
	public void anEnemyNearByClosesInOnItsSteps() throws Exception
	{
		Mystic3Canvas canvas=WorldTest.newGame();
		byte[][] o=canvas.m_createMystic3Create.kartenobject;
		synchronized (canvas)
		{
			canvas._enterWorldIIIV(2, 0, 0);
			int n=0;
			// Looks for an enemy with a free, walkable tile to its right and x below 46, so that
			// x+3 stays on the map.
			while (!(o[n][2]>=1 && o[n][2]<=18 && o[n][0]<46 && canvas._walkableIIZ(o[n][0]+1, o[n][1])
					&& canvas._objectAtIII(o[n][0]+1, o[n][1])<0))
			{
				n++;
			}
			int x=o[n][0];
			// Sets movement mode 2 and keeps the HP hundreds in the upper bits.
			o[n][5]=(byte) (o[n][5]/4*4+2);
			canvas.m_heroXI=x+3;
			canvas.m_heroYI=o[n][1];
			// The step raises the count to 5, which is not a multiple of 4, so the enemy waits.
			// From 7 it rises to 8 and the enemy moves one tile toward the hero.
			canvas.m_stepI=4;
			canvas._stepvV();
			assertEquals(x, o[n][0]);
			canvas.m_stepI=7;
			canvas._stepvV();
			assertEquals(x+1, o[n][0]);
		}
	}

	@Test
	public void theHerosDeathLeadsToTheTitle() throws Exception
	{
		Mystic3Canvas canvas=WorldTest.newGame();
		synchronized (canvas)
		{
			canvas._enterWorldIIIV(2, 0, 0);
			besideFirst(canvas, 1, 18);
			canvas.m_hpI=1;
			// Step 8 makes the adjacent enemy hit, which kills a hero with 1 HP.
			canvas.m_stepI=7;
			canvas._stepvV();
			assertEquals(Mystic3Canvas.SCREEN_PAGE, canvas.m_screenI);
			assertEquals(new Mystic3Text()._getOutputIString(741), canvas.m_pageString);
			// The music stops on death, and closing the page plays title track 1.
			assertEquals(0, canvas.m_soundMystic3Sound.m_last_playedI);
			Phone.press(canvas, Canvas.FIRE);
			assertEquals(Mystic3Canvas.SCREEN_TITLE, canvas.m_screenI);
			assertEquals(1, canvas.m_soundMystic3Sound.m_last_playedI);
		}
	}

	// whether a cleared art 2 or 3 enemy of world w is back within 30 rebuilds
	static boolean clearedEnemyComesBack(int w) throws Exception
	{
		Mystic3Canvas canvas=WorldTest.newGame();
		Mystic3Create c=canvas.m_createMystic3Create;
		synchronized (canvas)
		{
			canvas._enterWorldIIIV(w, 0, 0);
			int n=0;
			while (c.kartenobject[n][2]!=2 && c.kartenobject[n][2]!=3)
			{
				n++;
			}
			int art=c.kartenobject[n][2];
			// Clears the row's status, then rebuilds up to 30 times to see whether the same row
			// comes back with the same art.
			c.setEnemy((byte) w, (byte) n, (byte) 0);
			for (int i=0; i<30; i++)
			{
				canvas._enterWorldIIIV(w, 0, 0);
				if (c.kartenobject[n][2]==art)
				{
					return true;
				}
			}
			return false;
		}
	}

	@Test
	public void clearedEnemiesComeBackOnHuntingWorldsOnly() throws Exception
	{
		// The enemy comes back in world 1 but not in world 2.
		assertTrue(clearedEnemyComesBack(1));
		assertFalse(clearedEnemyComesBack(2));
	}
}
