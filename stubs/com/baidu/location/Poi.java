// Stand-in for the Baidu location SDK (not served by any registry): a point of interest near a fix.
package com.baidu.location;

public class Poi {
    private final String id;
    private final String name;

    Poi(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
