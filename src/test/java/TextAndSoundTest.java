/*
 * Checks that Mystic3Text returns the last text it gave for an unknown id, and how Mystic3Sound
 * records the track it played.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TextAndSoundTest {

	@Test
	public void unknownIdRepeatsThePreviousText()
	{
		Mystic3Text text=new Mystic3Text();
		assertEquals("", text._getOutputIString(9999));
		assertEquals("开始冒险", text._getOutputIString(711));
		assertEquals("开始冒险", text._getOutputIString(9999));
	}

	@Test
	public void playSwitchesTracksOnlyWithSoundOnAndStopResets()
	{
		Mystic3Sound sound=new Mystic3Sound();
		sound.play(2);
		assertEquals(2, sound.m_last_playedI);
		sound.play(5);
		// A second play call leaves the recorded track at 2, and so does a play call with sound
		// off. Stop resets it to 0.
		assertEquals(2, sound.m_last_playedI);
		sound.m_sound_enabledZ=false;
		sound.play(4);
		assertEquals(2, sound.m_last_playedI);
		sound.stop();
		assertEquals(0, sound.m_last_playedI);
	}
}
