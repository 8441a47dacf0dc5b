/*
 * Builds maps with Mystic3Create directly, using the seed w*126%2500 that _buildWorldvV uses. The
 * tests check that the same seed gives the same map, how the rim depends on the world, the city's
 * walls and gates, dungeon walls, enemy placement with status 0, and the packing of three statuses
 * into one enemylist byte.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CreateTest {

	static Mystic3Create world(int w)
	{
		Mystic3Create create=new Mystic3Create(0, (byte) w);
		create.createmap(w*126%2500);
		return create;
	}

	@Test
	public void theSameSeedGivesTheSameMap()
	{
		// Two separate builders with the same seed must produce equal maps.
		assertArrayEquals(world(6).karte, world(6).karte);
	}

	@Test
	public void edgeTilesFollowTheWorldNumber()
	{
		// World 1 has 5 on its top and left edges. World 6 has neighbours on every side, so its
		// edges carry the exit tiles 46..49 that _actIV checks.
		Mystic3Create corner=world(1);
		Mystic3Create middle=world(6);
		// The two tiles at each corner are left out of the check.
		for (int i=2; i<48; i++)
		{
			assertEquals(5, corner.readmap(i, 0));
			assertEquals(5, corner.readmap(0, i));
			assertEquals(49, corner.readmap(49, i));
			assertEquals(46, middle.readmap(i, 0));
			assertEquals(47, middle.readmap(i, 49));
			assertEquals(48, middle.readmap(0, i));
			// every field on the map's rim keeps its lakes, rocks and forest off the rim
			assertTrue(middle.readmap(1, i)/10==1 && middle.readmap(48, i)/10==1);
			assertTrue(middle.readmap(i, 1)/10==1 && middle.readmap(i, 48)/10==1);
		}
	}

	@Test
	public void theCityHasWallsAndTwoGates()
	{
		Mystic3Create city=world(7);
		city.createcitymap(7*126%2500, 10, 10, 39, 39, 6, 1, 0);
		for (int i=10; i<=39; i++)
		{
			// The city walls are tile 3 on columns 10 and 39 and on rows 10 and 39, with a
			// three-tile ground gate (10) at 23..25 in both rows.
			assertEquals(3, city.readmap(10, i));
			assertEquals(3, city.readmap(39, i));
			int gate=(i>=23 && i<=25) ? 10 : 3;
			assertEquals(gate, city.readmap(i, 10));
			assertEquals(gate, city.readmap(i, 39));
		}
	}

	@Test
	public void aDungeonAbove69HasWall2AndNo3()
	{
		Mystic3Create dungeon=new Mystic3Create(0, (byte) 71);
		// Dungeon 71 is built with the same arguments _buildWorldvV uses for it.
		dungeon.createdungeon(71*126%2500, 0, 0, 10, 10, 1, 5, 9, 5, 0, 71%4);
		int walls=0;
		for (int x=0; x<50; x++)
		{
			for (int y=0; y<50; y++)
			{
				assertNotEquals(3, dungeon.readmap(x, y));
				walls+=dungeon.readmap(x, y)==2 ? 1 : 0;
			}
		}
		assertTrue(walls>0);
	}

	@Test
	public void enemiesStandOnGroundAndStatus0IsNotPlaced()
	{
		Mystic3Create create=world(2);
		java.util.Arrays.fill(create.enemylist, (byte) 21);
		// Row 4 is set to status 0 before the build, so its row stays at kind 0 while the count
		// still reaches 25.
		create.setEnemy((byte) 2, (byte) 4, (byte) 0);
		create.createAllEnemys(2*126%2500, 25, 1, 5, 1, 2, 3, 20, 20);
		assertEquals(25, create.objectzaehler);
		assertEquals(0, create.kartenobject[4][2]);
		for (int n=0; n<25; n++)
		{
			if (n!=4)
			{
				assertNotEquals(0, create.kartenobject[n][2]);
				int tile=create.readmap(create.kartenobject[n][0], create.kartenobject[n][1]);
				assertTrue(tile>=10 && tile<=19);
			}
		}
	}

	@Test
	public void threeStatusesShareAByteApart()
	{
		Mystic3Create create=new Mystic3Create(0, (byte) 3);
		create.setEnemy((byte) 3, (byte) 6, (byte) 1);
		create.setEnemy((byte) 3, (byte) 7, (byte) 2);
		create.setEnemy((byte) 3, (byte) 8, (byte) 3);
		// Resetting row 7 to 0 leaves rows 6 and 8 in the same byte untouched.
		create.setEnemy((byte) 3, (byte) 7, (byte) 0);
		assertEquals(1, create.getEnemy((byte) 3, (byte) 6));
		assertEquals(0, create.getEnemy((byte) 3, (byte) 7));
		assertEquals(3, create.getEnemy((byte) 3, (byte) 8));
		// 1+3*16 = 49 shows that row 6 is worth 1 in the byte and row 8 is worth 16.
		assertEquals(1+48, create.enemylist[3*17+2]);
	}
}
