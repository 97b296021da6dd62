/*
 * ContactsAdapter calls these with the row position whenever the user ticks or unticks a contact.
 */
package app.booster;

public interface ContactSelectionListener
{
    void onContactChecked(int position);
    void onContactUnchecked(int position);
}
