package com.bralerix.plugin.request.model;

import java.util.List;

/**
 * One page of store items, with the banners shown above them.
 */
public class ResourceList {
    /**
     * Either list is null when the JSON lacks its key.
     */
    public List<Item> banner_resource_list;
    public List<Item> resource_list;
}
