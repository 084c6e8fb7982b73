/*
 * Orders storages so removable ones come before fixed ones, treating any two with the same
 * removability as equal, which a stable sort leaves in their prior order.
 */
package br.com.quavofen.wiztabhomeaccess.storage.comparator;

import br.com.quavofen.wiztabhomeaccess.storage.Storage;

import java.util.Comparator;

public class StorageRemovableComparator implements Comparator<Storage> {
    public int compare(Storage m1, Storage m2) {
        if ( m1.isRemovable() == m2.isRemovable() ) {
            return 0;
        } else if (m1.isRemovable()) {
            return -1;
        } else {
            return 1;
        }
    }
}
