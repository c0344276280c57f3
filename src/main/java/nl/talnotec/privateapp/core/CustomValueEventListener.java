/*
 * Base for database listeners that handle only onDataChange; cancellations are just logged at
 * verbose level under FBcancelled.
 */
package nl.talnotec.privateapp.core;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public abstract class CustomValueEventListener implements ValueEventListener {

    @Override
    public void onCancelled(DatabaseError databaseError) {
        DLog.v("FBcancelled", databaseError);
    }
}
