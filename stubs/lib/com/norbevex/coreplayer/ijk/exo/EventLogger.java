// Plain stand-in for the maker's coreplayer EventLogger (com.norbevex.coreplayer.ijk.exo), which never was in
// the tree and no registry serves: the type only (the player names it for a field it never sets).
package com.norbevex.coreplayer.ijk.exo;

public final class EventLogger {
    private EventLogger() {
    }
}
