/*
 * Runs the game on one full-screen canvas. A 100 ms clock thread steps the game while the game
 * screen is shown and repaints on every pass. Key presses are handled according to the current
 * screen. Menus are arrays of text ids, and a chosen id goes through _chooseIV. Game state lives
 * in the canvas fields and in the shared Mystic3Create, whose kartenobject rows and enemylist
 * statuses are read and written by both the fight code and the world building. A world is rebuilt
 * from its seed on every entry, so a builder must exist before _enterWorldIIIV is called. The key
 * handlers and the clock step are synchronized on the canvas, so they never interleave.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The game's one screen: title menu, text pages, the map, the game menu, and the clock that drives
 * the game. It creates the texts, the sound and the map builder and joins their calls to keys,
 * screens and clock steps. Coloured rectangles stand in for the missing pictures.
 */
public class Mystic3Canvas extends Canvas implements Runnable {

	// screens
	static final int SCREEN_TITLE=0;
	/**
	 * Values of m_screenI; they choose the key handling in keyPressed, the drawing in paint and
	 * the item list in _menuItemsvI.
	 */
	static final int SCREEN_PAGE=1;
	static final int SCREEN_GAME=2;
	static final int SCREEN_MENU=3;
	static final int SCREEN_CONFIRM=4;
	// a page closed onto this starts a new game
	static final int NEW_GAME=-1;
	// tile size on screen, in pixels
	static final int TILE=11;
	// the items of the title menu, by text id
	static final int[] TITLE_ITEMS={711, 703, 725, 715, 730, 706};
	// the game menu, and the question after its 706
	static final int[] MENU_ITEMS={701, 704, 703, 715, 730, 706, 510};
	/**
	 * 707 exits for good, and 510 goes back to the game menu.
	 */
	static final int[] CONFIRM_ITEMS={707, 510};

	MysticIslands3MIDlet m_midletMysticIslands3MIDlet;
	Display m_displayDisplay;
	Mystic3Text m_textMystic3Text;
	Mystic3Sound m_soundMystic3Sound;
	// one map builder for the whole game; null before the first game
	Mystic3Create m_createMystic3Create=null;
	// random numbers of the fights
	Random m_randomRandom=new Random();

	/**
	 * The clock loop runs only while this field still holds the running thread, so clearing it
	 * ends the loop. Volatile lets the key thread's change reach the clock thread.
	 */
	volatile Thread m_threadThread=null;
	volatile boolean m_runningZ=false;

	/**
	 * Any value other than page, game, menu or confirm is treated as the title, both in
	 * _menuItemsvI and in paint.
	 */
	int m_screenI=SCREEN_TITLE;
	// the marked item of the menu shown
	int m_markI=0;
	// chosen difficulty 0..4 (texts 720..724)
	int m_difficultyI=0;

	// the text page: its text, the screen shown when it is closed and the track then played
	String m_pageString="";
	/**
	 * May be NEW_GAME, in which case closing the page builds a new game instead of switching
	 * screens.
	 */
	int m_pageNextI=SCREEN_TITLE;
	/**
	 * 0 keeps the current track playing when the page closes.
	 */
	int m_pageTrackI=0;

	// the game: world, hero, clock steps, held direction
	boolean m_inGameZ=false;
	/**
	 * While true, paint shows only text 740, so the half-built map is never drawn.
	 */
	boolean m_buildingZ=false;
	/**
	 * 7 is the city, values below 70 are outside worlds and 70 or more are dungeons. Outside
	 * worlds sit on a grid four wide, so the world above is m_worldI-4.
	 */
	int m_worldI=0;
	int m_heroXI=0;
	int m_heroYI=0;
	int m_levelI=1;
	/**
	 * Capped by _maxHpvI only when the hero levels up or a healer is visited.
	 */
	int m_hpI=30;
	int m_expI=0;
	int m_goldI=0;
	/**
	 * Enemy timing uses this counter modulo 4 and 8.
	 */
	int m_stepI=0;
	/**
	 * The game action of the direction key held down, or 0 when none is held.
	 */
	int m_heldI=0;
	// clock steps the held direction has been down; it repeats after two
	int m_heldStepsI=0;
	// clock steps left to show 520 (a chest opened) on the top line
	int m_chestStepsI=0;

