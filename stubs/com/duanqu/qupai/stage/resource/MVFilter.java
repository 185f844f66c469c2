// Stand-in for the Qupai SDK's MVFilter: a named shader filter and its extra images.
package com.duanqu.qupai.stage.resource;

public class MVFilter {

    public String name;
    public String[] images;
}
