/*
 * Loads six MIDI tracks from the application's resources and keeps one prefetched MMAPI Player per
 * track, switching between them by a numeric track id. The constructor opens the streams and
 * creates the players. play() stops and deallocates whichever track m_last_playedI names, then
 * rewinds the requested track, starts it once and records its id. stop() halts the current track
 * and resets the id to 0, and release() closes all players at the end. Every player call sits in
 * an empty catch, so a missing resource or a device error gives silence instead of an exception.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Mystic3Sound {

	/**
	 * Resource streams are numbered by track id; id 5 has neither a stream nor a player.
	 */
	InputStream m_istream1InputStream=null;
	InputStream m_istream2InputStream=null;
	InputStream m_istream3InputStream=null;
	InputStream m_istream4InputStream=null;
	InputStream m_istream6InputStream=null;
	InputStream m_istream7InputStream=null;

	/**
	 * Each player is paired with the stream of the same number and stays null if its creation
	 * failed.
	 */
	public Player m_player1Player;
	public Player m_player2Player;
	public Player m_player3Player;
	public Player m_player4Player;
	public Player m_player6Player;
	public Player m_player7Player;

///////////////////////////////////////////
// m_last_playedI 
// 0 - none
// 1 - title
// 2 - city
// 3 - wald
// 4 - dungeon
// 6 - fanfare
// 7 - interaktion
///////////////////////////////////////////
	public int m_last_playedI=0; 

	/**
	 * Only play() checks this flag; stop() and release() act even when it is false.
	 */
	public boolean m_sound_enabledZ=true; 

	Mystic3Sound()
	{
		// getResourceAsStream yields null for a missing file, which makes createPlayer throw and
		// leaves that player null.
		m_istream1InputStream = getClass().getResourceAsStream("/titel.mid");
		m_istream2InputStream = getClass().getResourceAsStream("/stadt.mid");
		m_istream3InputStream = getClass().getResourceAsStream("/wald.mid");
		m_istream4InputStream = getClass().getResourceAsStream("/dungeon.mid");
		m_istream6InputStream = getClass().getResourceAsStream("/fanfare.mid");
		m_istream7InputStream = getClass().getResourceAsStream("/interaktion.mid");
		try {
			m_player1Player = Manager.createPlayer(m_istream1InputStream,"audio/midi");	// titel
		// Prefetching acquires the device resources and fills buffers up front, so a later start()
		// begins with less delay.
		m_player1Player.prefetch();}
		catch (Exception e) {}
		try {
			m_player2Player = Manager.createPlayer(m_istream2InputStream,"audio/midi");	// stadt
		m_player2Player.prefetch();}
		catch (Exception e) {}
		try {
			m_player3Player = Manager.createPlayer(m_istream3InputStream,"audio/midi");	// wald
		m_player3Player.prefetch();}
		catch (Exception e) {}
		try {
			m_player4Player = Manager.createPlayer(m_istream4InputStream,"audio/midi");	//dungeon
		m_player4Player.prefetch();}
		catch (Exception e) {}
		try {
			m_player6Player = Manager.createPlayer(m_istream6InputStream,"audio/midi");	//fanfare
		m_player6Player.prefetch();}
		catch (Exception e) {}
		try {
			m_player7Player = Manager.createPlayer(m_istream7InputStream,"audio/midi");	//interaktion
		m_player7Player.prefetch();}
		catch (Exception e) {}
	}

	/**
	 * For example, play(3) after play(1) stops and deallocates player 1, rewinds player 3, starts
	 * it and sets m_last_playedI to 3. An id outside 1-4, 6 and 7 still stops the previous track
	 * but starts none and leaves m_last_playedI unchanged. With sound disabled the whole call does
	 * nothing.
	 */
	void play(int song)
	{
		// stop the last played
		if (m_sound_enabledZ)
		{
		if (m_last_playedI == 1)  
		{try {
			{
			m_player1Player.stop();
			// Deallocating releases what prefetch acquired; start() prefetches again implicitly
			// when this track is next played.
			m_player1Player.deallocate();
		}
		}
		catch (Exception e) {}}

		if (m_last_playedI == 2)  
		{try {
			{
			m_player2Player.stop();
			m_player2Player.deallocate();
		}
		}
		catch (Exception e) {}}

		if (m_last_playedI == 3)  
		{try {
			{
			m_player3Player.stop();
			m_player3Player.deallocate();
		}
		}
		catch (Exception e) {}}

		if (m_last_playedI == 4)  
		{try {
			{
			m_player4Player.stop();
			m_player4Player.deallocate();
		}
		}
		catch (Exception e) {}}

		if (m_last_playedI == 6)  
		{try {
			{
			m_player6Player.stop();
			m_player6Player.deallocate();
		}
		}
		catch (Exception e) {}}

		if (m_last_playedI == 7)  
		{try {
			{
			m_player7Player.stop();
			m_player7Player.deallocate();
		}
		}
		catch (Exception e) {}}
		
		// start the requested song
		if (song == 1)
		{
			// A loop count of 1 plays the track once rather than repeating it.
			try {  m_player1Player.setLoopCount(1); } catch (Exception e) {}
			// Rewinding is needed because a stopped player resumes from the position where it
			// stopped.
			try {  m_player1Player.setMediaTime(0);
			
		}
		catch (Exception e) {}
		try {  m_player1Player.start();
		}
		catch (Exception e) {}
		// The id is recorded even if start threw, so the next call still tries to stop this
		// player.
		m_last_playedI=1;
		}
		if (song == 2)
		{
			try {  m_player2Player.setLoopCount(1); } catch (Exception e) {}
			try {  m_player2Player.setMediaTime(0);
			
		}
		catch (Exception e) {}
		try {  m_player2Player.start();
		}
		catch (Exception e) {}
		m_last_playedI=2;
		}
		if (song == 3)
		{
			try {  m_player3Player.setLoopCount(1); } catch (Exception e) {}
			try {  m_player3Player.setMediaTime(0);
			
		}
		catch (Exception e) {}
		try {  m_player3Player.start();
		}
		catch (Exception e) {}
		m_last_playedI=3;
		}
		if (song == 4)
		{	
			try {  m_player4Player.setLoopCount(1); } catch (Exception e) {}
			try {  m_player4Player.setMediaTime(0);
			
		}
		catch (Exception e) {}
		try {  m_player4Player.start();
		}
		catch (Exception e) {}
		m_last_playedI=4;
		}
	
		if (song == 6)
		{
			try {  m_player6Player.setLoopCount(1); } catch (Exception e) {}
			try {  m_player6Player.setMediaTime(0);
			
		}
		catch (Exception e) {}
		try {  m_player6Player.start();
		}
		catch (Exception e) {}
		m_last_playedI=6;
		}
		
		if (song == 7)
		{	
			try {  m_player7Player.setLoopCount(1); } catch (Exception e) {}
			try {  m_player7Player.setMediaTime(0);
			
		}
		catch (Exception e) {}
		try {  m_player7Player.start();
		}
		catch (Exception e) {}
		m_last_playedI=7;
		}

		}
	}
	
	/**
	 * A single try covers all branches, so a throwing stop() or deallocate() skips resetting
	 * m_last_playedI.
	 */
	void stop()
	{
		try{
		// stop the last played
		if (m_last_playedI == 1)  
		{
			m_player1Player.stop();
			m_player1Player.deallocate();
			// Resetting to 0 inside each branch keeps the later checks from matching, so at most
			// one player is touched per call.
			m_last_playedI=0;
		}
		if (m_last_playedI == 2)  
		{
			m_player2Player.stop();
			m_player2Player.deallocate();
			m_last_playedI=0;
		}
		if (m_last_playedI == 3)  
		{
			m_player3Player.stop();
			m_player3Player.deallocate();
			m_last_playedI=0;
		}
		if (m_last_playedI == 4)  
		{
			m_player4Player.stop();
			m_player4Player.deallocate();
			m_last_playedI=0;
		}
		if (m_last_playedI == 6)  
		{
			m_player6Player.stop();
			m_player6Player.deallocate();
			m_last_playedI=0;
		}
		if (m_last_playedI == 7)  
		{
			m_player7Player.stop();
			m_player7Player.deallocate();
			m_last_playedI=0;
		}
		}
	catch(Exception e) {}
	}

	/**
	 * Closes every player for good and drops the references. After this, play() and stop() calls
	 * reach null players, and the resulting exceptions are swallowed.
	 */
	void release()
	{
       if (m_player1Player != null)
       {
    	   // Each close() is wrapped on its own, so a null player left by a failed load does not
    	   // keep the players after it open.
    	   try{ m_player1Player.close(); } catch(Exception e) {}
    	   try{ m_player2Player.close(); } catch(Exception e) {}
    	   try{ m_player3Player.close(); } catch(Exception e) {}
    	   try{ m_player4Player.close(); } catch(Exception e) {}
    	   try{ m_player6Player.close(); } catch(Exception e) {}
    	   try{ m_player7Player.close(); } catch(Exception e) {}
    	   // With the references nulled, a second release() skips the block because
    	   // m_player1Player is then null.
    	   m_player1Player=null; 
    	   m_player2Player=null;
    	   m_player3Player=null;
    	   m_player4Player=null;
    	   m_player6Player=null;
    	   m_player7Player=null;
    				                 
       }
	}
	
	
}
