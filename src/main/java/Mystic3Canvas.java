import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one screen: title menu, text pages and the clock that drives the game. It creates
 * the texts and the sound and joins their calls to keys and screens.
 */
public class Mystic3Canvas extends Canvas implements Runnable {

	// screens
	static final int SCREEN_TITLE=0;
	static final int SCREEN_PAGE=1;
	// the items of the title menu, by text id
	static final int[] TITLE_ITEMS={711, 703, 725, 715, 730, 706};

	MysticIslands3MIDlet m_midletMysticIslands3MIDlet;
	Display m_displayDisplay;
	Mystic3Text m_textMystic3Text;
	Mystic3Sound m_soundMystic3Sound;

	Thread m_threadThread=null;
	volatile boolean m_runningZ=false;

	int m_screenI=SCREEN_TITLE;
	// the marked item of the menu shown
	int m_markI=0;
	// chosen difficulty 0..4 (texts 720..724)
	int m_difficultyI=0;

	// the text page: its text, the screen shown when it is closed and the track then played
	String m_pageString="";
	int m_pageNextI=SCREEN_TITLE;
	int m_pageTrackI=0;

	Mystic3Canvas(MysticIslands3MIDlet midlet, Display display, String fileNameString)
	{
		m_midletMysticIslands3MIDlet=midlet;
		m_displayDisplay=display;
		setFullScreenMode(true);
		m_textMystic3Text=new Mystic3Text();
		m_soundMystic3Sound=new Mystic3Sound();
		m_screenI=SCREEN_TITLE;
		_startAnimationvV();
	}

	String _textIString(int id)
	{
		return m_textMystic3Text._getOutputIString(id);
	}

	// the track of the screen shown: title 1
	int _trackvI()
	{
		return 1;
	}

	void _startAnimationvV()
	{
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
		m_runningZ=false;
		m_threadThread=null;
		m_soundMystic3Sound.stop();
	}

	public void run()
	{
		Thread me=Thread.currentThread();
		while (m_runningZ && m_threadThread==me)
		{
			repaint();
			try { Thread.sleep(100); } catch (InterruptedException e) {}
		}
	}

	void _openTitlevV()
	{
		m_screenI=SCREEN_TITLE;
		m_markI=0;
		m_soundMystic3Sound.play(1);
	}

	void _showPageIIIV(int id, int next, int track)
	{
		m_pageString=_textIString(id);
		m_pageNextI=next;
		m_pageTrackI=track;
		m_screenI=SCREEN_PAGE;
	}

	void _closePagevV()
	{
		m_screenI=m_pageNextI;
		if (m_pageTrackI>0)
		{
			m_soundMystic3Sound.play(m_pageTrackI);
		}
	}

	void _exitvV()
	{
		m_soundMystic3Sound.release();
		m_midletMysticIslands3MIDlet._exitRequestedvV();
	}

	void _toggleSoundvV()
	{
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
		return TITLE_ITEMS;
	}

	String _menuLabelIString(int id)
	{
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
		case 711: _showPageIIIV(733, SCREEN_TITLE, 0);
			break;
		case 725: m_difficultyI=(m_difficultyI+1)%5;
			break;
		case 715: _toggleSoundvV();
			break;
		case 730: _showPageIIIV(732, m_screenI, 0);
			break;
		case 706: _exitvV();
			break;
		}
	}

	protected synchronized void keyPressed(int keyCode)
	{
		int action=getGameAction(keyCode);
		if (keyCode==KEY_NUM5)
		{
			action=FIRE;
		}
		if (m_screenI==SCREEN_PAGE)
		{
			if (action==FIRE)
			{
				_closePagevV();
			}
		}
		else
		{
			int[] items=_menuItemsvI();
			if (action==UP)
			{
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

	protected void paint(Graphics g)
	{
		int w=getWidth();
		int h=getHeight();
		Font font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int lh=font.getHeight();
		g.setFont(font);
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		g.setColor(0xFFFFFF);
		if (m_screenI==SCREEN_PAGE)
		{
			_drawPageGraphicsIIV(g, w, h);
			return;
		}
		g.drawString(_textIString(1), w/2, 2, Graphics.TOP|Graphics.HCENTER);
		int[] items=_menuItemsvI();
		for (int i=0; i<items.length; i++)
		{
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
		g.drawString(line.toString(), 2, y, Graphics.TOP|Graphics.LEFT);
		g.drawString(_textIString(734), w/2, h-2, Graphics.BOTTOM|Graphics.HCENTER);
	}
}
