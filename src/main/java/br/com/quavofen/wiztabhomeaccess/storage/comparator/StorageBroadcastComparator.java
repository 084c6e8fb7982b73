/*
 * Orders storages so those with the broadcast flag set come before the rest, treating any two with
 * the same flag as equal.
 */
package br.com.quavofen.wiztabhomeaccess.storage.comparator;

import br.com.quavofen.wiztabhomeaccess.storage.Storage;

import java.util.Comparator;

public class StorageBroadcastComparator implements Comparator<Storage> {
    public int compare(Storage m1, Storage m2) {
        if ( m1.isBroadCast() == m2.isBroadCast() ) {
            return 0;
        } else if (m1.isBroadCast()) {
            return -1;
        } else {
            return 1;
        }
    }
}
