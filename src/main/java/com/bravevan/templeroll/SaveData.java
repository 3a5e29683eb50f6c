/*
 * Keeps settings and progress in static fields shared by the screens, and persists them through
 * FileIO as line-based text files. loadSettings fills the fields from "settings" and "highscores",
 * saveSettings writes "settings" back, and unlockAchievements writes "achievements". The music
 * helpers step the shared volume toward 0.6 or toward 0 each frame and apply it to
 * GameAssets.music. I/O errors are swallowed throughout, and loading also swallows parse errors,
 * so a missing or bad file leaves defaults in place.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.FileIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class SaveData 
{
	public static boolean soundEnabled = true, musicEnabled = true;
	public static Boolean forceReload = true;
    public static float volume = 0.6f;
    private static float fadeRate = 0.1f;
	public static boolean hintsEnabled = true, paused = false, tutorialDone = false;
	public static String achievementId = "";
	public static int bestScore = 0;
    public static int submittedBest = 0, level = 0, attempts = 0, weeklyScore = 0, dailyScore = 0, scorePeriod = 0;
    public static int pendingAction = 0, blessingFlag = 0, totalPoints = 0, inviteCountdown = 0, gamesSinceRefresh = 0;
    /**
     * Filled with -1 on load, then overwritten line by line from the "highscores" file.
     */
    private static int[] highScores = new int[1000];
    /**
     * Private, so only unlockAchievements moves it, from 0 up to 7; it is written out but not read
     * back in this class.
     */
    private static int achievementLevel = 0;
    /**
     * Scratch fields for containsNonPrintable; being static, they are shared by every call.
     */
    private static int textLength;
    private static int charIndex,charCode;
    	
	/**
	 * Returns true at the first char below 0x20 or at 0x7f and above, so control codes and any
	 * non-ASCII letter count; an empty string returns false.
	 */
	public static Boolean containsNonPrintable(String input)
	{
		textLength = input.length();
	    charIndex = 0; 
	    while(charIndex < textLength)
	    {
	        
	        charCode = input.charAt(charIndex);
	        
	        if(charCode < 0x20 || charCode >= 0x7f) {return true;}
	        charIndex += 1;
	    }
	    return false;
	}
	
    /**
     * Applies the current volume, then raises it by fadeRate per second, capped at 0.6. The cap
     * stores exactly 0.6f, so later calls return at the equality test; from 0 the climb takes
     * about 6 s.
     */
    public static void fadeInMusic(float deltaTime)
    {
        //Fade in the music;
        if(volume == 0.6f) return;

            GameAssets.music.setVolume(volume);
            volume += fadeRate * deltaTime;
	        if(volume > 0.6f){volume = 0.6f;}
    }
    
    /**
     * Lowers volume at twice fadeRate, 0.2 per second. The value applied is the one before this
     * step, and a negative value left by an earlier step is clamped to 0 first.
     */
    public static void fadeOutMusic(float deltaTime)
    {
        //Fade out the music
        if(volume == 0) return;
        
        if(volume < 0)
        {
            volume = 0;
        }

        GameAssets.music.setVolume(volume);
        volume -= 2*fadeRate * deltaTime;
    }
    
    /**
     * Works like fadeInMusic but at 0.02 per second, so a climb from 0 to 0.6 takes about 30 s.
     */
    public static void restoreMusic(float deltaTime)
    {
        //Fade in the music;
        if(volume == 0.6f) return;

            GameAssets.music.setVolume(volume);
            volume += 0.02f * deltaTime;
	        if(volume > 0.6f){volume = 0.6f;}
    }
    
    /**
     * Resets progress fields, reads "settings" line by line, then reads 1000 lines of
     * "highscores". A failure stops reading and keeps what was parsed so far, with unread high
     * scores left at -1.
     */
    public static void loadSettings(FileIO fileManager)
    {							
    	BufferedReader reader= null;
    	int index;
    	
    	// The sound, music and hint flags are not reset here, so they keep their current values if
    	// the file is missing.
    	level = 0;
    	attempts = 0;
    	pendingAction = 0;
		inviteCountdown = 0;
        gamesSinceRefresh = 0;
    	bestScore = 0;
        submittedBest = 0;
    	// Defaults to true, so it stays true when the settings file cannot be opened.
    	tutorialDone = true;
        blessingFlag = 0;
        totalPoints = 0;
        weeklyScore = 0;
        dailyScore = 0;
        scorePeriod = 0;

    	for(index = 0; index < 1000; index += 1)
    	    highScores[index] = -1;
    	    
	    try
	    {
		    // Line order must match saveSettings: sound, music, hints, level, best, submitted best,
		    // tutorial.
		    reader = new BufferedReader(new InputStreamReader(fileManager.readFile("settings")));
	        		        
	        // Boolean.parseBoolean gives false for a missing line, but Integer.parseInt throws
	        // NumberFormatException on one, which ends the read.
	        soundEnabled = Boolean.parseBoolean(reader.readLine());
	        musicEnabled = Boolean.parseBoolean(reader.readLine());
	        hintsEnabled = Boolean.parseBoolean(reader.readLine());
	        
	        level = Integer.parseInt(reader.readLine());
	        bestScore = Integer.parseInt(reader.readLine());
	        submittedBest = Integer.parseInt(reader.readLine());
	        tutorialDone = Boolean.parseBoolean(reader.readLine());
	    	        			    
	        // The settings reader is closed before the high score reader replaces it; finally
	        // closes the last one.
	        reader.close();
	        reader = new BufferedReader(new InputStreamReader(fileManager.readFile("highscores")));
	        
	    	for(index = 0; index < 1000; index += 1)
	    	    highScores[index] = Integer.parseInt(reader.readLine());
	    }
	    catch(IOException e)
	    {
	    }
	    catch(NumberFormatException e)
	    {
	    }
	    finally
	    {
            if (reader != null) 
            {
            	try {reader.close();} 
            	catch (IOException ignored){}
            }
	    }

    	// Each load raises level by one until it reaches 22: a saved 21 becomes 22, and a saved 22
    	// stays 22.
    	if(level <= 21) level += 1;
    }
    
    /**
     * Writes the seven settings lines in the order loadSettings reads them, but only when
     * latestScore is at least bestScore. A lower score returns before anything, including the
     * sound and hint flags, is written.
     */
    public static void saveSettings(FileIO fileManager, int latestScore)
    {
    	//Update data; only a new best score is saved
    	if(latestScore < bestScore)
    		return;
    	bestScore = latestScore;
    	
        BufferedWriter writer = null;
        
        //Saving data
        try 
        {         	        	
        	writer = new BufferedWriter(new OutputStreamWriter(fileManager.writeFile("settings")));
            
	        writer.write(Boolean.toString(soundEnabled));
	        writer.write("\n");
	        writer.write(Boolean.toString(musicEnabled));
	        writer.write("\n");
	        writer.write(Boolean.toString(hintsEnabled));
	        writer.write("\n");
	        
            writer.write(Integer.toString(level));
	        writer.write("\n");
            writer.write(Integer.toString(bestScore));
	        writer.write("\n");
            writer.write(Integer.toString(submittedBest));
	        writer.write("\n");
            // The last line has no newline; readLine still returns it.
            writer.write(Boolean.toString(tutorialDone));

        } 
        catch (IOException e) {} 
        finally 
        {
            if (writer != null) 
            {
            	try {writer.close();} 
            	catch (IOException ignored){}
            }
        }
    }
    
    /**
     * After the online and sign-in checks, advances achievementLevel by at most one step per call,
     * each step needing a higher bestScore. With bestScore 60 and level 2, one call reaches 3, the
     * next reaches 4, and a third finds 60 below 75 and stays.
     */
    public static void unlockAchievements(FileIO fileManager)
    {
    	//Only while online and signed in
    	if(!SocialHelper.isNetworkAvailable() || MainActivity.instance.apiClient == null || !MainActivity.instance.apiClient.isConnected()) return;
    	    	
        // Level 7 is the last step, so nothing more is unlocked or written once it is reached.
        if(achievementLevel == 7) return;
        
        // Cleared so that unlockRunnable is posted only when this call took a step.
        achievementId = "";
        
        if(bestScore >= 10 && achievementLevel == 0){
            achievementLevel = 1;
            achievementId = MainActivity.activity.getResources().getString(R.string.achievement_newbie);
        }
        else if(bestScore >= 20 && achievementLevel == 1)
        {
            achievementLevel = 2; 
            achievementId = MainActivity.activity.getResources().getString(R.string.achievement_newbie_plus);
        }
        else if(bestScore >= 30 && achievementLevel == 2)
        {
            achievementLevel = 3;
            achievementId = MainActivity.activity.getResources().getString(R.string.achievement_expert);
        }
        else if(bestScore >= 50 && achievementLevel == 3)
        {
            achievementLevel = 4;
            achievementId = MainActivity.activity.getResources().getString(R.string.achievement_expert_plus);
        }
        else if(bestScore >= 75 && achievementLevel == 4)
        {
            achievementLevel = 5;
            achievementId = MainActivity.activity.getResources().getString(R.string.achievement_champ);
        }
        else if(bestScore >= 100 && achievementLevel == 5)
        {
            achievementLevel = 6;
            achievementId = MainActivity.activity.getResources().getString(R.string.achievement_champ_plus);
        }
        else if(bestScore >= 200 && achievementLevel == 6)
        {
            achievementLevel = 7;
            achievementId = MainActivity.activity.getResources().getString(R.string.achievement_ultimate_champion);
        }
                
        if(achievementId != ""){
        	GameAssets.game.runOnUiThread(MainActivity.instance.unlockRunnable);
        }
        
        // The level is written to "achievements" on every call that passes the guards, whether or
        // not a step was taken.
        BufferedWriter writer = null;
        //Saving data
        try 
        {         	        	
        	writer = new BufferedWriter(new OutputStreamWriter(fileManager.writeFile("achievements")));
            
        	writer.write(Integer.toString(achievementLevel));
	        writer.write("\n");

        } 
        catch (IOException e) {} 
        finally 
        {
            if (writer != null) 
            {
            	try {writer.close();} 
            	catch (IOException ignored){}
            }
        }
    }
}
