/*
 * A bare holder with one public name field and no other members.
 */
package com.bralerix.plugin.request.model;

public class Designer {
    public String name;
}
