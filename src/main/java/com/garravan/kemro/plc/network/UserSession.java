/*
 * Holds one logged-in session: user name, station, level, and write-access and overridden flags,
 * all set through plain setters. Two sessions are equal when their names match ignoring case and
 * their stations' getAddress() values compare equal with ==. hashCode follows the name alone.
 * equals reads the name and the station of both sessions, so both must be set before sessions are
 * compared or put in a hash set.
 */
package com.garravan.kemro.plc.network;

public class UserSession {
    private String name;
    private Station station;
    private int level;
    private boolean writeAccess;
    private boolean overridden;

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public boolean getOverridden() {
        return overridden;
    }

    public Station getStation() {
        return station;
    }

    public boolean getWriteAccess() {
        return writeAccess;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverridden(boolean overridden) {
        this.overridden = overridden;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public void setWriteAccess(boolean writeAccess) {
        this.writeAccess = writeAccess;
    }

    /**
     * Returns null while no name has been set.
     */
    public String toString() { return this.name; }

    @Override
    public boolean equals(Object o) {
        if(o instanceof UserSession) {
            UserSession s = (UserSession)o;
            if(!this.name.equalsIgnoreCase(s.name)) return false;
            return this.station.getAddress() == s.station.getAddress();
        } else return false;
    }

    @Override
    public int hashCode() {
        int h = 0;
        // A null name hashes to 0.
        if(this.name != null) {
            for(char c : this.name.toCharArray()) {
                // Upper- then lower-casing each char gives letters that differ only in case the
                // same code, matching equalsIgnoreCase; for example "Ab" and "aB" both hash to
                // 31*97+98 = 3105. The station is left out, so sessions with one name on different
                // stations share a hash yet stay unequal.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(c));
            }
        }
        return h;
    }
}
