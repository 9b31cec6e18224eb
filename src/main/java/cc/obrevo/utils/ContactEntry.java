package cc.obrevo.utils;

/**
 * Holds a contact's name plus parallel arrays of its phone numbers and phone types; the setters
 * store the arrays as given.
 */
public final class ContactEntry
{
    String name;
    String[] phoneNumbers;
    String[] phoneTypes;

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final void setPhoneNumbers(String[] phoneNumbers)
    {
        this.phoneNumbers = phoneNumbers;
    }

    public final void setPhoneTypes(String[] phoneTypes)
    {
        this.phoneTypes = phoneTypes;
    }

    public final String[] getPhoneNumbers()
    {
        // The getters return the stored arrays, not copies, so a caller's edits reach this entry.
        return phoneNumbers;
    }

    public final String[] getPhoneTypes()
    {
        return phoneTypes;
    }
    
}
