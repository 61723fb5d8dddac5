package com.dorviria.data;

/** Contains label (display) and value (e.g. phone number, address, etc.) */
class ContactItem {
    /**
     * type holds one of the ContactList CONTACT_ constants. label and value are stored trimmed.
     */
    String label, value;
    int type;
}
