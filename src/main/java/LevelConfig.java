public final class LevelConfig
{
    public int goalHits;
    
    public int timeLimit;
    
    public int fretCount;
    
    public boolean soundEnabled;
    
    public int bonusPoints;
    
    /**
     * Parameter order is hits, seconds, fret count, bonus points, hint flag.
     */
    public LevelConfig(int g, int t, int r, int b, boolean s)
    {
        goalHits = g;
        timeLimit = t;
        fretCount = r;
        bonusPoints = b;
        soundEnabled = s;
    }
}