	Mystic3Canvas(MysticIslands3MIDlet midlet, Display display, String fileNameString)
	{
		m_midletMysticIslands3MIDlet=midlet;
		m_displayDisplay=display;
		setFullScreenMode(true);
		// Text, sound and thread are all set up before the title is shown. The title track is 1,
		// because m_inGameZ is still false.
		m_textMystic3Text=new Mystic3Text();
		m_soundMystic3Sound=new Mystic3Sound();
		m_screenI=SCREEN_TITLE;
		_startAnimationvV();
	}

	String _textIString(int id)
	{
		return m_textMystic3Text._getOutputIString(id);
	}

	// the track of the screen shown: title 1; game: city 2, outside 3, dungeon 4
	int _trackvI()
	{
		// Example: world 7 gives 2, world 2 gives 3, world 72 gives 4, and the title or menus
		// before any game give 1.
		if (!m_inGameZ)
		{
			return 1;
		}
		if (m_worldI==7)
		{
			return 2;
		}
		return m_worldI<70 ? 3 : 4;
	}

	void _startAnimationvV()
	{
		// A thread is started only if none is running, but the track is played on every call.
		if (m_threadThread==null)
		{
			m_runningZ=true;
			m_threadThread=new Thread(this);
			m_threadThread.start();
		}
		m_soundMystic3Sound.play(_trackvI());
	}

	void _stopAnimationvV()
	{
		// The running thread sees the cleared field on its next check and ends.
		m_runningZ=false;
		m_threadThread=null;
		m_soundMystic3Sound.stop();
	}

	public void run()
	{
		Thread me=Thread.currentThread();
		// The loop stops when the running flag is cleared or when a newer thread has replaced this
		// one.
		while (m_runningZ && m_threadThread==me)
		{
			// The step runs under the canvas lock, so it cannot change state in the middle of a
			// key handler. Repaint is called outside the lock.
			synchronized (this)
			{
				if (m_screenI==SCREEN_GAME)
				{
					_stepvV();
				}
			}
			repaint();
			// About ten clock steps a second. An interrupt only shortens one pause.
			try { Thread.sleep(100); } catch (InterruptedException e) {}
		}
	}

	void _showPageIIIV(int id, int next, int track)
	{
		_showPageStringIIV(_textIString(id), next, track);
	}

	void _showPageStringIIV(String text, int next, int track)
	{
		m_pageString=text;
		m_pageNextI=next;
		m_pageTrackI=track;
		m_screenI=SCREEN_PAGE;
	}

	void _closePagevV()
	{
		// NEW_GAME does not switch screens here, because _newGamevV switches to the game screen
		// and plays the track itself.
		if (m_pageNextI==NEW_GAME)
		{
			_newGamevV();
			return;
		}
		m_screenI=m_pageNextI;
		if (m_pageTrackI>0)
		{
			m_soundMystic3Sound.play(m_pageTrackI);
		}
	}

	void _exitvV()
	{
		// The sound is released before the MIDlet is told to exit.
		m_soundMystic3Sound.release();
		m_midletMysticIslands3MIDlet._exitRequestedvV();
	}

	void _toggleSoundvV()
	{
		// Turning sound on restarts the track of the current screen; turning it off stops the
		// player.
		m_soundMystic3Sound.m_sound_enabledZ=!m_soundMystic3Sound.m_sound_enabledZ;
		if (m_soundMystic3Sound.m_sound_enabledZ)
		{
			m_soundMystic3Sound.play(_trackvI());
		}
		else
		{
			m_soundMystic3Sound.stop();
		}
	}

	int[] _menuItemsvI()
	{
		if (m_screenI==SCREEN_MENU)
		{
			return MENU_ITEMS;
		}
		return m_screenI==SCREEN_CONFIRM ? CONFIRM_ITEMS : TITLE_ITEMS;
	}

