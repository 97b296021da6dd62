package app.booster;

/**
 * One row of the app_model table: an app added to the gaming list. isAdd and isGameMode are the
 * stored ints, and the two booleans are true when those ints are exactly 1.
 */
public class AppModel
{
    public int id;
    public String name;
    public String pkgName;
    public int isAdd, isGameMode;
    public boolean isAddEnabled, isGameModeEnabled;
}
