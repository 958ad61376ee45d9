/*
 * Plain holder of five public string fields describing one quote entry.
 */
package com.evreno.banner.model;

public class Quote {
    public String description;
    public String name;
    public String order;
    public String image;
    public String url;
}
