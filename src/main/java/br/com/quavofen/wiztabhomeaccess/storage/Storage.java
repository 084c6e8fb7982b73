/*
 * Immutable value holding one storage volume's root path, whether it is removable, and a broadcast
 * flag that the comparators use to order volumes.
 */
package br.com.quavofen.wiztabhomeaccess.storage;

public class Storage {

    private String path;
    private boolean removable;
    private boolean broadCast;

    /**
     * With this constructor the broadcast flag stays false.
     */
    public Storage(String path, boolean removable) {
        this.path = path;
        this.removable = removable;
    }

    public Storage(String path, boolean removable, boolean broadCast) {
        this.path = path;
        this.removable = removable;
        this.broadCast = broadCast;
    }

    public String getPath() {
        return path;
    }

    public boolean isRemovable() {
        return removable;
    }

    public boolean isBroadCast() {
        return broadCast;
    }
}
