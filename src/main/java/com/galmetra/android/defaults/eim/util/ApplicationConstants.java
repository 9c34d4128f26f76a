/*
 * Holds one process-wide contacts list in a static field. getContactsList() and addContacts()
 * create an empty list on first use, setContactsList() replaces it with the caller's own list
 * object, and resetContactsList() clears the selected and joined-group flags of each contact while
 * keeping the entries.
 */
package com.galmetra.android.defaults.eim.util;

import com.galmetra.android.defaults.eim.model.domain.EimContacts;

import java.util.ArrayList;
import java.util.List;

public class ApplicationConstants {

    private static List<EimContacts> contactsList = null;

    public static List<EimContacts> getContactsList() {
        if (contactsList == null) {
            contactsList = new ArrayList<EimContacts>();
        }
        return contactsList;
    }
    
    public static void setContactsList(List<EimContacts> contactsList) {
		ApplicationConstants.contactsList = contactsList;
	}
    /**
     * 
     *方法描述：重置selected　joinedGroup　状态
     */
    public static void resetContactsList() {
    	// Does nothing when no list has been created or set.
    	if(contactsList!=null){
    		for (EimContacts contacts : contactsList) {
				contacts.setSelected(false);
				contacts.setJoinedGroup(false);
			}
        
    	}
    }

    public static void addContacts(EimContacts contacts) {
        // Null contacts are skipped rather than added.
        if (contacts != null) {
            getContactsList().add(contacts);
        }
    }
}
