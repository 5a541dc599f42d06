/**
 * Holds one level's rules: hits required, seconds allowed, frets in play, completion bonus, and
 * whether hints show. The constructor takes bonus points before the hints flag.
 */
public final class LevelConfig
{
    public int goalHits;
    
    public int timeLimit;
    
    public int fretCount;
    
    public boolean hintsShown;
    
    public int bonusPoints;
    
    public LevelConfig(int goalHits, int timeLimit, int fretCount, int bonusPoints, boolean hintsShown)
    {
        this.goalHits = goalHits;
        this.timeLimit = timeLimit;
        this.fretCount = fretCount;
        this.bonusPoints = bonusPoints;
        this.hintsShown = hintsShown;
    }
}
