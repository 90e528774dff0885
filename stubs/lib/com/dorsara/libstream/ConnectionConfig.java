// Plain stand-in for the libstream SDK's ConnectionConfig (com.dorsara.libstream), which no registry serves: the
// settings the app fills in.
package com.dorsara.libstream;

public class ConnectionConfig {
    public String uri;
    public Streamer.MODE mode;
    public Streamer.AUTH auth;
    public String username;
    public String password;
}
