package app.booster;

/**
 * Mutable record of a priority, title and summary, with zero and empty-string defaults.
 */
public class RuleItem
{
    public int priority = 0;
    public String title = "";
    public String summary = "";
}
