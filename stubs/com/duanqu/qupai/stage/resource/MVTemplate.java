// Stand-in for the Qupai SDK's MVTemplate: a music-video template (effects, filters, animations, freezes) in a width x height frame.
package com.duanqu.qupai.stage.resource;

import java.net.URI;
import java.util.ArrayList;

public class MVTemplate {

    public int width;
    public int height;
    public ArrayList<MVEffect> effects = new ArrayList<MVEffect>();
    public ArrayList<MVFilter> filters = new ArrayList<MVFilter>();
    public ArrayList<MVAnimation> animations = new ArrayList<MVAnimation>();
    public ArrayList<MVFreeze> freeze = new ArrayList<MVFreeze>();

    /** Where the template was loaded from; relative paths in it resolve against this. */
    public URI uri;

    public URI getURI() {
        return uri;
    }
}