	String _menuLabelIString(int id)
	{
		// The labels of 725 and 715 carry their current setting: the difficulty name
		// 720+m_difficultyI, or 716 for on and 717 for off.
		if (id==725)
		{
			return _textIString(725)+" "+_textIString(720+m_difficultyI);
		}
		if (id==715)
		{
			return _textIString(715)+" "+_textIString(m_soundMystic3Sound.m_sound_enabledZ ? 716 : 717);
		}
		return _textIString(id);
	}

	void _chooseIV(int id)
	{
		switch (id)
		{
		// The intro page 733 opens first, and closing it starts the game.
		case 711: _showPageIIIV(733, NEW_GAME, 0);
			break;
		// Cycles 0,1,2,3,4 and then back to 0.
		case 725: m_difficultyI=(m_difficultyI+1)%5;
			break;
		case 715: _toggleSoundvV();
			break;
		// The key help page returns to whichever menu opened it.
		case 730: _showPageIIIV(732, m_screenI, 0);
			break;
		case 706:
			// From the game menu, exit first asks for confirmation, with the mark on 707. From the
			// title it exits at once.
			if (m_screenI==SCREEN_MENU)
			{
				m_screenI=SCREEN_CONFIRM;
				m_markI=0;
			}
			else
			{
				_exitvV();
			}
			break;
		case 707: _exitvV();
			break;
		case 510:
			// From the confirm question, 510 goes back to the game menu; from the game menu it
			// goes back to the game.
			m_screenI=m_screenI==SCREEN_CONFIRM ? SCREEN_MENU : SCREEN_GAME;
			m_markI=0;
			break;
		// Example for a new game: level 1, HP 30/30, exp 0, gold 0, each on its own line. The page
		// returns to the game menu.
		case 701: _showPageStringIIV(_textIString(402)+" "+m_levelI+"\n"+_textIString(616)+" "+m_hpI+"/"+_maxHpvI()
				+"\n"+_textIString(401)+" "+m_expI+"\n"+_textIString(400)+" "+m_goldI, SCREEN_MENU, 0);
			break;
		case 704: _savevV();
			m_screenI=SCREEN_GAME;
			break;
		// If loading fails, the screen shown stays as it is.
		case 703: _loadvV();
			break;
		}
	}

	protected synchronized void keyPressed(int keyCode)
	{
		int action=getGameAction(keyCode);
		// Key 5 counts as FIRE on every screen.
		if (keyCode==KEY_NUM5)
		{
			action=FIRE;
		}
		if (m_screenI==SCREEN_PAGE)
		{
			// A page reacts only to FIRE.
			if (action==FIRE)
			{
				_closePagevV();
			}
		}
		else if (m_screenI==SCREEN_GAME)
		{
			// A direction acts once at once, and the held count restarts so that repeats wait for
			// the clock.
			if (action==UP || action==DOWN || action==LEFT || action==RIGHT)
			{
				m_heldI=action;
				m_heldStepsI=0;
				_actIV(action);
			}
			if (action==FIRE)
			{
				// The held direction is cleared so the hero does not keep moving once the menu
				// closes.
				m_heldI=0;
				m_markI=0;
				m_screenI=SCREEN_MENU;
			}
		}
		else
		{
			int[] items=_menuItemsvI();
			if (action==UP)
			{
				// Wraps around: with six items, UP on item 0 marks item 5.
				m_markI=(m_markI+items.length-1)%items.length;
			}
			if (action==DOWN)
			{
				m_markI=(m_markI+1)%items.length;
			}
			if (action==FIRE)
			{
				_chooseIV(items[m_markI]);
			}
		}
		repaint();
	}

	protected synchronized void keyReleased(int keyCode)
	{
		// Only releasing the key that is held clears it. Releasing some other key leaves the
		// repeat running.
		if (getGameAction(keyCode)==m_heldI)
		{
			m_heldI=0;
		}
	}

	void _newGamevV()
	{
		// A new builder with the chosen difficulty and world 7.
		m_createMystic3Create=new Mystic3Create(m_difficultyI, (byte) 7);
		for (int i=0; i<m_createMystic3Create.enemylist.length; i++)
		{
			// Three enemy statuses share one byte as two-bit slots worth 1, 4 and 16. 21 is
			// 1+4+16, so every status starts at 1.
			m_createMystic3Create.enemylist[i]=21;
		}
		m_levelI=1;
		m_hpI=30;
		m_expI=0;
		m_goldI=0;
		// The game starts in the city at (24, 39).
		_enterWorldIIIV(7, 24, 39);
	}

