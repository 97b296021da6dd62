/*
 * Holds a contact's display name and a checked flag that starts false; ContactsAdapter reads and
 * sets the flag as rows are ticked.
 */
package app.booster;

import java.io.Serializable;

public class ContactItem implements Serializable
{
    private String name;
    private boolean checked = false;
    public ContactItem(String name)
    {
        super();
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
