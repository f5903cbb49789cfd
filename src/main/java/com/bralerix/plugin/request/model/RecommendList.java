/*
 * Wraps the list of Recommend entries, readable only through its getter.
 */
package com.bralerix.plugin.request.model;

import java.util.List;

public class RecommendList {
    private List<Recommend> resource_list;

    public List<Recommend> getResource_list() {
        return resource_list;
    }
}
