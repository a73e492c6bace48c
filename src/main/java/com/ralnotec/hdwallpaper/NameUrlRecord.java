/*
 * Serializable name and URL pair with getters only; the fields can be set only from within this
 * package.
 */
package com.ralnotec.hdwallpaper;

import java.io.Serializable;

public class NameUrlRecord implements Serializable {

    String name,url;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
