// Stand-in for the Qupai SDK's TypefaceConfig: a font name and whether to embolden it.
package com.duanqu.qupai.stage;

public class TypefaceConfig {

    public String name;
    public boolean fakeBold;
}
