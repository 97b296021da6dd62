/*
 * Holds one installed app's package name, label and icon, plus the flagged and enabled flags for
 * the booster list. The icon is transient, so a deserialized copy has a null icon and keeps only
 * the strings and flags.
 */
package app.booster;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class BoosterApp implements Serializable
{
    private String packageName;
    private String label;
    transient Drawable icon;
    private boolean flagged = false;
    private boolean enabled;

    public BoosterApp(String pName, String label, Drawable icon)
    {
        super();
        this.packageName = pName;
        this.label = label;
        this.icon = icon;
    }
    public String getLabel() {
        return label;
    }
    public Drawable getIcon() {
        return icon;
    }
    public boolean isFlagged() {
        return flagged;
    }
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