	// one record in "Mystic3": difficulty, world, x, y, level, HP, exp, gold, enemylist
	void _savevV()
	{
		try
		{
			ByteArrayOutputStream bytes=new ByteArrayOutputStream();
			DataOutputStream out=new DataOutputStream(bytes);
			// The write order here must match the read order in _loadvV.
			out.writeByte(m_createMystic3Create.schwierigkeit);
			out.writeByte(m_worldI);
			out.writeByte(m_heroXI);
			out.writeByte(m_heroYI);
			out.writeInt(m_levelI);
			out.writeInt(m_hpI);
			out.writeInt(m_expI);
			out.writeInt(m_goldI);
			out.write(m_createMystic3Create.enemylist);
			byte[] data=bytes.toByteArray();
			RecordStore store=RecordStore.openRecordStore("Mystic3", true);
			// The first save adds a record, and every later save overwrites the first record, so
			// the store never holds more than one.
			if (store.getNumRecords()==0)
			{
				store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e) {}
	}

	// with no save the store is not found and nothing changes
	void _loadvV()
	{
		try
		{
			// With create set to false this throws when no save exists, and the catch leaves
			// everything unchanged.
			RecordStore store=RecordStore.openRecordStore("Mystic3", false);
			byte[] data=store.enumerateRecords(null, null, false).nextRecord();
			store.closeRecordStore();
			DataInputStream in=new DataInputStream(new ByteArrayInputStream(data));
			int difficulty=in.readByte();
			int world=in.readByte();
			int x=in.readByte();
			int y=in.readByte();
			int level=in.readInt();
			int hp=in.readInt();
			int exp=in.readInt();
			int gold=in.readInt();
			// A fresh builder gets the saved difficulty and world, and the saved statuses are read
			// into its enemylist.
			Mystic3Create c=new Mystic3Create(difficulty, (byte) world);
			in.readFully(c.enemylist);
			// The fields are set only after every read has succeeded, so a short or broken record
			// changes nothing.
			m_createMystic3Create=c;
			m_difficultyI=difficulty;
			m_levelI=level;
			m_hpI=hp;
			m_expI=exp;
			m_goldI=gold;
			_enterWorldIIIV(world, x, y);
		}
		catch (Exception e) {}
	}

	int _maxHpvI()
	{
		// Level 1 gives 30 and level 2 gives 40.
		return 20+10*m_levelI;
	}

	// builds world w, puts the hero at (x, y), shows the game and plays the world's track
	void _enterWorldIIIV(int w, int x, int y)
	{
		// The world must be set before building, because _buildWorldvV reads m_worldI. The hero is
		// placed after building.
		m_worldI=w;
		_buildWorldvV();
		m_heroXI=x;
		m_heroYI=y;
		m_inGameZ=true;
		m_screenI=SCREEN_GAME;
		m_soundMystic3Sound.play(_trackvI());
	}

	// builds m_worldI from its seed; the statuses in enemylist decide which objects are there
	void _buildWorldvV()
	{
		// serviceRepaints draws the 740 text now, before the long build blocks this thread.
		m_buildingZ=true;
		repaint();
		serviceRepaints();
		Mystic3Create c=m_createMystic3Create;
		int w=m_worldI;
		c.worldmap=(byte) w;
		// Every object row and the object count are cleared, so nothing from the previous world
		// remains.
		for (int n=0; n<c.kartenobject.length; n++)
		{
			for (int k=0; k<c.kartenobject[n].length; k++)
			{
				c.kartenobject[n][k]=0;
			}
		}
		c.objectzaehler=0;
		// Example: world 2 gives 252, world 7 gives 882 and world 71 gives 8946%2500 = 1446. The
		// same world always gets the same map.
		int seed=w*126%2500;
		int x;
		int y;
		if (w==7)
		{
			c.createmap(seed);
			c.createcitymap(seed, 10, 10, 39, 39, 6, 1, 0);
			// Six NPCs of kind 60 with typ 0 to 5. Each one retries random spots until it finds
			// tile 15 with no object on it.
			for (int k=0; k<6; k++)
			{
				do
				{
					x=c.zufallF(50);
					y=c.zufallF(50);
				} while (c.readmap(x, y)!=15 || _objectAtIII(x, y)>=0);
				c.createNPC((byte) 60, (byte) k, (byte) x, (byte) y);
			}
		}
		else if (w<70)
		{
			c.createmap(seed);
			do
			{
				// The door goes on a ground tile 10..19 away from the rim. Adding 50 lifts that
				// tile out of the walkable range, so the hero reaches the dungeon only through the
				// door object in _actIV.
				x=c.zufallF(48)+1;
				y=c.zufallF(48)+1;
			} while (c.readmap(x, y)<10 || c.readmap(x, y)>19);
			c.createDoor(x, y, 0);
			c.writemap(x, y, c.readmap(x, y)+50);
			// r is the row of the world on the four-wide grid, so deeper rows get larger enemy
			// ranges. Example: worlds 1 to 4 give r=0, world 6 gives 1+2, 5+2, 2, 3, 4.
			int r=(w-1)/4;
			c.createAllEnemys(seed, 25, 1+2*r, 5+2*r, 1+r, 2+r, 3+r, 20, 20);
		}
		else
		{
			c.createdungeon(seed, 0, 0, 10, 10, 1, 5, 9, 5, 0, w%4);
			// The door at (27, 47) is also where _actIV places the hero on entry.
			c.createDoor(27, 47, 0);
			c.writemap(27, 47, 60);
			// Example: world 71 gives r=0 and world 75 gives 1. World 70 also gives 0, since Java
			// division truncates -1/4 to 0.
			int r=(w-71)/4;
			c.createAllEnemys(seed, 30, 3+2*r, 7+2*r, 2+r, 3+r, 4+r, 25, 0);
		}
		m_buildingZ=false;
	}

	// the row of the object at (x, y), or -1
	int _objectAtIII(int x, int y)
	{
		byte[][] o=m_createMystic3Create.kartenobject;
		for (int n=0; n<o.length; n++)
		{
			// Rows of kind 0 are empty or cleared and are skipped. The first matching row wins.
			if (o[n][2]!=0 && o[n][0]==x && o[n][1]==y)
			{
				return n;
			}
		}
		return -1;
	}

	boolean _walkableIIZ(int x, int y)
	{
		if (x<0 || y<0 || x>49 || y>49)
		{
			return false;
		}
		int t=m_createMystic3Create.readmap(x, y);
		// Only ground 10..19 and the rim exits 46..49 can be walked on.
		if (!(t>=10 && t<=19) && !(t>=46 && t<=49))
		{
			return false;
		}
		int n=_objectAtIII(x, y);
		int kind=n<0 ? 0 : m_createMystic3Create.kartenobject[n][2];
		// Enemies (1..18) and NPCs (60) block the way. Loot, remains and the door do not.
		return !(kind>=1 && kind<=18) && kind!=60;
	}

	// one clock step of the game
	void _stepvV()
	{
		m_stepI++;
		// At 100 ms a step, the 20 steps set by loot show 520 for about two seconds.
		if (m_chestStepsI>0)
		{
			m_chestStepsI--;
		}
		// The count rises only while a key is held. After a press, steps 1 and 2 do nothing, step
		// 3 repeats the move and every step after that repeats it too.
		if (m_heldI!=0 && ++m_heldStepsI>2)
		{
			_actIV(m_heldI);
		}
		// Checked again because the repeated move may have opened a page, such as an NPC's, and
		// enemies must not act then.
		if (m_screenI==SCREEN_GAME)
		{
			_enemiesvV();
		}
	}

	// enemies beside the hero hit him every 8th step; those near him close in
	void _enemiesvV()
	{
		Mystic3Create c=m_createMystic3Create;
		for (int n=0; n<c.kartenobject.length; n++)
		{
			byte[] o=c.kartenobject[n];
			int art=o[2];
			if (art<1 || art>18)
			{
				continue;
			}
			int dx=m_heroXI-o[0];
			int dy=m_heroYI-o[1];
			int ax=Math.abs(dx);
			int ay=Math.abs(dy);
			// The low two bits of slot 5 hold the movement mode; _hitIV keeps the hundreds of the
			// enemy's HP above them.
			int bewegung=o[5]%4;
			// Only side-by-side tiles count as adjacent; a diagonal enemy has ax+ay = 2.
			if (ax+ay==1)
			{
				if (m_stepI%8==0)
				{
					// Damage runs from enemy[art][1] to enemy[art][2] inclusive. Example: 2 and 4
					// give 2+nextInt(3), so 2..4. nextInt needs [2] >= [1].
					m_hpI-=c.enemy[art][1]+m_randomRandom.nextInt(c.enemy[art][2]-c.enemy[art][1]+1);
				}
			}
			else if (ax<=5 && ay<=5 && ((bewegung==2 && m_stepI%4==0) || (bewegung==1 && m_stepI%8==0)))
			{
				// The enemy steps along the longer axis, with x winning ties. Example: dx=3, dy=-1
				// moves x by +1. Since ax+ay >= 2 here, the step can never land on the hero.
				int x=o[0]+(ax>=ay ? (dx>0 ? 1 : -1) : 0);
				int y=o[1]+(ax>=ay ? 0 : (dy>0 ? 1 : -1));
				if (_walkableIIZ(x, y) && _objectAtIII(x, y)<0)
				{
					o[0]=(byte) x;
					o[1]=(byte) y;
				}
			}
		}
		// Death is checked once, after every enemy has acted. The music stops, and track 1 plays
		// when the page 741 closes onto the title.
		if (m_hpI<=0)
		{
			m_soundMystic3Sound.stop();
			m_inGameZ=false;
			_showPageIIIV(741, SCREEN_TITLE, 1);
		}
	}

	// the hero hits enemy n; slots 4 and 5 hold its HP as createEnemy stores it
	void _hitIV(int n)
	{
		Mystic3Create c=m_createMystic3Create;
		byte[] o=c.kartenobject[n];
		int art=o[2];
		int bewegung=o[5]%4;
		// Example: o[4]=20 and o[5]=6 give movement mode 2 and hp 20+1*100 = 120.
		int hp=o[4]+o[5]/4*100;
		// At level 1 the roll is 1..5, minus enemy[art][3]; any hit takes at least 1.
		int damage=1+m_randomRandom.nextInt(2+3*m_levelI)-c.enemy[art][3];
		hp-=damage<1 ? 1 : damage;
		if (hp>0)
		{
			// Example: 117 is written back as o[4]=17 and o[5]=1*4+2=6, keeping the movement mode.
			o[4]=(byte) (hp%100);
			o[5]=(byte) (hp/100*4+bewegung);
			return;
		}
		// Status 2 makes the next build of this world place remains. The row becomes kind 31, with
		// the enemy's art in slot 4 and slot 3 copied into slot 5.
		c.setEnemy((byte) m_worldI, (byte) n, (byte) 2);
		o[2]=31;
		o[4]=(byte) art;
		o[5]=o[3];
		m_expI+=c.enemy[art][4];
		// At most one level per kill. Example: exp 99 at level 1 plus any gain reaches 100, giving
		// level 2 and HP 40.
		if (m_expI>=100*m_levelI)
		{
			m_levelI++;
			m_hpI=_maxHpvI();
			m_soundMystic3Sound.play(6);
		}
	}

	// the hero acts toward the next tile in the direction of a game action
	void _actIV(int action)
	{
		// Called only with directions, so one of dx and dy is always ±1.
		int dx=action==LEFT ? -1 : action==RIGHT ? 1 : 0;
		int dy=action==UP ? -1 : action==DOWN ? 1 : 0;
		int x=m_heroXI+dx;
		int y=m_heroYI+dy;
		Mystic3Create c=m_createMystic3Create;
		if (x<0 || y<0 || x>49 || y>49)
		{
			// Walking off the map works only in outside worlds, from the matching rim tile: 46
			// top, 47 bottom, 48 left, 49 right.
			int exit=dy<0 ? 46 : dy>0 ? 47 : dx<0 ? 48 : 49;
			if (m_worldI<70 && c.readmap(m_heroXI, m_heroYI)==exit)
			{
				// Example: world 6 at (0, 20) on tile 48, pressing LEFT, leads to world 5 at (49,
				// 20).
				_enterWorldIIIV(m_worldI+4*dy+dx, (x+50)%50, (y+50)%50);
			}
			return;
		}
		// What the hero meets is checked in this order: enemy, NPC, loot or remains, door, and
		// only then a plain step.
		int n=_objectAtIII(x, y);
		int kind=n<0 ? 0 : c.kartenobject[n][2];
		if (kind>=1 && kind<=18)
		{
			_hitIV(n);
			return;
		}
		if (kind==60)
		{
			// Slot 3 holds the NPC's typ. Typ 5 also restores full HP. The page returns to the
			// game with the current world's track.
			int typ=c.kartenobject[n][3];
			m_soundMystic3Sound.play(7);
			if (typ==5)
			{
				m_hpI=_maxHpvI();
			}
			_showPageIIIV(200+typ, SCREEN_GAME, _trackvI());
			return;
		}
		if (kind>=30 && kind<=32)
		{
			// Kinds 30 and 32 pay slot 4 + slot 5*100 in gold. Remains (31) pay nothing, and only
			// 32 sets the top-line message.
			if (kind!=31)
			{
				m_goldI+=c.kartenobject[n][4]+c.kartenobject[n][5]*100;
			}
			if (kind==32)
			{
				m_chestStepsI=20;
			}
			// Status 0 keeps this object out of every later build of the world. The hero then
			// steps onto the freed tile.
			c.setEnemy((byte) m_worldI, (byte) n, (byte) 0);
			c.kartenobject[n][2]=0;
			m_heroXI=x;
			m_heroYI=y;
			return;
		}
		if (kind==50)
		{
			if (m_worldI<70)
			{
				// From an outside world the door leads to dungeon 70+w, placing the hero on its
				// door at (27, 47).
				_enterWorldIIIV(70+m_worldI, 27, 47);
			}
			else
			{
				_enterWorldIIIV(m_worldI-70, 0, 0);
				// Back outside, the world is rebuilt and the hero goes to the tile of object row
				// 0.
				m_heroXI=c.kartenobject[0][0];
				m_heroYI=c.kartenobject[0][1];
			}
			return;
		}
		if (_walkableIIZ(x, y))
		{
			m_heroXI=x;
			m_heroYI=y;
		}
	}

	protected void paint(Graphics g)
	{
		int w=getWidth();
		int h=getHeight();
		// Black background with white text, in the small system font.
		Font font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int lh=font.getHeight();
		g.setFont(font);
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		g.setColor(0xFFFFFF);
		if (m_buildingZ)
		{
			g.drawString(_textIString(740), w/2, h/2, Graphics.TOP|Graphics.HCENTER);
			return;
		}
		if (m_screenI==SCREEN_PAGE)
		{
			_drawPageGraphicsIIV(g, w, h);
			return;
		}
		if (m_screenI==SCREEN_GAME)
		{
			_drawGameGraphicsIIV(g, w, h);
			return;
		}
		// The header text: 700 for the game menu, 706 for the question and 1 for the title.
		int header=m_screenI==SCREEN_MENU ? 700 : m_screenI==SCREEN_CONFIRM ? 706 : 1;
		g.drawString(_textIString(header), w/2, 2, Graphics.TOP|Graphics.HCENTER);
		int[] items=_menuItemsvI();
		for (int i=0; i<items.length; i++)
		{
			// Items start two lines below the top, leaving room for the header.
			int y=2+lh*(i+2);
			if (i==m_markI)
			{
				g.setColor(0x806020);
				g.fillRect(0, y, w, lh);
			}
			g.setColor(0xFFFFFF);
			g.drawString(_menuLabelIString(items[i]), w/2, y, Graphics.TOP|Graphics.HCENTER);
		}
	}

	// tile colours: the placeholders for the missing pictures
	static int _tileColorII(int t)
	{
		if (t==2 || t==3) return 0x808080;
		if (t==4) return 0x6B5A40;
		if (t==5) return 0x2050C0;
		if (t>=10 && t<=12) return 0x30A030;
		if (t==13 || t==14) return 0xA09070;
		if (t==15) return 0xC8A060;
		if (t==20) return 0xA0A090;
		if (t==25) return 0x106010;
		if (t>=46 && t<=49) return 0xE0E040;
		return 0x000000;
	}

	/**
	 * Enemies are red, loot gold, remains dark, the door brown, and anything else, such as NPCs,
	 * cyan.
	 */
	static int _objectColorII(int kind)
	{
		if (kind>=1 && kind<=18) return 0xE02020;
		if (kind==30 || kind==32) return 0xFFD000;
		if (kind==31) return 0x603030;
		if (kind==50) return 0x804000;
		return 0x00C0FF;
	}

	// the map around the hero, the objects and the hero, and the top line
	void _drawGameGraphicsIIV(Graphics g, int w, int h)
	{
		Mystic3Create c=m_createMystic3Create;
		// A band one line high is kept at the top. (cx, cy) is the hero's tile, centred in the
		// area below it: a width of 176 gives cx = 88-5 = 83.
		int top=g.getFont().getHeight()+2;
		int cx=w/2-TILE/2;
		int cy=top+(h-top)/2-TILE/2;
		for (int x=0; x<50; x++)
		{
			for (int y=0; y<50; y++)
			{
				int sx=cx+(x-m_heroXI)*TILE;
				int sy=cy+(y-m_heroYI)*TILE;
				// Only tiles that are at least partly on screen and below the band are drawn.
				if (sx>-TILE && sx<w && sy>top-TILE && sy<h)
				{
					g.setColor(_tileColorII(c.readmap(x, y)));
					g.fillRect(sx, sy, TILE, TILE);
				}
			}
		}
		for (int n=0; n<c.kartenobject.length; n++)
		{
			if (c.kartenobject[n][2]!=0)
			{
				g.setColor(_objectColorII(c.kartenobject[n][2]));
				// Objects are drawn inset by 2 pixels, on top of their tiles.
				g.fillRect(cx+(c.kartenobject[n][0]-m_heroXI)*TILE+2, cy+(c.kartenobject[n][1]-m_heroYI)*TILE+2, TILE-4, TILE-4);
			}
		}
		g.setColor(0xFFFFFF);
		g.fillRect(cx+1, cy+1, TILE-2, TILE-2);
		g.setColor(0x000000);
		// The band is cleared after the map, covering tiles drawn under it before the top line is
		// written.
		g.fillRect(0, 0, w, top);
		g.setColor(0xFFFFFF);
		g.drawString(_topLinevString(), 2, 1, Graphics.TOP|Graphics.LEFT);
	}

	String _topLinevString()
	{
		// While the chest count runs, 520 replaces the stats.
		if (m_chestStepsI>0)
		{
			return _textIString(520);
		}
		return _textIString(402)+" "+m_levelI+" "+_textIString(616)+" "+m_hpI+"/"+_maxHpvI()+" "+_textIString(400)+" "+m_goldI;
	}

	// the page text wrapped character by character, 734 at the bottom
	void _drawPageGraphicsIIV(Graphics g, int w, int h)
	{
		Font font=g.getFont();
		int lh=font.getHeight();
		int y=2;
		StringBuffer line=new StringBuffer();
		for (int i=0; i<m_pageString.length(); i++)
		{
			char c=m_pageString.charAt(i);
			if (c=='\r')
			{
				continue;
			}
			// Greedy wrapping: a line is drawn as soon as the next character would pass w-4 (2
			// pixels of margin on each side), or at a line break.
			if (c=='\n' || font.stringWidth(line.toString()+c)>w-4)
			{
				g.drawString(line.toString(), 2, y, Graphics.TOP|Graphics.LEFT);
				y+=lh;
				line.setLength(0);
			}
			if (c!='\n')
			{
				line.append(c);
			}
		}
		// The unfinished last line is drawn after the loop.
		g.drawString(line.toString(), 2, y, Graphics.TOP|Graphics.LEFT);
		g.drawString(_textIString(734), w/2, h-2, Graphics.BOTTOM|Graphics.HCENTER);
	}
}
