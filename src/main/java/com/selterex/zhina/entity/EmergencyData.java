/*
 * Payload of getContacts: the emergency contact list as Friend objects, which setContacts can
 * replace.
 */
package com.selterex.zhina.entity;

import java.util.List;

/**
 * The user's emergency contacts.
 */
public class EmergencyData {

    private List<Friend> contacts;

    public List<Friend> getContacts() {
        return contacts;
    }

    public void setContacts(List<Friend> contacts) {
        this.contacts = contacts;
    }
}
